package tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The same helper as com.dorrelix.toolappszone_db.toolappszone_DataHelper, under the name this
 * package's toolappszone_DataAdapter uses: both adapters read the one bundled database.
 */
public class toolappszone_DataHelper extends com.dorrelix.toolappszone_db.toolappszone_DataHelper
{
    public toolappszone_DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }
}
