/*
 * Lists the stored alarms in a tab. onCreateView reads every alarm row from the SQLite helper and
 * binds the rows through the custom adapter. Each time the tab becomes visible, the rows are read
 * again and passed to that same adapter.
 */
package tool.allcalldetail.livetrainstatus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class toolappszone_AlarmHistory_Tab2 extends Fragment {
    toolappszone_AlarmHistroyCustomAdapter customAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.toolappszone_alarmhistory_fragment_tab2, container, false);
        ListView history_listview = (ListView) v.findViewById(R.id.alarm_history_lv);

        customAdapter = new toolappszone_AlarmHistroyCustomAdapter(getActivity(), new toolappszone_Alarm_SQLite(getActivity()).getAllAlarmData());
        history_listview.setAdapter(customAdapter);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Only the visible case reloads, so alarms added or deleted elsewhere show up when the
        // user returns to this tab.
        if (visible) {
            // Reload the alarm list from the database
            customAdapter.dataChanged(new toolappszone_Alarm_SQLite(getActivity()).getAllAlarmData());
            System.out.println("--:Fragment Visible:--");
        }
    }
}
