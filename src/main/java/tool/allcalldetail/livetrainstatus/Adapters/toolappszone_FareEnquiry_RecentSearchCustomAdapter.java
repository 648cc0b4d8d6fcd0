package tool.allcalldetail.livetrainstatus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.R;

/**
 * Lists recent fare searches, newest first. FareEnquiry gives 4-field rows (sno, src, dst, train);
 * TrainFare gives 9-field rows (sno, src, dst, day, month, year, train, quota, class). The seat
 * availability and trains-between adapters show their rows through it with their own text.
 */
public class toolappszone_FareEnquiry_RecentSearchCustomAdapter extends BaseAdapter {
    private Context activity;
    ArrayList<ArrayList<String>> data;

    public toolappszone_FareEnquiry_RecentSearchCustomAdapter(Context activity, ArrayList<ArrayList<String>> data) {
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
        ((TextView) convertView.findViewById(R.id.textid)).setText(text(data.get(position)));
        return convertView;
    }

    /** The row's text; the other recent-search adapters give their own. */
    protected String text(ArrayList<String> row) {
        return row.size() > 4
                ? row.get(6) + "  (" + row.get(8) + ", " + row.get(7) + ")\n" + row.get(1) + "  →  " + row.get(2)
                : row.get(3) + "\n" + row.get(1) + "  →  " + row.get(2);
    }
}
