/*
 * Hosts two tabs in a ViewPager and asks for location permission as soon as it opens. Tabs and
 * pages are kept in step both ways: the page listener moves the tab indicator, and the tab
 * listener moves the pager. The permission answer arrives in onRequestPermissionsResult. It comes
 * either from the system dialog or from EasyPermissions' immediate callback when everything is
 * already held.
 */
package tool.allcalldetail.livetrainstatus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.marcoscg.toolappszone_easypermissions.toolappszone_EasyPermissions;

/**
 * Destination alarm: the first tab sets an alarm for a station, the second lists the alarms set.
 * flag is true once fine location permission, which geofencing needs, is granted; until then the
 * first tab calls callpermission() instead of setting an alarm.
 */
public class toolappszone_AlarmActivity extends AppCompatActivity {

    /**
     * Only ever set to true here, so a later denial does not reset it within this activity
     * instance.
     */
    public boolean flag = false;
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Sent with the request, but onRequestPermissionsResult does not check it.
     */
    int requestCode = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_alarm);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.text_set_alarm));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.set_alarm));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.my_alarms));
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the two tabs just added, so the tabs must exist before this
        // adapter is made.
        viewPager.setAdapter(new toolappszone_PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        callpermission();
    }

    public void callpermission() {
        toolappszone_EasyPermissions.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches by name rather than position, because EasyPermissions may request only the
        // missing subset, and grantResults lines up with that array.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
