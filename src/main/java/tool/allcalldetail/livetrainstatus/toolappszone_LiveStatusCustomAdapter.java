/*
 * Adapter that draws one row per station for a train's live-status list. rowStationData holds one
 * map of string fields per station, and its last entry is treated as the destination. rowdata
 * holds train-wide values, of which only "departed" is read. Each row shows a day and date header
 * when flagged, scheduled and actual times, distance and platform, and the current-station row
 * gets a pulsing pointer, a status line and a highlight. Views are cached in a ViewHolder on the
 * row's tag and reused.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_LiveStatusCustomAdapter extends BaseAdapter
{

    Activity activity;
    /**
     * Static, so it is shared by every adapter instance; it is reassigned each time a row is
     * inflated.
     */
    private static LayoutInflater inflater=null;
    /**
     * Overwritten on every bind, so it only ever holds the platform of the last row drawn.
     */
    private String platformNo;
    HashMap<String, String> rowdata;
    ArrayList<HashMap<String, String>> rowStationData;

    /**
     * Both collections are kept by reference, so later changes to them appear after
     * notifyDataSetChanged.
     */
    public toolappszone_LiveStatusCustomAdapter(Activity activity, HashMap<String, String> rowdata, ArrayList<HashMap<String, String>> rowStationData) {

        this.activity = activity;
        this.rowdata = rowdata;
        this.rowStationData = rowStationData;

    }

    public int getCount() {
        // One row per station map.
        return rowStationData.size();
    }

    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0 for every position.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once; a recycled row reuses the
        // holder stored on its tag.
        if(convertView==null){
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.toolappszone_livestatus_listitem,null);
            viewHolder = new ViewHolder();

            viewHolder.day_ll = (LinearLayout)convertView.findViewById(R.id.day_ll);
            viewHolder.live_status_ll = (LinearLayout)convertView.findViewById(R.id.live_status_ll);
            viewHolder.row_ll = (LinearLayout)convertView.findViewById(R.id.row_ll);
            viewHolder.ll_bottom_space = (LinearLayout)convertView.findViewById(R.id.ll_bottom_space);

            viewHolder.lslv_station_name = (TextView) convertView.findViewById(R.id.lslv_station_name);
            viewHolder.lslv_sch_arrival = (TextView) convertView.findViewById(R.id.lslv_sch_arrival);
            viewHolder.lslv_sch_dep = (TextView) convertView.findViewById(R.id.lslv_sch_dep);
            viewHolder.lslv_act_arrival = (TextView) convertView.findViewById(R.id.lslv_act_arrival);
            viewHolder.lslv_act_dep = (TextView) convertView.findViewById(R.id.lslv_act_dep);
            viewHolder.lslv_distance = (TextView) convertView.findViewById(R.id.lslv_distance);
            viewHolder.lslv_platform = (TextView) convertView.findViewById(R.id.lslv_platform);
            viewHolder.day = (TextView) convertView.findViewById(R.id.day);
            viewHolder.journey_date = (TextView) convertView.findViewById(R.id.journey_date);
            viewHolder.live_status = (TextView) convertView.findViewById(R.id.live_status);
            viewHolder.timeline_img = (RoundTimelineView) convertView.findViewById(R.id.timeline_img);
            viewHolder.pointer = (ImageView) convertView.findViewById(R.id.pointer);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder=(ViewHolder)convertView.getTag();

        if (rowStationData.size() > 0) {

            // The last station gets timeline type 3 with the bottom spacer, and all others get
            // type 1 with the spacer hidden. Both branches set both values, so a recycled row
            // doesn't keep the other kind's look.
            if(position==rowStationData.size()-1){
                viewHolder.timeline_img.setTimelineType(3);
                viewHolder.ll_bottom_space.setVisibility(View.VISIBLE);
            }else{
                viewHolder.timeline_img.setTimelineType(1);
                viewHolder.ll_bottom_space.setVisibility(View.GONE);
            }
            // dayCnt is zero-based: "0" shows "Day 1" and "2" shows "Day 3". A non-numeric value
            // makes parseInt throw.
            viewHolder.day.setText("Day " + String.valueOf(Integer.parseInt(rowStationData.get(position).get("dayCnt")) + 1));
            viewHolder.journey_date.setText(String.valueOf(rowStationData.get(position).get("journeyDate")));
            // The header shows only when dayDisplay equals "show", ignoring case.
            if (rowStationData.get(position).get("dayDisplay").equalsIgnoreCase("show")){
                viewHolder.day_ll.setVisibility(View.VISIBLE);
            } else {
                viewHolder.day_ll.setVisibility(View.GONE);
            }
            // isCurStn must be "true", ignoring case; any other value is treated as not current.
            if (rowStationData.get(position).get("isCurStn").equalsIgnoreCase("true")) {
                try {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pulse);
                    viewHolder.pointer.startAnimation(animation);
                } catch (Exception e) {
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                    String label = "CATCH - toolappszone_LiveStatusCustomAdapter - getView - animation - " + e.getMessage();

                }
                viewHolder.pointer.setVisibility(View.VISIBLE);

                // departed comes from the train-wide map, so it only shapes the text of the
                // current-station row.
                String departed = rowdata.get("departed");

                String curStnMsg = "";
                // Example: a current station X in the middle shows "Departed from X" when departed
                // is "true" and "Currently on X" otherwise. If the current station is the last
                // row, the text is "Destination Reached" whatever departed says.
                if (position == rowStationData.size() - 1) {
                    curStnMsg = "Destination Reached";
                } else {
                    if (departed.equalsIgnoreCase("true")) {
                        curStnMsg = "Departed from " + String.valueOf(rowStationData.get(position).get("stnName"));
                    } else {
                        curStnMsg = "Currently on " + String.valueOf(rowStationData.get(position).get("stnName"));
                    }
                }

                viewHolder.live_status_ll.setVisibility(View.VISIBLE);
                viewHolder.live_status.setText(curStnMsg);
                viewHolder.row_ll.setBackgroundColor(activity.getResources().getColor(R.color.vlightBlue));
            }else{
                try {
                    // Undoes every current-station change, because a recycled view may have shown
                    // the highlighted row. Animation, pointer, status line and background must all
                    // be reset here.
                    viewHolder.pointer.clearAnimation();
                } catch (Exception e) {
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                    String label = "CATCH - toolappszone_LiveStatusCustomAdapter - getView - clearAnimation - " + e.getMessage();

                }
                viewHolder.pointer.setVisibility(View.GONE);
                viewHolder.live_status_ll.setVisibility(View.GONE);
                viewHolder.live_status.setText("");
                viewHolder.row_ll.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }

            viewHolder.lslv_station_name.setText(String.valueOf(rowStationData.get(position).get("stnName")));

            // The trimmed copies are only used for the "00:00" checks; the untrimmed values are
            // the ones displayed.
            String schArr = String.valueOf(rowStationData.get(position).get("schArrTime")).trim();
            String schDep = String.valueOf(rowStationData.get(position).get("schDepTime")).trim();
            String actArr = String.valueOf(rowStationData.get(position).get("actArr")).trim();
            String actDep = String.valueOf(rowStationData.get(position).get("actDep")).trim();

            // A scheduled arrival of "00:00" shows "SRC" and a scheduled departure of "00:00"
            // shows "DST"; the actual times below use the same mapping.
            if (schArr.equalsIgnoreCase("00:00")) {
                viewHolder.lslv_sch_arrival.setText("SRC");
            }else{
                viewHolder.lslv_sch_arrival.setText(String.valueOf(rowStationData.get(position).get("schArrTime")));
            }

            if (schDep.equalsIgnoreCase("00:00")) {
                viewHolder.lslv_sch_dep.setText("DST");
            }else{
                viewHolder.lslv_sch_dep.setText(String.valueOf(rowStationData.get(position).get("schDepTime")));
            }

            if (actArr.equalsIgnoreCase("00:00")) {
                viewHolder.lslv_act_arrival.setText("SRC");
            }else{
                viewHolder.lslv_act_arrival.setText(String.valueOf(rowStationData.get(position).get("actArr")));
            }

            if (actDep.equalsIgnoreCase("00:00")) {
                viewHolder.lslv_act_dep.setText("DST");
            }else{
                viewHolder.lslv_act_dep.setText(String.valueOf(rowStationData.get(position).get("actDep")));
            }

            // " Kms" is appended to the raw value, so "152" shows "152 Kms".
            viewHolder.lslv_distance.setText(String.valueOf(rowStationData.get(position).get("distance") + " Kms"));
            platformNo = String.valueOf(rowStationData.get(position).get("pfNo")).trim();
            // Platform "0", after trimming, shows "NA"; any other value is shown as is.
            if (platformNo.equalsIgnoreCase("0")) {
                viewHolder.lslv_platform.setText("NA");
            } else {
                viewHolder.lslv_platform.setText(platformNo);
            }


        }else{
            // Dash placeholders for an empty station list. Pointer, background and timeline keep
            // whatever the view last had.
            viewHolder.day_ll.setVisibility(View.GONE);
            viewHolder.live_status_ll.setVisibility(View.GONE);

            viewHolder.lslv_station_name.setText("-");
            viewHolder.lslv_sch_arrival.setText("-");
            viewHolder.lslv_sch_dep.setText("-");
            viewHolder.lslv_act_arrival.setText("-");
            viewHolder.lslv_act_dep.setText("-");
            viewHolder.lslv_distance.setText("-");
            viewHolder.lslv_platform.setText("-");
        }
        return convertView;
    }

    /**
     * Cached view references for one inflated row, stored on its tag so findViewById runs once per
     * row view rather than on every bind.
     */
    public static class ViewHolder{

        public LinearLayout day_ll, live_status_ll, row_ll, ll_bottom_space;
        public TextView day, journey_date, live_status;
        public TextView lslv_station_name;
        public TextView lslv_sch_arrival;
        public TextView lslv_sch_dep;
        public TextView lslv_act_arrival;
        public TextView lslv_act_dep;
        public TextView lslv_distance;
        public TextView lslv_platform;
        public RoundTimelineView timeline_img;
        public ImageView pointer;
    }
}
