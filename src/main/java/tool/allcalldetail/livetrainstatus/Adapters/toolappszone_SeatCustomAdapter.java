/*
 * Shows a seat status for each date as list rows, pairing the i-th entry of the date list with the
 * i-th entry of the status list. When the date list is empty, it reports one row carrying a
 * no-data message instead of showing an empty list. Dates in yyyy-MM-dd form are rewritten as day,
 * short English month name and year. Anything that fails to parse is shown exactly as given.
 */
package tool.allcalldetail.livetrainstatus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_SeatCustomAdapter extends BaseAdapter {
    private Context activity;
    ArrayList<String> sa_date = new ArrayList<String>();
    ArrayList<String> sa_status = new ArrayList<String>();
    String class_code;
    private LayoutInflater inflater = null;

    public toolappszone_SeatCustomAdapter(Context activity, ArrayList<String> dates, ArrayList<String> statuses, String cls) {
        this.activity = activity;
        this.sa_date = dates;
        this.sa_status = statuses;
        this.class_code = cls;
    }

    public int getCount() {
        // An empty date list still yields one row so that getView can show the no-data text. The
        // emptiness check in getView mirrors this one, so position 0 is never used to index the
        // empty lists.
        if (this.sa_date.size() <= 0) {
            return 1;
        }
        return this.sa_date.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = this.inflater.inflate(R.layout.toolappszone_seatresult_row, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.status1 = (TextView) convertView.findViewById(R.id.status1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // In the no-data row only the status text is set, and the date view keeps whatever the
        // layout or a recycled row left in it.
        if (this.sa_date.size() <= 0) {
            holder.status1.setText(this.activity.getResources().getString(R.string.text_no_data));
        } else {
            try {
                // Both patterns use an English locale, so month names don't follow the device
                // language. sa_status must hold at least as many entries as sa_date, because the
                // same position indexes both lists.
                Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(this.sa_date.get(position));
                holder.date.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(d));
                holder.status1.setText(this.sa_status.get(position));
            } catch (Exception e) {
                holder.date.setText(this.sa_date.get(position));
                holder.status1.setText(this.sa_status.get(position));
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView date;
        public TextView status1;

        public ViewHolder() {
        }
    }
}
