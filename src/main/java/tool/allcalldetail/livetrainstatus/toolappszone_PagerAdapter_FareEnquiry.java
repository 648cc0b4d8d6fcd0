/*
 * Gives a fare pager one toolappszone_FareEnquiry_Fragment per tab. Each fragment gets an argument
 * bundle with the class name at the tab's position in class_array, plus the date, source code,
 * destination code, train code and quota shared by every tab. Each getItem call builds a new
 * bundle and a new fragment, which FragmentStatePagerAdapter can destroy and request again as
 * pages scroll. Positions 0 to 7 are handled the same way; any other position returns null.
 */
package tool.allcalldetail.livetrainstatus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Fragments.toolappszone_FareEnquiry_Fragment;

public class toolappszone_PagerAdapter_FareEnquiry extends FragmentStatePagerAdapter
{
    /**
     * Comes from the caller and is reported by getCount; getItem builds fragments only for
     * positions 0 to 7.
     */
    int mNumOfTabs;
    /**
     * Stored by reference, not copied; index i names the class for tab i, so it needs more entries
     * than the highest position requested.
     */
    ArrayList<String> class_array;
    /**
     * Shared by every tab's bundle under the keys mdy, src_code, dst_code, train_code and quota.
     */
    String mdy,src_code,dst_code,train_code,quota;

    public toolappszone_PagerAdapter_FareEnquiry(FragmentManager fm, int NumOfTabs, ArrayList<String> aclass,String date, String src, String dst_c, String train, String q)
    {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        class_array = aclass;
        mdy = date;
        src_code = src;
        dst_code = dst_c;
        train_code = train;
        quota = q;

    }

    @Override
    public Fragment getItem(int position)
    {
        // A fresh bundle per call, so each fragment owns its own arguments.
        Bundle mBundle = new Bundle();
        switch (position)
        {
            // The class comes from class_array.get(position); if the list is shorter than position
            // + 1, get throws IndexOutOfBoundsException.
            case 0:
                mBundle.putString("cls", class_array.get(position));
                mBundle.putString("mdy", mdy);
                mBundle.putString("src_code", src_code);
                mBundle.putString("dst_code", dst_code);
                mBundle.putString("train_code", train_code);
                mBundle.putString("quota", quota);
                Fragment tab1 = new toolappszone_FareEnquiry_Fragment();
                // Setting the arguments before the fragment is returned lets the system restore
                // them when the page is recreated.
                tab1.setArguments(mBundle);
                return tab1;
            // Same as position 0, with the class from index 1.
            case 1:
                mBundle.putString("cls", class_array.get(position));
                mBundle.putString("mdy", mdy);
                mBundle.putString("src_code", src_code);
                mBundle.putString("dst_code", dst_code);
                mBundle.putString("train_code", train_code);
                mBundle.putString("quota", quota);
               Fragment tab2 = new toolappszone_FareEnquiry_Fragment();
                tab2.setArguments(mBundle);
                return tab2;
            case 2:
                mBundle.putString("cls", class_array.get(position));
                mBundle.putString("mdy", mdy);
                mBundle.putString("src_code", src_code);
                mBundle.putString("dst_code", dst_code);
                mBundle.putString("train_code", train_code);
                mBundle.putString("quota", quota);
                Fragment tab3 = new toolappszone_FareEnquiry_Fragment();
                tab3.setArguments(mBundle);
                return tab3;
            case 3:
                mBundle.putString("cls", class_array.get(position));
                mBundle.putString("mdy", mdy);
                mBundle.putString("src_code", src_code);
                mBundle.putString("dst_code", dst_code);
                mBundle.putString("train_code", train_code);
                mBundle.putString("quota", quota);
                Fragment tab4 = new toolappszone_FareEnquiry_Fragment();
                tab4.setArguments(mBundle);
                return tab4;
            // Same pattern again; for position 4 the class comes from class_array.get(4), and so
            // on up to case 7.
            case 4:
                mBundle.putString("cls", class_array.get(position));
                mBundle.putString("mdy", mdy);
                mBundle.putString("src_code", src_code);
                mBundle.putString("dst_code", dst_code);
                mBundle.putString("train_code", train_code);
                mBundle.putString("quota", quota);
                Fragment tab5 = new toolappszone_FareEnquiry_Fragment();
                tab5.setArguments(mBundle);
                return tab5;
            case 5:
                mBundle.putString("cls", class_array.get(position));
                mBundle.putString("mdy", mdy);
                mBundle.putString("src_code", src_code);
                mBundle.putString("dst_code", dst_code);
                mBundle.putString("train_code", train_code);
                mBundle.putString("quota", quota);
                Fragment tab6 = new toolappszone_FareEnquiry_Fragment();
                tab6.setArguments(mBundle);
                return tab6;
            case 6:
                mBundle.putString("cls", class_array.get(position));
                mBundle.putString("mdy", mdy);
                mBundle.putString("src_code", src_code);
                mBundle.putString("dst_code", dst_code);
                mBundle.putString("train_code", train_code);
                mBundle.putString("quota", quota);
                Fragment tab7 = new toolappszone_FareEnquiry_Fragment();
                tab7.setArguments(mBundle);
                return tab7;
            case 7:
                mBundle.putString("cls", class_array.get(position));
                mBundle.putString("mdy", mdy);
                mBundle.putString("src_code", src_code);
                mBundle.putString("dst_code", dst_code);
                mBundle.putString("train_code", train_code);
                mBundle.putString("quota", quota);
                Fragment tab8 = new toolappszone_FareEnquiry_Fragment();
                tab8.setArguments(mBundle);
                return tab8;
            // Positions above 7 return null even when the tab count is larger.
            default:
                return null;
        }
    }

    @Override
    public int getCount()
    {
        // The pager creates this many pages, so the count given to the constructor sets how many
        // positions getItem is asked for.
        return mNumOfTabs;
    }
}
