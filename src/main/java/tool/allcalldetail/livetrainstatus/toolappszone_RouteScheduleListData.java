/*
 * Adapter that shows one schedule row per map, filling three text views from the keys stationname,
 * from and to. Tapping a row stores the first space-separated word of the station text under the
 * traincode preference. It then opens either the timetable screen or the route result screen,
 * chosen by the hosting activity's boolean flag extra, which defaults to true.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class toolappszone_RouteScheduleListData extends BaseAdapter {
    static final String KEY_FROM = "from";
    static final String KEY_TO = "to";
    static final String KEY_STATION = "stationname";
    /**
     * Held by reference, not copied; getCount reports its current size.
     */
    List<HashMap<String, String>> row;
    Activity con;
    LayoutInflater inflater;
    SharedPreferences prefs;

    public toolappszone_RouteScheduleListData(Activity con, List<HashMap<String, String>> row) {
        try {
            this.row = row;
            this.con = con;
            inflater = (LayoutInflater) con.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.prefs = this.con.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getCount() {

        return row.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when no recycled view is given; a recycled view keeps its old text until
        // the setText calls below overwrite it.
        if (convertView == null) {
            try {
                vi = inflater.inflate(R.layout.trainschedulelistdata, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView stName = (TextView) vi.findViewById(R.id.trainname);
        TextView to = (TextView) vi.findViewById(R.id.to);
        TextView from = (TextView) vi.findViewById(R.id.from);

        // A key missing from the map yields null, which TextView shows as empty text.
        from.setText(row.get(position).get("from"));
        to.setText(row.get(position).get("to"));
        stName.setText(row.get(position).get("stationname"));

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // With no flag extra the default of true sends taps to the timetable screen.
                if (con.getIntent().getBooleanExtra("flag", true)) {
                    intent = new Intent(con, toolappszone_TimeTable.class);
                    // Splitting on a space keeps the first word, so a station text of "12345 NAME"
                    // stores "12345".
                    prefs.edit().putString("traincode", row.get(position).get("stationname").split(" ")[0]).commit();
                    con.startActivity(intent);
                } else {
                    intent = new Intent(con, toolappszone_RouteResult.class);
                    prefs.edit().putString("traincode", row.get(position).get("stationname").split(" ")[0]).commit();
                    con.startActivity(intent);
                }
            }
        });

        return vi;
    }
}
