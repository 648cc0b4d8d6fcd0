/*
 * Stores station alarm records in one SQLite table where every column, including the coordinates
 * and radius, is text. The helper creates the table on first open, and on any version bump it
 * drops and rebuilds it, discarding stored rows. addAlarmData inserts one row, getAllAlarmData
 * reads every row back as a five-string list in column order, and deleteRow removes rows that
 * match a uuid. Each method opens its own database handle, and the two writers close it after use.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONException;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_Alarm_SQLite extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "AlarmDB";
    /**
     * Raising this value makes onUpgrade run on existing installs, which wipes every saved alarm.
     */
    private static final int DATABASE_VERSION = 1 ;
    private static final String TABLE_NAME = "alarm_records";

    /**
     * These column names are used both for writing and for the getColumnIndex lookups, so they
     * must match the names in the create statement.
     */
    private static final String UUID = "uuid";

    private static final String STATION_NAME = "station_name";

    private static final String RADIUS = "radius";

    private static final String STATION_LAT = "station_lat";

    private static final String STATION_LONG = "station_long";


    public toolappszone_Alarm_SQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so the same uuid can be stored more
        // than once, and deleteRow then removes every copy.
        db.execSQL("create table IF NOT EXISTS "+ TABLE_NAME +" (uuid text, station_name text, radius text, station_lat text, station_long text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns true once insert has been called; insert's own result is not checked, so false comes
     * only from a thrown exception, such as the database failing to open.
     */
    public boolean addAlarmData(  String uuid, String station_name, String radius, String station_lat, String station_long) throws JSONException
    {
        try {
            SQLiteDatabase database = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put(UUID,uuid) ;
            contentValues.put(STATION_NAME,station_name) ;
            contentValues.put(RADIUS,radius) ;
            contentValues.put(STATION_LAT,station_lat) ;
            contentValues.put(STATION_LONG,station_long) ;

            database.insert(TABLE_NAME,null,contentValues) ;
            database.close();

            return true;
        }
        catch (Exception e)
        {
            System.out.println("Exception::: "+e.getMessage());

            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);

            new StringBuilder().append("CATCH - Alarm-SQLite - addAlarmData - ").append(e.getMessage());

            return false;
        }
    }

    /**
     * Each inner list holds uuid, station name, radius, latitude and longitude in that order, and
     * callers rely on those positions.
     */
    public ArrayList<ArrayList<String>> getAllAlarmData()
    {
        ArrayList<ArrayList<String>> array_list = new ArrayList<ArrayList<String>>();

        SQLiteDatabase database = this.getReadableDatabase();

        String query = "select * from "+TABLE_NAME;


        Cursor records = database.rawQuery(query, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        records.moveToFirst();

        while (!records.isAfterLast())
        {
            ArrayList<String> temp_array = new ArrayList<String>() ;

            temp_array.add( records.getString(records.getColumnIndex(UUID)));
            temp_array.add( records.getString(records.getColumnIndex(STATION_NAME)));
            temp_array.add( records.getString(records.getColumnIndex(RADIUS)));
            temp_array.add( records.getString(records.getColumnIndex(STATION_LAT)));
            temp_array.add( records.getString(records.getColumnIndex(STATION_LONG)));

            array_list.add(temp_array);

            records.moveToNext();
        }

        return array_list;
    }

    /**
     * Deletes every row whose uuid equals the argument; zero matches still returns true. The
     * database is opened outside the try, so a failure to open propagates instead of returning
     * false.
     */
    public boolean deleteRow( String uuid)
    {
        SQLiteDatabase database = this.getWritableDatabase();

        try {

            database.delete(TABLE_NAME,UUID+" = ?",new String []{uuid}) ;

            database.close();

            return true;
        }
        catch (Exception e)
        {
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - Alarm-SQLite - deleteRow - ").append(e.getMessage());
            return false;
        }
    }
}
