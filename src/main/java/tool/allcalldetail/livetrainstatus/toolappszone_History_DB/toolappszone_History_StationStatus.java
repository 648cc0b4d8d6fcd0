/*
 * Stores search history strings in one SQLite table of the HistoryDB file and lists them newest
 * first by the AUTOINCREMENT sno, where a larger sno means a later insert. Calling ifAlreadyExists
 * first, and addData only when it returns false, keeps one row per value, with a repeated value
 * moving to the top. Subclasses pass their own table and column names.
 */
package tool.allcalldetail.livetrainstatus.toolappszone_History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Keeps recent live station board searches as station name/code text, listed newest first.
 */
public class toolappszone_History_StationStatus extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryDB",
            SNO = "sno";

    private static final int DATABASE_VERSION = 1;

    /**
     * Table and column names are set per instance and joined straight into the SQL of every
     * method.
     */
    private final String TABLE_NAME, VALUE;

    public toolappszone_History_StationStatus(Context context) {
        this(context, "station_status", "station_name_code");
    }

    /** A history of one text value per search, kept in its own table of HistoryDB. */
    protected toolappszone_History_StationStatus(Context context, String table, String column) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        TABLE_NAME = table;
        VALUE = column;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS " + TABLE_NAME + " ("
                + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " + VALUE + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops this table with all its history and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addData(String value) throws JSONException {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(VALUE, value);
        db.insert(TABLE_NAME, null, values);
        db.close();
        return true;
    }

    /** The newest ten entries, newest first. */
    public ArrayList<String> getAllData() {
        ArrayList<String> dbData = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows older than the newest ten stay in the table but are not returned.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + SNO + " DESC LIMIT 10", null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            dbData.add(cursor.getString(cursor.getColumnIndex(VALUE)));
        }
        cursor.close();
        return dbData;
    }

    /** An entry already kept is moved to the top, and true is returned so that it is not added twice. */
    public boolean ifAlreadyExists(String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row equal to value, so duplicates collapse into one. For example, with
        // rows sno 1 "A" and sno 2 "B", deleting "A" and inserting it again below gives sno 3 "A",
        // which is listed before "B".
        int deleted = db.delete(TABLE_NAME, VALUE + "=?", new String[]{value});
        if (deleted == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(VALUE, value);
        db.insert(TABLE_NAME, null, values);
        return true;
    }

    public boolean deleteAllData() {
        // Empties only this table; AUTOINCREMENT keeps counting sno on from the highest number
        // already used.
        this.getWritableDatabase().delete(TABLE_NAME, null, null);
        return true;
    }
}
