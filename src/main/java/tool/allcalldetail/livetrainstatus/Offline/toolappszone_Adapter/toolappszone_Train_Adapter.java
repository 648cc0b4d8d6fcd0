/*
 * Shows a list of trains that run between two stations, one row per train, and can replace its
 * rows with a database search. The constructor keeps the caller's row list itself as data, so
 * filter, which clears and refills data, changes that caller's list too. getView reads fixed
 * columns of each row: 1 and 2 for the heading, 4 for the run days, 7 and 8 for the two times.
 * Both station labels come from the codes passed to the constructor, so they are the same on every
 * row.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_Train_Adapter extends BaseAdapter {
    private Context activity;
    /**
     * Shared by every instance and reassigned on each inflate; only getView reads it.
     */
    private static LayoutInflater inflater = null;
    ArrayList<ArrayList<String>> data =new ArrayList<>();
    /**
     * True until the first filter call; it decides whether filter copies data into store or store
     * back into data.
     */
    Boolean flag = true;
    /**
     * The empty-string initialisers of src_code and dst_code below run before this body, so the
     * values set here are the ones kept.
     */
    public toolappszone_Train_Adapter(Context activity, ArrayList<ArrayList<String>> data,String src_code,String dst_code) {
        this.activity = activity;
        this.data = data;

        this.src_code = src_code;
        this.dst_code = dst_code;

    }
    public int getCount() {
        return data.size();
    }
    public Object getItem(int position) {
        return null;
    }
    public long getItemId(int position) {
        return 0;
    }

    String src_code ="";
    String dst_code ="";

    ArrayList<ArrayList<String>> store =new ArrayList<>();
    ArrayList<ArrayList<String>> search_data =new ArrayList<>();

    /**
     * Replaces the rows with the trains the database returns for charText, then asks the list to
     * redraw. On the first call store receives the rows data held at that moment. On later calls
     * the else branch appends store to data, but data is emptied below before anything reads it,
     * so the shown rows are only the search result. A new database helper is created and opened on
     * every call.
     */
    public void filter (String charText )
    {
        if (flag)
            store.addAll(data);
        else
            data.addAll(store);

        flag = false;

        // Empties the previous result list before search_data is pointed at what the query
        // returns.
        search_data.removeAll(search_data);
        final toolappszone_DataAdapter myDbHelper = new toolappszone_DataAdapter(activity);
        myDbHelper.createDatabase();
        myDbHelper.open();
        search_data = myDbHelper.get_trains_by_search(charText);

        // Clearing and refilling, rather than reassigning, keeps data the same list object the
        // caller passed in, so the caller's list holds the search result as well.
        data.removeAll(data);
        data.addAll(search_data);
        notifyDataSetChanged();
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row comes with its ViewHolder as tag, so findViewById runs only once per
        // inflated row view.
        if (vi == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.toolappszone_listitem_stationsandtrains, null);
            holder = new ViewHolder();

            holder.train_name = (TextView) vi.findViewById(R.id.train_name);
            holder.from_station = (TextView) vi.findViewById(R.id.from_station);
            holder.from_time = (TextView) vi.findViewById(R.id.from_time);
            holder.to_station = (TextView) vi.findViewById(R.id.to_station);
            holder.to_time = (TextView) vi.findViewById(R.id.to_time);
            holder.trainroutelist_sunday = (TextView) vi.findViewById(R.id.trainroutelist_sunday);
            holder.trainroutelist_monday = (TextView) vi.findViewById(R.id.trainroutelist_monday);
            holder.trainroutelist_tuesday = (TextView) vi.findViewById(R.id.trainroutelist_tuesday);
            holder.trainroutelist_wednesday = (TextView) vi.findViewById(R.id.trainroutelist_wednesday);
            holder.trainroutelist_thursday = (TextView) vi.findViewById(R.id.trainroutelist_thursday);
            holder.trainroutelist_friday = (TextView) vi.findViewById(R.id.trainroutelist_friday);
            holder.trainroutelist_saturday = (TextView) vi.findViewById(R.id.trainroutelist_saturday);
            vi.setTag(holder);

        } else {

            holder = (ViewHolder) vi.getTag();
        }
        // Both tests are the same emptiness check; with no rows the view is returned unbound.
        if (!data.isEmpty() || data.size() != 0) {
            holder.train_name.setText(data.get(position).get(1)+": "+data.get(position).get(2));
            holder.from_station.setText(src_code);
            holder.from_time.setText(data.get(position).get(7));
            holder.to_station.setText(dst_code);
            holder.to_time.setText(data.get(position).get(8));

             // The days string (Monday first) is split into single characters behind a leading
             // blank, so index 1 is Monday and index 7 Sunday.
             holder.days_array = (" " + data.get(position).get(4).trim()).split("");

            //days_runs
            holder.sunday = holder.days_array[7];
            // Together with the Sunday read at index 7, these assume at least seven day
            // characters; a shorter string leaves days_array too short, and the read throws out of
            // getView, since nothing here catches it.
            holder.monday = holder.days_array[1];
            holder.tuesday = holder.days_array[2];
            holder.wednesday = holder.days_array[3];
            holder.thursday = holder.days_array[4];
            holder.friday = holder.days_array[5];
            holder.saturday = holder.days_array[6];

            // Each day gets green for an exact, case-sensitive "Y" and the low-light colour
            // otherwise, so a recycled row never keeps another train's day colours.
            if (holder.sunday.equals("Y")) {
                holder.trainroutelist_sunday.setTextColor(activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_sunday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.monday.equals("Y")) {
                holder.trainroutelist_monday.setTextColor(activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_monday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.tuesday.equals("Y")) {
                holder.trainroutelist_tuesday.setTextColor(activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_tuesday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.wednesday.equals("Y")) {
                holder.trainroutelist_wednesday.setTextColor(activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_wednesday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.thursday.equals("Y")) {
                holder.trainroutelist_thursday.setTextColor(activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_thursday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.friday.equals("Y")) {
                holder.trainroutelist_friday.setTextColor(activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_friday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }
            if (holder.saturday.equals("Y")) {
                holder.trainroutelist_saturday.setTextColor(activity.getResources().getColor(R.color.green));
            } else {
                holder.trainroutelist_saturday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
            }



        }
        return vi;
    }

    /**
     * Holds one row's views, plus the split days and per-day strings of the row it last bound,
     * which every bind overwrites.
     */
    public static class ViewHolder {

        TextView train_name;
        TextView train_no;
        TextView from_station;
        TextView from_time;
        TextView to_station;
        TextView to_time;
        TextView trainroutelist_sunday;
        TextView trainroutelist_monday;
        TextView trainroutelist_tuesday;
        TextView trainroutelist_wednesday;
        TextView trainroutelist_thursday;
        TextView trainroutelist_friday;
        TextView trainroutelist_saturday;
        String[] days_array;
        String sunday, monday, tuesday,wednesday, thursday, friday, saturday;
    }
}
