/*
 * Keeps a newest-first history of fare searches in the fare_enquiry table of the shared HistoryDB
 * database. Each row is one combination of source, destination, day, month, year, train, quota and
 * class, all stored as text. ifAlreadyExists matches all eight fields together and re-inserts a
 * match so that it gets a new, higher sno. addData stores a new combination, and getAllData
 * returns the ten newest rows as lists of strings. The order depends only on the AUTOINCREMENT sno
 * column.
 */
package tool.allcalldetail.livetrainstatus.toolappszone_History_DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class toolappszone_History_Fare extends SQLiteOpenHelper {

    /**
     * sno orders the rows, and the other eight columns hold one search. addData, getAllData and
     * onCreate also spell these names out as literals, so renaming a column means changing both
     * the constant and the literals.
     */
    private static final String DATABASE_NAME = "HistoryDB",
            TABLE_NAME = "fare_enquiry",
            SNO = "sno",
            SRC = "src",
            DST = "dst",
            DAY = "day",
            MONTH = "month",
            YEAR = "year",
            TRAIN_NAME_NUMBER = "train_name_number",
            QUOTA = "quota",
            CLASS = "class";

    private static final int DATABASE_VERSION = 1;

    public toolappszone_History_Fare(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this when the database file is first created. The table name is
     * written out here instead of being taken from TABLE_NAME.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "create table IF NOT EXISTS fare_enquiry ("
                + SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SRC + " text, "
                + DST + " text, "
                + DAY + " text, "
                + MONTH + " text, "
                + YEAR + " text, "
                + TRAIN_NAME_NUMBER + " text, "
                + QUOTA + " text, "
                + CLASS + " text)";
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS fare_enquiry");
        onCreate(db);

    }

    /**
     * Inserts one row with all eight fields. sno is omitted so SQLite assigns the next
     * AUTOINCREMENT value. The method returns false only if opening the database or inserting
     * raises an exception.
     */
    public boolean addData(String src,
                           String dst,
                           String day,
                           String month,
                           String year,
                           String trainNameNumber,
                           String quota,
                           String travelClass) throws JSONException {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("src", src);
            values.put("dst", dst);
            values.put("day", day);
            values.put("month", month);
            values.put("year", year);
            values.put("train_name_number", trainNameNumber);
            values.put("quota", quota);
            values.put("class", travelClass);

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
     * Each inner list has nine strings in a fixed order: sno, src, dst, day, month, year,
     * train_name_number, quota, class. Index 0 is the key that deleteData expects.
     */
    public ArrayList<ArrayList<String>> getAllData() {
        ArrayList<ArrayList<String>> dbData = new ArrayList<>();

        // With sno 1 to 15 stored, rows 15 down to 6 are returned, newest first. An empty table
        // gives an empty list.
        String selectQuery = "select * from fare_enquiry ORDER BY sno DESC LIMIT 10";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ArrayList<String> eachData = new ArrayList<>();
            eachData.add(cursor.getString(cursor.getColumnIndex("sno")));
            eachData.add(cursor.getString(cursor.getColumnIndex("src")));
            eachData.add(cursor.getString(cursor.getColumnIndex("dst")));
            eachData.add(cursor.getString(cursor.getColumnIndex("day")));
            eachData.add(cursor.getString(cursor.getColumnIndex("month")));
            eachData.add(cursor.getString(cursor.getColumnIndex("year")));
            eachData.add(cursor.getString(cursor.getColumnIndex("train_name_number")));
            eachData.add(cursor.getString(cursor.getColumnIndex("quota")));
            eachData.add(cursor.getString(cursor.getColumnIndex("class")));
            dbData.add(eachData);
        }

        return dbData;
    }

    // An existing entry is moved to the top by deleting it and inserting it again.
    public boolean ifAlreadyExists(String src,
                                   String dst,
                                   String day,
                                   String month,
                                   String year,
                                   String trainNameNumber,
                                   String quota,
                                   String travelClass) {
        // A row matches only if all eight columns equal the arguments, so two searches that differ
        // only in quota are separate entries.
        String selectQuery = "select * from " + TABLE_NAME + " where " + SRC + "=? AND " + DST + "=? AND "
                + DAY + "=? AND " + MONTH + "=? AND " + YEAR + "=? AND "
                + TRAIN_NAME_NUMBER + "=? AND " + QUOTA + "=? AND " + CLASS + "=?";
        SQLiteDatabase db = this.getReadableDatabase();

        // String.valueOf turns a null argument into the text "null", which matches only a stored
        // "null" string.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{
                String.valueOf(src),
                String.valueOf(dst),
                String.valueOf(day),
                String.valueOf(month),
                String.valueOf(year),
                String.valueOf(trainNameNumber),
                String.valueOf(quota),
                String.valueOf(travelClass)});

        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            return false;
        }
        // Example: rows 4 and 5 hold different searches. Matching the search in row 4 deletes that
        // row and re-inserts the search as row 6, so getAllData lists it first. Only the first
        // matching row is moved.
        String sno = cursor.getString(cursor.getColumnIndex(SNO));
        boolean oldValdeleted = deleteData(sno);

        if (oldValdeleted) {
            try {
                addData(src,
                        dst,
                        day,
                        month,
                        year,
                        trainNameNumber,
                        quota,
                        travelClass);
            } catch (Exception e) {
                return true;
            }
        }
        // True means a match existed. addData declares JSONException, so the catch is required,
        // and the result is true either way.
        return true;
    }

    /**
     * The key is an sno, as found at index 0 of a getAllData row, and the text is compared
     * numerically with the integer column. The method returns true whenever execSQL raises no
     * exception, even when nothing matched.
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
     * Clears every row. SQLite keeps the AUTOINCREMENT counter, so new rows continue above the
     * highest sno used before.
     */
    public boolean deleteAllData() {

        boolean deleted = false;
        String selectQuery = "delete from fare_enquiry";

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
