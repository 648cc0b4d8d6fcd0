/*
 * A ViewPager built from layout XML through the two-argument constructor; it adds no behaviour to
 * the base pager.
 */
package tool.allcalldetail.livetrainstatus.Utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the per-class result pages.
 */
public class toolappszone_CustomViewPager extends ViewPager {

    public toolappszone_CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
