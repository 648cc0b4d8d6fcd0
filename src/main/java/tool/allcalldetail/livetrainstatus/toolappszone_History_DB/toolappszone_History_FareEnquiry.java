/*
 * Keeps a newest-first history of source, destination and train searches in the
 * toolappszone_fare_enquiry table of the shared HistoryDB database. ifAlreadyExists matches all
 * three fields and, on a match, deletes the row and inserts it again so that it gets a new sno.
 * addData stores a combination not seen before. getAllData returns the ten newest rows as
 * four-string lists. The order comes only from the AUTOINCREMENT sno column.
 */
package tool.allcalldetail.livetrainstatus.toolappszone_History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class toolappszone_History_FareEnquiry extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HistoryDB",
            TABLE_NAME = "toolappszone_fare_enquiry",
            SNO = "sno",
            SRC = "src",
            DST = "dst",
            TRAIN_NAME_NUMBER = "train_name_number";

    /**
     * SQLiteOpenHelper calls onUpgrade when the version stored in the file is lower than this one.
     */
    private static final int DATABASE_VERSION = 1;

    public toolappszone_History_FareEnquiry(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "create table IF NOT EXISTS " + TABLE_NAME + " ("
                + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SRC + " text, "
                + DST + " text, "
                + TRAIN_NAME_NUMBER + " text)";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Drops every stored search and recreates the empty table, so nothing is carried over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * sno is omitted so SQLite assigns the next AUTOINCREMENT number. The method returns false
     * only when opening the database or inserting raises an exception.
     */
    public boolean addData(String src, String dst, String trainNameNumber) throws JSONException {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(SRC, src);
            values.put(DST, dst);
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

    /**
     * Each inner list holds sno, src, dst and train_name_number in that order. Index 0 is the key
     * for deleteData.
     */
    public ArrayList<ArrayList<String>> getAllData() {
        ArrayList<ArrayList<String>> dbData = new ArrayList<>();

        // With sno 1 to 14 stored, rows 14 down to 5 are returned. An empty table gives an empty
        // list.
        String selectQuery = "select * from " + TABLE_NAME + " ORDER BY sno DESC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ArrayList<String> eachData = new ArrayList<>();
            eachData.add(cursor.getString(cursor.getColumnIndex("sno")));
            eachData.add(cursor.getString(cursor.getColumnIndex("src")));
            eachData.add(cursor.getString(cursor.getColumnIndex("dst")));
            eachData.add(cursor.getString(cursor.getColumnIndex("train_name_number")));
            dbData.add(eachData);
        }

        return dbData;
    }

    // An existing entry is moved to the top by deleting it and inserting it again.
    public boolean ifAlreadyExists(String src, String dst, String trainNameNumber) {
        // All three columns must be equal, so the same trains between reversed stations form a
        // separate entry.
        String selectQuery = "select * from " + TABLE_NAME + " where " + SRC + "=? AND "
                + DST + "=? AND " + TRAIN_NAME_NUMBER + "=?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{
                String.valueOf(src), String.valueOf(dst), String.valueOf(trainNameNumber)});

        // Only the first matching row is used, so any duplicate rows keep their old sno.
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            return false;
        }
        // Example: rows 7 and 8 exist. Matching row 7 deletes it and re-inserts the search as row
        // 9, so getAllData lists it first.
        String sno = cursor.getString(cursor.getColumnIndex(SNO));
        boolean oldValdeleted = deleteData(sno);
        if (oldValdeleted) {
            try {
                addData(src, dst, trainNameNumber);
            } catch (Exception e) {
                // addData declares JSONException, so this catch is required. The method returns
                // true either way.
                return true;
            }
        }
        return true;
    }

    /**
     * The text key is compared numerically with the integer sno. The method returns true whenever
     * execSQL raises no exception, even when no row matched.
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
     * SQLite keeps the AUTOINCREMENT counter after this delete, so later rows get numbers above
     * any used before.
     */
    public boolean deleteAllData() {

        boolean deleted = false;
        String selectQuery = "delete from " + TABLE_NAME;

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
