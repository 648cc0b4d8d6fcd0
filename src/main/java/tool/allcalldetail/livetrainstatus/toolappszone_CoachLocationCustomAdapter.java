/*
 * Adapter for a ListView that draws a train's coaches in order, one row per coach. Each row shows
 * its 1-based position, the coach code from coach_array and the name from map at the same index.
 * It picks a start, middle or end background by position, and hides the joiner only on the first
 * row. Rows are reused through the ViewHolder stored as each view's tag.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class toolappszone_CoachLocationCustomAdapter extends BaseAdapter {

    private Context activity;
    /**
     * map sets the row count, and coach_array is read at the same index, so coach_array must be at
     * least as long as map.
     */
    ArrayList<String> map ,coach_array;
    /**
     * Static, so it is shared across all instances; it is reassigned each time a new row is
     * inflated.
     */
    private static LayoutInflater inflater = null;

    public toolappszone_CoachLocationCustomAdapter(Context a, ArrayList<String> coaches, ArrayList<String> coach_array) {
        activity = a;
        this.map = coaches;
        this.coach_array = coach_array;
    }

    @Override
    public int getCount() {
        return map.size();
    }
    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data, so callers must read the lists directly.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder {
        public TextView coach, pos, coach_name;
        public LinearLayout coach_layout,joiner;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // Only a new row is inflated and has its views looked up once; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {

            inflater = (LayoutInflater) activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            vi = inflater.inflate(R.layout.toolappszone_coach_location_list, null);
            holder = new ViewHolder();
            holder.coach = (TextView) vi.findViewById(R.id.coach);
            holder.pos = (TextView) vi.findViewById(R.id.pos);
            holder.coach_name = (TextView) vi.findViewById(R.id.coach_name);
            holder.coach_layout=(LinearLayout) vi.findViewById(R.id.coach_layout);
            holder.joiner=(LinearLayout) vi.findViewById(R.id.joiner);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        if(map.size()>0){
            // Position 0 shows as "1. ".
            holder.pos.setText(String.valueOf(position + 1) + ". ");
            holder.coach.setText(coach_array.get(position));
            holder.coach_name.setText(map.get(position));
            // A single-coach list takes this first branch, so it gets the start background and no
            // joiner even though it is also the last row.
            if(position==0) {
                holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_start));
                holder.joiner.setVisibility(View.GONE);
            }
            else if(position==map.size()-1) {
                holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_end));
                holder.joiner.setVisibility(View.VISIBLE);
            }
            else {
                holder.coach_layout.setBackground(activity.getResources().getDrawable(R.drawable.coach_middle));
                holder.joiner.setVisibility(View.VISIBLE);
            }
        }
        return vi;
    }
}
