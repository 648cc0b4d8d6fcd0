/*
 * Adapter for a list view that renders a train's timetable, one row per station, from maps of
 * strings keyed by the KEY_ constants. Rows are recycled through a ViewHolder kept as the view's
 * tag. getView formats each value: "SRC" and "DST" for source and destination, a minute suffix for
 * bare halt numbers, a "PF" prefix for platforms, a day header shown on demand and a different
 * timeline type on the last row.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;

import java.util.HashMap;
import java.util.List;

public class toolappszone_RouteResultListData extends BaseAdapter {

    SharedPreferences prefs;

    Activity con;
    /**
     * Every map must hold a non-null value for each KEY_ key, because getView trims them all, and
     * KEY_DAY must parse as an integer, or a NumberFormatException is thrown.
     */
    List<HashMap<String, String>> row;

    /**
     * Shared by all instances and reassigned each time a new row view is inflated.
     */
    private static LayoutInflater inflater=null;

    static final String KEY_DAY = "day";
    /**
     * A value of "show", in any case, makes the row display its day header.
     */
    static final String KEY_DAY_POINTER = "day_pointer";

    static final String KEY_STATION = "station";
    static final String KEY_PLATFORM = "platform";
    static final String KEY_ARRIVAL  = "arrival";
    static final String KEY_DEPARTURE  = "departure";
    static final String KEY_HALT  = "halt";
    static final String KEY_DISTANCE  = "distance_str";

    public toolappszone_RouteResultListData(Activity con, List<HashMap<String, String>> row) {
        prefs = con.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        this.row=row;
        this.con = con;
    }

    public int getCount() {
        return row.size();
    }

    /**
     * Returns the position, not the row's map; callers read the map from their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        LinearLayout day_ll;
        TextView days;
        TextView arr,station,dep,halt,dist,platform;
        RoundTimelineView timeline_img;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        final ViewHolder holder;
        // Inflates and looks up the child views only when no recycled view is passed in; otherwise
        // the stored holder saves the findViewById calls.
        if(convertView==null){
            inflater = ( LayoutInflater )con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.toolappszone_routeresult_row, null);

            holder=new ViewHolder();
            holder.day_ll = (LinearLayout) vi.findViewById(R.id.day_ll);
            holder.station = (TextView) vi.findViewById(R.id.station);
            holder.arr = (TextView) vi.findViewById(R.id.arr);
            holder.dep = (TextView) vi.findViewById(R.id.dep);
            holder.halt = (TextView) vi.findViewById(R.id.halt);
            holder.dist = (TextView) vi.findViewById(R.id.dist);
            holder.platform = (TextView) vi.findViewById(R.id.platform);
            holder.days = (TextView) vi.findViewById(R.id.days);
            holder.timeline_img = (RoundTimelineView) vi.findViewById(R.id.timeline_img);
            vi.setTag(holder);
        } else {
            holder=(ViewHolder)vi.getTag();
        }

        if (row.size() > 0) {

            int dd = Integer.parseInt(row.get(position).get(KEY_DAY).trim());
            holder.days.setText("Day " + String.valueOf(dd));


            if (row.get(position).get(KEY_DAY_POINTER).trim().equalsIgnoreCase("show")) {
                // Both branches set visibility because a recycled view keeps whatever the previous
                // row left.
                holder.day_ll.setVisibility(View.VISIBLE);
            } else {
                holder.day_ll.setVisibility(View.GONE);
            }

            // Last row ends the timeline
            if(position== row.size() -1){
                holder.timeline_img.setTimelineType(3);
            }else{
                // Set on every row, since a recycled view may still carry the last row's type.
                holder.timeline_img.setTimelineType(1);
            }


            if(row.get(position).get(KEY_ARRIVAL).trim().equalsIgnoreCase("Source")){
                holder.arr.setText("SRC");
            } else {
                holder.arr.setText(row.get(position).get(KEY_ARRIVAL).trim());
            }

            if(row.get(position).get(KEY_DEPARTURE).trim().equalsIgnoreCase("Destination")){
                holder.dep.setText("DST");
            } else {
                holder.dep.setText(row.get(position).get(KEY_DEPARTURE).trim());
            }

            String halt_time = row.get(position).get(KEY_HALT).trim();
            // The text "null" or "-" shows "-". A value that already has ":", "h" or "m" is shown
            // as is, for example "1h 5m", while a bare number gets a suffix, for example "2"
            // becomes "2 m".
            if (halt_time != null && !halt_time.equalsIgnoreCase("null") && !halt_time.equalsIgnoreCase("-")) {

                if (halt_time.contains(":") || halt_time.contains("h") || halt_time.contains("m")) {
                    holder.halt.setText(row.get(position).get(KEY_HALT).trim());
                } else {
                    holder.halt.setText(row.get(position).get(KEY_HALT).trim() + " m");
                }

            } else {
                holder.halt.setText("-");
            }

            // Each non-ASCII character in the station name is replaced by a space.
            holder.station.setText(row.get(position).get(KEY_STATION).replaceAll("[^\\p{ASCII}]", " "));
            holder.dist.setText(row.get(position).get(KEY_DISTANCE).trim() + " Kms");

            String pltfrm = row.get(position).get(KEY_PLATFORM).trim();
            // The text "null" shows "PF -"; any other value is prefixed, for example "3" becomes
            // "PF 3".
            if (pltfrm != null && !pltfrm.equalsIgnoreCase("null")) {
                holder.platform.setText("PF " + row.get(position).get(KEY_PLATFORM).trim());
            } else {
                holder.platform.setText("PF -");
            }
        }

        return vi;
    }

}
