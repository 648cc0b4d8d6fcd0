package tool.allcalldetail.livetrainstatus.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.R;

/**
 * Recent seat availability searches. Each item is a history row [sno, src, dst, day, month, year,
 * train]; a route search has an empty train, a search without a date has "ZZ" as its day.
 */
public class toolappszone_SeatAvailability_RecentSearchCustomAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList data;

    public toolappszone_SeatAvailability_RecentSearchCustomAdapter(Activity activity, ArrayList data) {
        this.activity = activity;
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.toolappszone_list_item_simple, parent, false);
        }
        ArrayList<String> row = (ArrayList<String>) data.get(position);
        String text = row.get(1) + "  →  " + row.get(2);
        if (!row.get(6).trim().isEmpty()) {
            text = row.get(6) + "\n" + text;
        }
        if (!row.get(3).trim().equalsIgnoreCase("ZZ")) {
            text = text + "\n" + row.get(3) + "-" + row.get(4) + "-" + row.get(5);
        }
        ((TextView) convertView.findViewById(R.id.textid)).setText(text);
        return convertView;
    }
}
