/*
 * A ListView that measures itself to the full height of all its rows instead of a scrolling
 * window, so it can sit inside a scrolling parent and show every item.
 */
package tool.allcalldetail.livetrainstatus.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class toolappszone_NonScrollListView extends ListView {

    public toolappszone_NonScrollListView(Context context) {
        super(context);
    }

    public toolappszone_NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public toolappszone_NonScrollListView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the list report its whole content height; shifting
        // right by two keeps the size within the bits MeasureSpec keeps for the size.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Storing the measured height in the layout params fixes the view at full height; this
        // needs layout params, which exist once the view has a parent.
        params.height = getMeasuredHeight();
    }
}
