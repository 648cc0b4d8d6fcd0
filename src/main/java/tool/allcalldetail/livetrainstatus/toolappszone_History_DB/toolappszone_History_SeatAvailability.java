package tool.allcalldetail.livetrainstatus.toolappszone_History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Keeps recent seat availability searches. Each row lists sno, source, destination, day, month,
 * year and train (empty for a route search), newest first.
 */
public class toolappszone_History_SeatAvailability extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryDB";

    private static final int DATABASE_VERSION = 1;

    private final String TABLE_NAME;
    private final String[] COLUMNS;

    public toolappszone_History_SeatAvailability(Context context) {
        this(context, "seat_availability", "src", "dst", "day", "month", "year", "train_name_number");
    }

    /** A history of searches, one text column per field, kept in its own table of HistoryDB. */
    protected toolappszone_History_SeatAvailability(Context context, String table, String... columns) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        TABLE_NAME = table;
        COLUMNS = columns;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS " + TABLE_NAME + " (sno INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" text, ", COLUMNS) + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addData(String src, String dst, String day, String month, String year, String train) throws JSONException {
        return insert(src, dst, day, month, year, train);
    }

    protected boolean insert(String... row) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], row[i]);
        }
        this.getWritableDatabase().insert(TABLE_NAME, null, values);
        return true;
    }

    /** The newest ten searches, newest first. */
    public ArrayList<ArrayList<String>> getAllData() {
        ArrayList<ArrayList<String>> dbData = new ArrayList<>();
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from " + TABLE_NAME + " ORDER BY sno DESC LIMIT 10", null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ArrayList<String> row = new ArrayList<>();
            for (int i = 0; i <= COLUMNS.length; i++) {
                row.add(cursor.getString(i));
            }
            dbData.add(row);
        }
        cursor.close();
        return dbData;
    }

    /** A search already kept is moved to the top, and true is returned so that it is not added twice. */
    public boolean ifAlreadyExists(String src, String dst, String day, String month, String year, String train) {
        return moveToTop(src, dst, day, month, year, train);
    }

    protected boolean moveToTop(String... row) {
        int deleted = this.getWritableDatabase().delete(TABLE_NAME, String.join("=? AND ", COLUMNS) + "=?", row);
        return deleted != 0 && insert(row);
    }

    public boolean deleteAllData() {
        this.getWritableDatabase().delete(TABLE_NAME, null, null);
        return true;
    }
}
