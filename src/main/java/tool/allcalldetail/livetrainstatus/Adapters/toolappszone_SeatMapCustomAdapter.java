/*
 * Lists coaches from two parallel arrays. Each row shows the values entry on a FancyButton and the
 * names entry as text beside it. The row count comes from names alone, so values must be at least
 * as long as names.
 */
package tool.allcalldetail.livetrainstatus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mehdi.sakout.fancybuttons.FancyButton;

import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_SeatMapCustomAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private Context activity;
    String[] names;
    String[] values;

    public toolappszone_SeatMapCustomAdapter(Context activity, String[] name, String[] value) {
        this.activity = activity;
        this.names = name;
        this.values = value;
    }

    public int getCount() {
        return this.names.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its two views cached in its tag only when no recycled row is
        // offered. Otherwise the cached holder is reused.
        if (convertView == null) {
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.toolappszone_listitem_seatmap, null);
            holder = new ViewHolder();
            holder.coach_initials = (FancyButton) convertView.findViewById(R.id.coach_initials);
            holder.coach_name = (TextView) convertView.findViewById(R.id.coach_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With names empty, getCount is zero, so getView is only reached when this check passes.
        if (this.names.length > 0) {
            holder.coach_initials.setText(this.values[position]);
            holder.coach_name.setText(this.names[position]);
        }
        return convertView;
    }

    public static class ViewHolder {
        public FancyButton coach_initials;
        public TextView coach_name;
    }
}
