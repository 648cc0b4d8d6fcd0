/*
 * Backs a list of booking tips with one TextView row each, reusing rows through convertView. The
 * heading mark changes only how a row is drawn, never the count or the positions.
 */
package tool.allcalldetail.livetrainstatus.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.R;

/**
 * One row per tip. An entry starting with "#HEADING# " is a section heading: shown bold on the
 * primary colour, without that mark.
 */
public class toolappszone_BookingTipsCustomAdapter extends BaseAdapter {
    /**
     * The trailing space is part of the mark: "#HEADING# Fares" shows as "Fares", while
     * "#HEADING#Fares" stays a plain tip and shows the mark.
     */
    private static final String HEADING = "#HEADING# ";
    private final Context context;
    private final ArrayList<String> tips;

    public toolappszone_BookingTipsCustomAdapter(Context context, ArrayList<String> tips) {
        this.context = context;
        this.tips = tips;
    }

    public int getCount() {
        return tips.size();
    }

    public Object getItem(int position) {
        return tips.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView. A reused row may last have shown a heading, so
        // every style below is set again.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.toolappszone_booking_tips_rowitem, parent, false));
        String tip = tips.get(position);
        boolean heading = tip.startsWith(HEADING);
        row.setText(heading ? tip.substring(HEADING.length()) : tip);
        row.setTypeface(null, heading ? Typeface.BOLD : Typeface.NORMAL);
        row.setTextColor(heading ? Color.WHITE : Color.BLACK);
        row.setBackgroundColor(heading ? context.getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
        return row;
    }
}
