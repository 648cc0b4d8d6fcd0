/*
 * Builds the seat-map pages for the pager. Each page is a new seat-map fragment whose arguments
 * carry a drawable resource under "img". The activity passes the page count, the coach type index
 * and the two resources. Indexes 4 to 14 yield only the first resource, at page 0; every other
 * index yields the first resource at page 0 and the second at page 1.
 */
package tool.allcalldetail.livetrainstatus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import tool.allcalldetail.livetrainstatus.Fragments.toolappszone_SeatMapFragment;

public class toolappszone_SeatMapPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Comes from the activity's tab count, so it bounds the positions getItem is asked for.
     */
    int mNumOfTabs;
    int pos;
    int icf, lhb;

    public toolappszone_SeatMapPagerAdapter(FragmentManager fm, int NumOfTabs, int pos, int icf, int lhb) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.pos = pos;
        this.icf = icf;
        this.lhb = lhb;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Page 0 uses icf in both branches. The null defaults are reached only for a position at
        // or beyond the count (1 here, 2 otherwise), and a ViewPager only requests positions below
        // getCount.
        if (pos == 4 || pos == 5 || pos == 6 || pos == 7 || pos == 8 || pos == 9 || pos == 10 || pos == 11 || pos == 12 || pos == 13 || pos == 14) {
            switch (position) {
                case 0: {
                    bundle.putInt("img", icf); //for first tab
                    Fragment tabFragment = new toolappszone_SeatMapFragment();
                    tabFragment.setArguments(bundle);
                    return tabFragment;
                }
                default: {
                    return null;
                }
            }

        } else {
            switch (position) {
                case 0: {
                    bundle.putInt("img", icf);
                    Fragment tabFragment = new toolappszone_SeatMapFragment();
                    tabFragment.setArguments(bundle);
                    return tabFragment;
                }
                case 1: {
                    bundle.putInt("img", lhb);
                    Fragment tabFragment = new toolappszone_SeatMapFragment();
                    tabFragment.setArguments(bundle);
                    return tabFragment;
                }
                default: {
                    return null;
                }
            }
        }
    }

    /**
     * Must match the tab count so that swiping and tab selection refer to the same pages.
     */
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
