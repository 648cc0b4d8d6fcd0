/*
 * Adapts three parallel lists into list rows, one per name, each showing the name, code and
 * distance at the same index. The count comes from names alone, so codes and distances must hold
 * at least as many entries or getView fails on the index.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the nearest-stations list from the parallel lists of names, codes and distances (km),
 * in the order they are given.
 */
public class toolappszone_NearestMetroStationAdapter extends BaseAdapter {

    private final ArrayList<String> names;
    private final ArrayList<String> codes;
    private final ArrayList<Double> distances;
    private final Activity activity;

    public toolappszone_NearestMetroStationAdapter(ArrayList<String> names, ArrayList<String> codes, ArrayList<Double> distances, Activity activity) {
        this.names = names;
        this.codes = codes;
        this.distances = distances;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all three fields are rewritten on every call, so no
        // text is left over from another station. The distance gets one decimal and the km string,
        // so 2.36 shows as "2.4" followed by the unit.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.toolappszone_list_item_nearest_station, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.nearest_name)).setText(names.get(position));
        ((TextView) convertView.findViewById(R.id.nearest_code)).setText(codes.get(position));
        ((TextView) convertView.findViewById(R.id.nearest_distance)).setText(String.format("%.1f %s", distances.get(position), activity.getString(R.string.km)));
        return convertView;
    }
}
