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
 * Shows the recent trains-between-stations searches, one row each as kept by
 * toolappszone_History_SearchTrain: [sno, src, dst, day, month, year]. Undated searches hold day
 * "ZZ" and show no date.
 */
public class toolappszone_FindTrainRecentSearchCustomAdapter extends BaseAdapter {
    private Context activity;
    ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
    private LayoutInflater inflater = null;

    public toolappszone_FindTrainRecentSearchCustomAdapter(Context activity2, ArrayList<ArrayList<String>> data2) {
        this.activity = activity2;
        this.data = data2;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = this.inflater.inflate(R.layout.toolappszone_list_item_simple, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.textid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArrayList<String> row = this.data.get(position);
        String text = row.get(1) + "  →  " + row.get(2);
        if (!"ZZ".equals(row.get(3))) {
            text = text + "\n" + row.get(3) + "-" + row.get(4) + "-" + row.get(5);
        }
        holder.text.setText(text);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
    }
}
