/*
 * A TextView that switches to the bold style of the typeface its layout attributes set, once at
 * construction.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in bold.
 */
public class toolappszone_toolappszone_MyTextView_Bold extends TextView {

    public toolappszone_toolappszone_MyTextView_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
