// Stands in for com.alorma.timeline.RoundTimelineView (alorma timeline library): a row's piece of
// a vertical timeline, a circle on a line. Type 3 ends the line at the circle (the last row, as the
// callers use it); any other type draws the line through.
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTimelineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timelineType;

    public RoundTimelineView(Context context) {
        this(context, null);
    }

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3F51B5);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawLine(x, 0, x, timelineType == 3 ? y : getHeight(), paint);
        canvas.drawCircle(x, y, Math.min(8 * getResources().getDisplayMetrics().density, Math.min(x, y)), paint);
    }
}
