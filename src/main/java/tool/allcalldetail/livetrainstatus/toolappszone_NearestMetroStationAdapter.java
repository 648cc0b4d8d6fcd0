package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of the nearest-stations list from the parallel lists of names, codes and distances (km),
 * nearest first.
 */
public class toolappszone_NearestMetroStationAdapter extends BaseAdapter {

    private final ArrayList<String> names;
    private final ArrayList<String> codes;
    private final ArrayList<Double> distances;
    private final Activity activity;
    private final List<Integer> order = new ArrayList<>();

    public toolappszone_NearestMetroStationAdapter(ArrayList<String> names, ArrayList<String> codes, final ArrayList<Double> distances, Activity activity) {
        this.names = names;
        this.codes = codes;
        this.distances = distances;
        this.activity = activity;
        for (int i = 0; i < names.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(distances.get(a), distances.get(b));
            }
        });
    }

    @Override
    public int getCount() {
        return order.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(order.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.toolappszone_list_item_nearest_station, parent, false);
        }
        int i = order.get(position);
        ((TextView) convertView.findViewById(R.id.nearest_name)).setText(names.get(i));
        ((TextView) convertView.findViewById(R.id.nearest_code)).setText(codes.get(i));
        ((TextView) convertView.findViewById(R.id.nearest_distance)).setText(String.format("%.1f %s", distances.get(i), activity.getString(R.string.km)));
        return convertView;
    }
}
