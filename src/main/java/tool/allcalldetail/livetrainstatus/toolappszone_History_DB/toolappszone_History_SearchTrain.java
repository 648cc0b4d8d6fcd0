package tool.allcalldetail.livetrainstatus.toolappszone_History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Keeps recent trains-between-stations searches (sno, source, destination, day, month, year),
 * newest first, and creates the tables of every history helper in the shared HistoryDB file.
 */
public class toolappszone_History_SearchTrain extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryDB",
            TABLE_NAME = "search_train";
    private static final String[] COLUMNS = {"src", "dst", "day", "month", "year"};

    private static final int DATABASE_VERSION = 1;

    private final Context context;

    public toolappszone_History_SearchTrain(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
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

    public boolean addData(String src, String dst, String day, String month, String year) throws JSONException {
        String[] row = {src, dst, day, month, year};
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
    public boolean ifAlreadyExists(String src, String dst, String day, String month, String year) {
        int deleted = this.getWritableDatabase().delete(TABLE_NAME, String.join("=? AND ", COLUMNS) + "=?",
                new String[]{src, dst, day, month, year});
        if (deleted == 0) {
            return false;
        }
        try {
            addData(src, dst, day, month, year);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public boolean deleteAllData() {
        this.getWritableDatabase().delete(TABLE_NAME, null, null);
        return true;
    }

    // HistoryDB has one version for all helpers, so only the first helper to open it runs its own
    // onCreate: the splash creates every helper's table here, each from that helper's own onCreate.
    public void createSeatAvailabilityTable() {
        new toolappszone_History_SeatAvailability(context).onCreate(getWritableDatabase());
    }

    public void createTT_Table() {
        new toolappszone_History_TimeTable(context).onCreate(getWritableDatabase());
    }

    public void createLiveStatus_Table() {
        new toolappszone_History_LiveStatus(context).onCreate(getWritableDatabase());
    }

    public void createPnrStatus_Table() {
        new toolappszone_History_PnrStatus(context).onCreate(getWritableDatabase());
    }

    public void createFareEnquiryTable() {
        new toolappszone_History_FareEnquiry(context).onCreate(getWritableDatabase());
        new toolappszone_History_Fare(context).onCreate(getWritableDatabase());
    }

    public void createStationStatus_Table() {
        new toolappszone_History_StationStatus(context).onCreate(getWritableDatabase());
    }

    public void createRouteSchedule_Table() {
        new toolappszone_History_RouteSchedule(context).onCreate(getWritableDatabase());
    }

    public void createCoachLocator_Table() {
        new toolappszone_History_CoachLocator(context).onCreate(getWritableDatabase());
    }

    public void createPlatformEnquiry_Table() {
        new toolappszone_History_PlatformEnquiry(context).onCreate(getWritableDatabase());
    }
}
