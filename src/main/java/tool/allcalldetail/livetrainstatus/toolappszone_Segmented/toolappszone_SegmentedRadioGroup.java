package tool.allcalldetail.livetrainstatus.toolappszone_Segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of radio buttons shown as one segmented control (the class choices of a train).
 */
public class toolappszone_SegmentedRadioGroup extends RadioGroup {

    public toolappszone_SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
