/*
 * Gives a two-page pager its fragments: a new toolappszone_AlarmSet_Tab1 at position 0 and a new
 * toolappszone_AlarmHistory_Tab2 at position 1. Any other position returns null, while getCount
 * reports whatever count was passed in.
 */
package tool.allcalldetail.livetrainstatus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class toolappszone_PagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Returned as is by getCount; getItem builds fragments only for positions 0 and 1.
     */
    int mNumOfTabs;

    public toolappszone_PagerAdapter(FragmentManager fm, int NumOfTabs)
    {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position)
    {

        switch (position)
        {
            case 0:
                return new toolappszone_AlarmSet_Tab1();
            case 1:
                return new toolappszone_AlarmHistory_Tab2();

            default:
                return null;
        }
    }

    @Override
    public int getCount()
    {
        return mNumOfTabs;
    }
}
