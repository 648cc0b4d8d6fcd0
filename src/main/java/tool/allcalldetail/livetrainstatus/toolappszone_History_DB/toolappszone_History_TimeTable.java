package tool.allcalldetail.livetrainstatus.toolappszone_History_DB;

import android.content.Context;

/**
 * Keeps recent time table searches as train name/number text, listed newest first.
 */
public class toolappszone_History_TimeTable extends toolappszone_History_StationStatus {

    public toolappszone_History_TimeTable(Context context) {
        super(context, "time_table", "train_name_number");
    }
}
