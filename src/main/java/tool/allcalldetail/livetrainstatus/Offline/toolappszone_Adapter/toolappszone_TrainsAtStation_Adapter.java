/*
 * Lists the trains that call at a station and narrows them with a text filter. Two parallel row
 * lists are matched by index: train_data gives number, name and run days, and train_arrival gives
 * the arrival time, so row i of one belongs to row i of the other. The constructor copies both
 * into search_data and search_train_arrival, and filter rebuilds the shown lists from those copies
 * while keeping the pairs aligned. getView binds one row and silently drops any exception it
 * meets.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_TrainsAtStation_Adapter extends BaseAdapter {

    private Context activity;
    private static LayoutInflater inflater = null;
    ArrayList<ArrayList<String>> train_data =new ArrayList<>();
    ArrayList<ArrayList<String>> search_data =new ArrayList<>();
    ArrayList<ArrayList<String>> train_arrival =new ArrayList<>();
    ArrayList<ArrayList<String>> search_train_arrival =new ArrayList<>();


    /**
     * train_data and train_arrival stay the caller's own lists, while the two search lists get
     * their rows here. The full set can then be restored after filter has emptied the shown lists;
     * rows added to the caller's lists later are not in the copies.
     */
    public toolappszone_TrainsAtStation_Adapter(Context activity, ArrayList<ArrayList<String>> train_data,ArrayList<ArrayList<String>> train_arrival) {
        this.activity = activity;
        this.train_data = train_data;
        this.train_arrival = train_arrival;

        search_data.addAll(this.train_data);
        search_train_arrival.addAll(this.train_arrival);
    }

    /**
     * Column 1 is matched as a case-sensitive substring and column 2 ignoring case. For example,
     * "129" keeps a row whose column 1 is "12951", and "raj" keeps one whose column 2 is
     * "Rajdhani". An empty string restores every saved row, and a null charText throws at
     * length().
     */
    public void filter (String charText )
    {
        // Emptying in place changes the caller's lists too, since these are the objects passed to
        // the constructor.
        train_data.removeAll(train_data);
        train_arrival.removeAll(train_arrival);

        if(charText.length() != 0) {

            for (int i = 0; i < search_data.size(); i++) {

                if (search_data.get(i).get(1).contains(charText) || search_data.get(i).get(2).toLowerCase().contains(charText.toLowerCase())) {
                    train_data.add(search_data.get(i));
                    // The arrival row at the same index goes in with it, which keeps the two shown
                    // lists aligned; search_train_arrival must be at least as long as search_data
                    // or get(i) throws.
                    train_arrival.add(search_train_arrival.get(i));
                    System.out.println("MATCHED:: Numbers::" + search_data.get(i).get(1) + " matches " + charText);
                }
            }
        }else {
            train_data.addAll(search_data);
            train_arrival.addAll(search_train_arrival);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return train_data.size();
    }
    public Object getItem(int position) {
        return null;
    }
    public long getItemId(int position) {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View vi, ViewGroup parent) {
        toolappszone_TrainsAtStation_Adapter.ViewHolder holder;
        // A recycled row comes with its ViewHolder as tag, so findViewById runs only once per
        // inflated row view.
        if (vi == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.toolappszone_listitem_trains, null);
            holder = new toolappszone_TrainsAtStation_Adapter.ViewHolder();

            holder.listitem_trainname = (TextView) vi.findViewById(R.id.listitem_trainname);
            holder.listitem_trainnumber = (TextView) vi.findViewById(R.id.listitem_trainnumber);
            holder.listitem_arrivaltime = (TextView) vi.findViewById(R.id.listitem_arrivaltime);
            holder.trainslist_sunday = (TextView) vi.findViewById(R.id.trainslist_sunday);
            holder.trainslist_monday = (TextView) vi.findViewById(R.id.trainslist_monday);
            holder.trainslist_tuesday = (TextView) vi.findViewById(R.id.trainslist_tuesday);
            holder.trainslist_wednesday = (TextView) vi.findViewById(R.id.trainslist_wednesday);
            holder.trainslist_thursday = (TextView) vi.findViewById(R.id.trainslist_thursday);
            holder.trainslist_friday = (TextView) vi.findViewById(R.id.trainslist_friday);
            holder.trainslist_saturday = (TextView) vi.findViewById(R.id.trainslist_saturday);

            vi.setTag(holder);

        } else {

            holder = (toolappszone_TrainsAtStation_Adapter.ViewHolder) vi.getTag();
        }


        // The whole bind sits in one try, so a missing column or arrival row stops binding at that
        // field and the rest of the row keeps what the recycled view showed before.
        if (!train_data.isEmpty() || train_data.size() != 0) {
try{
    holder.listitem_trainnumber.setText("Train Number: " + train_data.get(position).get(1));
    holder.listitem_trainname.setText(train_data.get(position).get(2));
    holder.listitem_arrivaltime.setText("Arrival Time: " + train_arrival.get(position).get(1));

    // Index 0 is read as Monday and index 6 as Sunday; a day that is not "Y" is reset to the
    // low-light colour, so a reused row keeps no other train's green. A string too short for
    // index 6 falls into the empty catch, leaving the colours of the days after it as they were.
    String[] days = (train_data.get(position).get(4).trim()).split("");


    if (days[0].equalsIgnoreCase("Y"))
        holder.trainslist_monday.setTextColor(activity.getResources().getColor(R.color.green));
    else
        holder.trainslist_monday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
    if (days[1].equalsIgnoreCase("Y"))
        holder.trainslist_tuesday.setTextColor(activity.getResources().getColor(R.color.green));
    else
        holder.trainslist_tuesday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
    if (days[2].equalsIgnoreCase("Y"))
        holder.trainslist_wednesday.setTextColor(activity.getResources().getColor(R.color.green));
    else
        holder.trainslist_wednesday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
    if (days[3].equalsIgnoreCase("Y"))
        holder.trainslist_thursday.setTextColor(activity.getResources().getColor(R.color.green));
    else
        holder.trainslist_thursday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
    if (days[4].equalsIgnoreCase("Y"))
        holder.trainslist_friday.setTextColor(activity.getResources().getColor(R.color.green));
    else
        holder.trainslist_friday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
    if (days[5].equalsIgnoreCase("Y"))
        holder.trainslist_saturday.setTextColor(activity.getResources().getColor(R.color.green));
    else
        holder.trainslist_saturday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));
    if (days[6].equalsIgnoreCase("Y"))
        holder.trainslist_sunday.setTextColor(activity.getResources().getColor(R.color.green));
    else
        holder.trainslist_sunday.setTextColor(activity.getResources().getColor(R.color.ultraLightGray_Lowlight));

}catch (Exception e){}

        }


        return vi;
    }

    /**
     * Caches one row's views so a recycled row skips the lookups.
     */
    public static class ViewHolder {
        TextView listitem_trainnumber;
        TextView listitem_trainname;
        TextView listitem_arrivaltime;
        TextView trainslist_sunday;
        TextView trainslist_monday;
        TextView trainslist_tuesday;
        TextView trainslist_wednesday;
        TextView trainslist_thursday;
        TextView trainslist_friday;
        TextView trainslist_saturday;
    }
}
