package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.R;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

/**
 * List adapter for a train's route. Each row shows a 1-based stop number, "name (code)", and the
 * stop's arrival, departure and day from data. The source stop gets a green background and the
 * destination a red one.
 */
public class toolappszone_TrainRoute_Adapter extends BaseAdapter {

    private Context activity;
    private static LayoutInflater inflater = null;
    ArrayList<ArrayList<String>> data = new ArrayList<>();
    ArrayList<ArrayList<String>> stations = new ArrayList<>();

    String source_code;
    String dest_code;

    /**
     * Every station code in column 0 of data is looked up once, here, so stations stays index-aligned
     * with data. data is the caller's list, not a copy, and rows added to it later are never
     * looked up.
     */
    public toolappszone_TrainRoute_Adapter(Context activity, ArrayList<ArrayList<String>> data, String source_code, String dest_code) {
        this.activity = activity;
        this.data = data;
        this.source_code = source_code;
        this.dest_code = dest_code;
        toolappszone_DataAdapter myDbHelper = new toolappszone_DataAdapter(this.activity);
        myDbHelper.createDatabase();
        myDbHelper.open();


        for (int i = 0; i < this.data.size(); i++) {
            stations.add(myDbHelper.get_stationnameByCode(this.data.get(i).get(0)));
        }


    }

    public int getCount() {
        return data.size();
    }

    /**
     * Always null, with id 0, so anything that needs a row must read data by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View vi, ViewGroup parent) {
        View view = vi;
        toolappszone_TrainRoute_Adapter.ViewHolder holder;
        if (vi == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.toolappszone_listitem_trainroute, null);
            holder = new toolappszone_TrainRoute_Adapter.ViewHolder();

            holder.trainroute_sno = (TextView) view.findViewById(R.id.trainroute_sno);
            holder.trainroute_stationname = (TextView) view.findViewById(R.id.trainroute_stationname);
            holder.trainroute_arrival = (TextView) view.findViewById(R.id.trainroute_arrival);
            holder.trainroute_dep = (TextView) view.findViewById(R.id.trainroute_dep);
            holder.trainroute_days = (TextView) view.findViewById(R.id.trainroute_days);
            holder.time_ll = view.findViewById(R.id.time_ll);
            holder.ll = view.findViewById(R.id.ll);

            view.setTag(holder);

        } else {

            holder = (toolappszone_TrainRoute_Adapter.ViewHolder) view.getTag();
        }
        if (!data.isEmpty() || data.size() != 0) {
            // Colouring is skipped only when both codes are empty. source_code must not be null,
            // because isEmpty() runs outside the try.
            if (!source_code.isEmpty() || !dest_code.equals("")) {
                try {

                    // Source is tested first, so if both codes name the same station the row is
                    // green.
                    if (source_code.equals(stations.get(position).get(0))) {
                        holder.ll.setBackground(activity.getResources().getDrawable(R.drawable.bg_green));
                    } else if (dest_code.equals(stations.get(position).get(0))) {
                        holder.ll.setBackground(activity.getResources().getDrawable(R.drawable.bg_red));

                    } else {

                        holder.ll.setBackground(activity.getResources().getDrawable(R.drawable.bg_white));
                    }
                }catch (Exception e){
                    // the exception event and its label are built but not sent
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - toolappszone_TrainRoute_Adapter - SRC:: ").append(source_code)
                            .append(" - DST:: ").append(dest_code).append(" - POSITION:: ").append(position)
                            .append(" -::::- ERROR:: ").append(e.getMessage());
                }
            }
            holder.trainroute_sno.setText(String.valueOf(position + 1));
            // This is outside the try, so a position with no stations entry throws out of getView. stations
            // rows hold the code at index 0 and the name at 1.
            holder.trainroute_stationname.setText(stations.get(position).get(1)+" ("+ stations.get(position).get(0)+")");
            // data rows hold code, arrival or "SRC", day, departure or "DST", distance.
            holder.trainroute_arrival.setText(data.get(position).get(1));
            holder.trainroute_dep.setText(data.get(position).get(3));
            holder.trainroute_days.setText("Day " + data.get(position).get(2));

        }


        return view;
    }

    public static class ViewHolder {
        TextView trainroute_sno;
        TextView trainroute_stationname;
        TextView trainroute_arrival;
        TextView trainroute_dep;
        TextView trainroute_days;
        private LinearLayout ll;
        private LinearLayout time_ll;
    }
}
