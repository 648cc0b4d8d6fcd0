/*
 * Adapts a list of stop rows, each a string map keyed by the KEY_ constants, to timeline rows in a
 * RecyclerView. Each bind turns raw values into display text: a missing platform or halt becomes a
 * dash, a zero distance becomes "Source", arrival "source" and departure "destination" shorten to
 * SRC and DST, and halts get an hr or m unit. The first and last rows get start and end route
 * images, and every other row gets a middle image.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.List;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_Timetable_adaptor extends RecyclerView.Adapter<toolappszone_Timetable_adaptor.TimeLineViewHolder>{
    
    private LayoutInflater mLayoutInflater;
    /**
     * Stored as the same list object the caller passed in. getItemCount reads its size directly.
     */
    List<HashMap<String, String>> row;
     static final String KEY_STATION = "station";

    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_DEPARTURE = "departure";
    static final String KEY_PLATFORM = "platform";
    static final String KEY_ARRIVAL = "arrival";
    static final String KEY_HALT = "halt";
    static final String KEY_DAY = "day";
    Activity con;
    SharedPreferences prefs;
    private Context mContext;
    /**
     * These are overwritten on every bind and keep only the values of the most recently bound row.
     */
    private String arrivalText;
    private String departureText;

    
    public toolappszone_Timetable_adaptor(Activity activity, List<HashMap<String, String>> responseArray) {
        try {
            row = responseArray;
            this.con = activity;
            mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = con.getSharedPreferences(
                    "tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

            }catch (Exception e){
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);

            new StringBuilder()
                    .append("CATCH - toolappszone_TimeTable-adaptor - constructer - ")
                    .append(e.getMessage());
            e.printStackTrace();

        }
    }
    
        @Override
        public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context and inflater are taken from the parent, replacing the inflater set in
            // the constructor.
            mContext = parent.getContext();
            mLayoutInflater = LayoutInflater.from(mContext);
            View view = mLayoutInflater.inflate(R.layout.toolappszone_timetable_row, parent, false);
            return new TimeLineViewHolder(view, viewType);
        }
    
        @Override
        public void onBindViewHolder(TimeLineViewHolder holder, int position) {
            holder.station.setText(row.get(position).get(KEY_STATION));
 String platform = row.get(position).get(KEY_PLATFORM);

            // Both a null value and the text "null" in any letter case display as a dash.
            if ((platform!=null && !platform.equalsIgnoreCase("null")) ) {

                holder.platform.setText(platform);
            } else {
                holder.platform.setText("-");
               }


            String distance = row.get(position).get(KEY_DISTANCE).trim();

            // The trimmed value "0" marks the first stop. For example, "120" displays as "120
            // kms".
            if (distance.equalsIgnoreCase("0")) {
                holder.dist.setText("Source");
            } else {
                holder.dist.setText(distance + " kms");
            }


        arrivalText = row.get(position).get(KEY_ARRIVAL).trim();
                    departureText = row.get(position).get(KEY_DEPARTURE).trim();
            // Matching ignores case, so "Source" and "SOURCE" both display as SRC. The same
            // applies to "destination" for DST.
            if ((arrivalText.equalsIgnoreCase("source" ))) {
                holder.arr.setText("SRC");
            } else {
                holder.arr.setText(arrivalText);
            }

            if ((departureText.equalsIgnoreCase("destination"))) {
                holder.dep.setText("DST");
            } else {
                holder.dep.setText(departureText);
            }


            String halt = row.get(position).get(KEY_HALT);
            // Checks run in order: null or "null" gives "-", text that is "-" or contains "h" is
            // shown unchanged, text containing ":" gets " hr", and anything else gets " m". For
            // example, "01:30" shows as "01:30 hr" and "5" shows as "5 m".
            if (halt ==null || halt.equalsIgnoreCase("null"))
                holder.halt.setText("-");
            else if (halt.equalsIgnoreCase("-")|| halt.contains("h"))
                holder.halt.setText(row.get(position).get(KEY_HALT));
            else if (halt.contains(":"))
                holder.halt.setText(row.get(position).get(KEY_HALT) +" hr");
            else
                holder.halt.setText(row.get(position).get(KEY_HALT)+" m");


            // With a single row, position 0 is also the last one, and the start image wins because
            // it is checked first.
            if (position == 0) {

                holder.timeline_h.setImageResource(R.drawable.route_start);

            } else if (position == row.size() - 1) {
                holder.timeline_h.setImageResource(R.drawable.route_end);
            } else {
                holder.timeline_h.setImageResource(R.drawable.route_mid);
            }

            }


    @Override
    public int getItemCount() {
        return row.size();
    }

   /**
    * Looks up the row's seven views once when the row is inflated, so binding only sets their
    * contents.
    */
   public class TimeLineViewHolder extends RecyclerView.ViewHolder 
    {
    ImageView timeline_h;
        TextView arr,dep,dist,
        station,platform,halt;
    public TimeLineViewHolder(View convertView, int viewType) {
        super(convertView);
        station=(TextView) convertView.findViewById(R.id.station);

        arr= (TextView) convertView.findViewById(R.id.arr);
        dep= (TextView) convertView.findViewById(R.id.dep);
        halt= (TextView) convertView.findViewById(R.id.halt);
        dist= (TextView) convertView.findViewById(R.id.dist);
        platform= (TextView) convertView.findViewById(R.id.platform);
        timeline_h= (ImageView) convertView.findViewById(R.id.timeline_img);

    }
       
    }
}
