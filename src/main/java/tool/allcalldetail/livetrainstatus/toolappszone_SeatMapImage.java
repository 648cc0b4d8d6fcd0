/*
 * Shows seat-layout images for one coach type as swipeable pages with matching tabs. The launching
 * intent supplies the title under "coach_name" and a type index under "pos". The index picks one
 * or two drawable resources, which go with the tab count to the pager adapter. Indexes 0 to 3 and
 * 15 get two visible tabs, indexes 4 to 14 get a single hidden tab, and the pager and tabs follow
 * each other's selection.
 */
package tool.allcalldetail.livetrainstatus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class toolappszone_SeatMapImage extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_seat_map_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("coach_name"));
        // Defaults to 0 when the extra is absent, which selects the first pair of images.
        int pos = getIntent().getIntExtra("pos", 0);
        // Positions 4 to 15 set only ICF, so LHB stays 0 for them; all but 15 show one page.
        int ICF = 0;
        int LHB = 0;
        if (pos == 0) {
            ICF = R.drawable.sl_icf;
            LHB = R.drawable.sl_lhb;
        } else if (pos == 1) {
            ICF = R.drawable.ac3_icf;
            LHB = R.drawable.ac3_lhb;
         } else if (pos == 2) {
            ICF = R.drawable.ac2_icf;
            LHB = R.drawable.ac2_lhb;
        } else if (pos == 3) {
            ICF = R.drawable.ac1_icf;
            LHB = R.drawable.ac1_lhb;
        } else if (pos == 4) {
            ICF = R.drawable.e3_icf_garib_rath;
        } else if (pos == 5) {
            ICF = R.drawable.e3_icf;
        } else if (pos == 6) {
            ICF = R.drawable.fc_icf;
        } else if (pos == 7) {
            ICF = R.drawable.ac1_2ac_icf;
        } else if (pos == 8) {
            ICF = R.drawable.ac1_3ac_icf;
        } else if (pos == 9) {
            ICF = R.drawable.ac2_3ac_icf;
        } else if (pos == 10) {
            ICF = R.drawable.cc_icf;
        } else if (pos == 11) {
            ICF = R.drawable.cc_icf_sd;
        } else if (pos == 12) {
            ICF = R.drawable.s2_icf;
        } else if (pos == 13) {
            ICF = R.drawable.s2_icf_js;
        } else if (pos == 14) {
            ICF = R.drawable.ec_icf_sd;
        } else if (pos == 15) {
            ICF = R.drawable.cc_lower;
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Any index other than 4 to 14 takes this branch, including negative values and values
        // above 15. Those get the ICF and LHB tabs with both resources left at 0.
        if (pos != 4 && pos != 5 && pos != 6 && pos != 7 && pos != 8 && pos != 9 && pos != 10 && pos != 11 && pos != 12 && pos != 13 && pos != 14) {
            if (pos == 15) {
                tabLayout.addTab(tabLayout.newTab().setText("Lower Deck"));
                tabLayout.addTab(tabLayout.newTab().setText("Upper Deck"));
            } else {
                tabLayout.addTab(tabLayout.newTab().setText("ICF Coach"));
                tabLayout.addTab(tabLayout.newTab().setText("LHB Coach"));
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // A placeholder tab is still added because the adapter takes its page count from the
            // tab count. Hiding the strip leaves one page with nothing to switch to.
            tabLayout.addTab(tabLayout.newTab().setText("XXX"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.GONE);
        }
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count becomes the page count, so tabs and pages stay one-to-one: 2 for indexes 0
        // to 3 and 15, and 1 for indexes 4 to 14.
        final toolappszone_SeatMapPagerAdapter adapter = new toolappszone_SeatMapPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), pos, ICF, LHB);
        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab, and the listener below does the reverse, so
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow ends this activity and returns to whatever started it. Every
            // other item falls through to the default handling.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
