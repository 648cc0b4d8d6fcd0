/*
 * Adapts a list of string maps to list rows, each showing the map's "date" value and its "class1"
 * value in a row layout. The adapter keeps the caller's list reference rather than a copy, so
 * changes the caller makes to that list show once the list view redraws.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class toolappszone_SeatResultListData extends BaseAdapter {
    List<HashMap<String, String>> row;
    Activity con;
    LayoutInflater inflater;
    SharedPreferences prefs;
    static final String KEY_DATE = "date";
    static final String KEY_CLASS1 = "class1";
    static final String KEY_CLASS2 = "class2";
    String class1, class2;

    public toolappszone_SeatResultListData(Activity con, List<HashMap<String, String>> row, String class1, String class2) {
        try {
            this.row = row;
            this.con = con;
            this.class1 = class1;
            this.class2 = class2;
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = this.con.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return row.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row map, so callers needing the data must
        // index into the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        // A recycled view is reused as it is. Only a fresh row is inflated, and it is not attached
        // to the parent.
        if (vi == null) {
            try {
                vi = inflater.inflate(R.layout.toolappszone_seatresult_row, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextView date = (TextView) vi.findViewById(R.id.date);
        TextView status = (TextView) vi.findViewById(R.id.status1);
        // A map without the "class1" or "date" key yields null, which leaves that text empty.
        status.setText(row.get(position).get(KEY_CLASS1));
        date.setText(row.get(position).get(KEY_DATE));
        return vi;
    }
}
