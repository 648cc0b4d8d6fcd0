/*
 * Keeps a newest-first history of train name/number strings in the platform_enquiry table of the
 * shared HistoryDB database. A stored value is moved ahead by ifAlreadyExists, which deletes it
 * and inserts it again with a new sno. addData stores new values, and getAllData lists the ten
 * most recent. The order comes only from the AUTOINCREMENT sno column.
 */
package tool.allcalldetail.livetrainstatus.toolappszone_History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class toolappszone_History_PlatformEnquiry extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryDB",
            TABLE_NAME = "platform_enquiry",
            SNO = "sno",
            TRAIN_NAME_NUMBER = "train_name_number";

    private static final int DATABASE_VERSION = 1;

    public toolappszone_History_PlatformEnquiry(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this when the database file is first created. The table name is
     * written literally here, not taken from TABLE_NAME.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "create table IF NOT EXISTS platform_enquiry ("
                + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TRAIN_NAME_NUMBER + " text)";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Drops all stored rows and recreates the empty table, so nothing is carried over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS platform_enquiry");
        onCreate(db);
    }

    /**
     * Leaving sno unset lets SQLite assign the next AUTOINCREMENT number. The method returns false
     * only if an exception is raised while opening the database or inserting.
     */
    public boolean addData(String trainNameNumber) throws JSONException {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(TRAIN_NAME_NUMBER, trainNameNumber);

            // Inserting Row
            db.insert(TABLE_NAME, null, values);
            db.close(); // Closing database connection
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: " + e.getMessage());
            return false;
        }
    }

    public ArrayList<String> getAllData() {
        ArrayList<String> dbData = new ArrayList<>();

        // With rows 1 to 13 stored, rows 13 down to 4 are returned, newest first. An empty table
        // gives an empty list.
        String selectQuery = "select * from platform_enquiry ORDER BY sno DESC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            dbData.add(cursor.getString(cursor.getColumnIndex(TRAIN_NAME_NUMBER)));
        }

        return dbData;
    }

    // An existing entry is moved to the top by deleting it and inserting it again.
    public boolean ifAlreadyExists(String trainNameNumber) {
        String selectQuery = "select * from " + TABLE_NAME + " where " + TRAIN_NAME_NUMBER + "=?";
        SQLiteDatabase db = this.getReadableDatabase();

        // String.valueOf turns a null argument into the text "null", which matches only a stored
        // "null" string.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(trainNameNumber)});

        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            return false;
        }
        // Example: rows 5 and 6 exist. Matching row 5 deletes it and re-inserts the value as row
        // 7, so it heads the list. Only the first matching row is moved.
        String sno = cursor.getString(cursor.getColumnIndex(SNO));
        boolean oldValdeleted = deleteData(sno);
        if (oldValdeleted) {
            try {
                addData(trainNameNumber);
            } catch (Exception e) {
                // addData declares JSONException, so this catch is required. The result is true
                // either way.
                return true;
            }
        }
        // True means a match was found, whatever the outcome of the delete and re-insert.
        return true;
    }

    /**
     * The text key is compared numerically with sno. The method returns true whenever execSQL
     * raises no exception, even when no row had that sno.
     */
    public boolean deleteData(String key) {

        boolean deleted = false;
        String selectQuery = "delete from " + TABLE_NAME + " where " + SNO + " = ?";

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL(selectQuery, new Object[]{key});
            deleted = true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e.getMessage());
        }

        return deleted;
    }

    /**
     * SQLite keeps the AUTOINCREMENT counter, so the next insert continues above the highest sno
     * ever used.
     */
    public boolean deleteAllData() {

        boolean deleted = false;
        String selectQuery = "delete from platform_enquiry";

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL(selectQuery);
            deleted = true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e.getMessage());
        }

        return deleted;
    }

}
