/*
 * Shows a train's route: a toolbar with an up arrow, and a ViewPager tied to a TabLayout whose two
 * tabs hold a stop list fragment and a map fragment. The activity passes no arguments to either
 * fragment itself.
 */
package tool.allcalldetail.livetrainstatus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * A train's route as two tabs: the stop list and the map. Callers store the train in the
 * "traincode" preference before starting it; both fragments read it from there.
 */
public class toolappszone_RouteResult extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_route_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.route_details));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new RoutePagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whatever started it; other items get the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class RoutePagerAdapter extends FragmentPagerAdapter {

        RoutePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks for a fragment here only when the fragment manager does not already
            // hold one for that position; position 0 is the stop list and 1 is the map.
            return position == 0 ? new toolappszone_RouteListFragment() : new toolappszone_RouteMapFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles use the same position test as getItem.
            return getString(position == 0 ? R.string.schedule : R.string.map);
        }
    }
}
