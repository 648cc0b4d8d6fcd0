/*
 * A SeekBar shown vertically. Width and height are swapped in size changes and measurement, and
 * the canvas is rotated 90 degrees, so the base horizontal bar lays itself out and draws along the
 * view's height. Touches are turned into progress from the vertical position, so progress rises
 * from 0 at the top to max at the bottom.
 */
package tool.allcalldetail.livetrainstatus.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class toolappszone_VerticalSeekBar_Reverse extends SeekBar
{
    public toolappszone_VerticalSeekBar_Reverse(Context context)
    {
        super(context);
    }

    public toolappszone_VerticalSeekBar_Reverse(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public toolappszone_VerticalSeekBar_Reverse(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Passing height as width and the other way round makes the base bar size its track along
        // the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // After measuring with swapped specs, the measured size is swapped back so the view is
        // tall rather than wide.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onDraw(Canvas c)
    {
        // A clockwise rotation puts the drawing left of the view; translating by minus the width
        // in rotated coordinates moves it back inside.
        c.rotate(90);
        c.translate(0, -getWidth());

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false when disabled leaves the touch to other views.
        if (!isEnabled())
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Progress comes from the touch height. Example: with max 100, height 400 and y
                // 100, this gives 25.
                setProgress((int) (getMax() * event.getY() / getHeight()));

                Log.i("Progress",""+getProgress());
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Every event on an enabled bar is consumed, including cancel, which leaves progress as it
        // is.
        return true;
    }
}
