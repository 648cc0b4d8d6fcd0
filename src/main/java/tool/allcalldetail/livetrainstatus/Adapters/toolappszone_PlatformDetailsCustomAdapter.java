/*
 * Backs a list of station rows, each a string map read by the keys stationName, platform,
 * arrivalTime and departureTime, and filters that list in place. The constructor keeps the
 * caller's list as the displayed list and copies its entries into a second list that serves as the
 * unfiltered source. searchStation rebuilds the displayed list from that copy and tells the list
 * view to redraw. getView then binds the entry at each position into a recycled row.
 */
package tool.allcalldetail.livetrainstatus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_PlatformDetailsCustomAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Context activity;
    ArrayList<HashMap<String, String>> map;

    /**
     * Snapshot of the entries present at construction. Every search refills the displayed list
     * from here, so entries added to the caller's list later are dropped by the next search.
     */
    ArrayList<HashMap<String, String>> search_map = new ArrayList<HashMap<String, String>>();

    public toolappszone_PlatformDetailsCustomAdapter(Context activity, ArrayList<HashMap<String, String>> list) {
        this.activity = activity;
        this.map = list;
        this.search_map.addAll(this.map);
    }

    public void searchStation(String searchText) {

        // Clears the displayed list, which is the same object the caller passed in, so the
        // caller's list also ends up filtered. Matching is a case-insensitive substring test: for
        // example "jun" keeps a station named "Junction". Empty text restores every stored entry.
        map.removeAll(map);
        if (searchText.length() != 0) {
            for (int i = 0; i < search_map.size(); i++) {
                String stationName = search_map.get(i).get("stationName");
                if (stationName.toLowerCase().contains(searchText.toLowerCase())) {
                    map.add(search_map.get(i));
                    System.out.println("MATCHED:: Numbers::" + search_map.get(i).get("stationName") + " matches " + searchText);
                }
            }
        } else {
            map.addAll(search_map);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.map.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its four TextViews are looked up only when no recycled row is
        // offered. Otherwise the holder cached in the row's tag is reused.
        if (convertView == null) {
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.toolappszone_platform_details_list, null);
            holder = new ViewHolder();
            holder.station_name = (TextView) convertView.findViewById(R.id.station_name);
            holder.platform_no = (TextView) convertView.findViewById(R.id.platform_no);
            holder.arr = (TextView) convertView.findViewById(R.id.arr);
            holder.dep = (TextView) convertView.findViewById(R.id.dep);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (this.map.size() > 0) {
            holder.station_name.setText(this.map.get(position).get("stationName"));
            holder.platform_no.setText(this.map.get(position).get("platform"));
            holder.arr.setText(this.map.get(position).get("arrivalTime"));
            holder.dep.setText(this.map.get(position).get("departureTime"));
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView station_name;
        public TextView arr;
        public TextView dep;
        public TextView platform_no;
    }
}
