/*
 * An ImageView whose measured height is always set equal to its measured width.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class toolappszone_SquareImageView extends ImageView {
    public toolappszone_SquareImageView(Context context) {
        super(context);
    }

    public toolappszone_SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public toolappszone_SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal pass, the height spec is ignored: a width measured at 240 px yields a
        // 240 by 240 view.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
