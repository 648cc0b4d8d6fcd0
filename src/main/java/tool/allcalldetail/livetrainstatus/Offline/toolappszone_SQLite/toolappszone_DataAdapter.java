/*
 * Reads stations, trains and schedule rows from a local SQLite database through a helper, and
 * returns them as string lists or maps. Callers build the adapter and call createDatabase, then
 * open, because mDb stays null until open succeeds and every query reads through it. Most query
 * methods catch any exception, print it and return whatever was collected so far, so an empty list
 * can mean no rows or a failure. get_trainIdsBySrcDest first finds trains serving both stations,
 * then calls get_src_dep_time and get_dst_arr_time once each per train.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class toolappszone_DataAdapter
{
    /**
     * Tag used for the Log messages from createDatabase and open.
     */
    protected static final String TAG = "toolappszone_DataAdapter";

    private Context mContext = null;
    /**
     * Readable database handle set by open; every query method uses it and would fail while it is
     * still null.
     */
    private SQLiteDatabase mDb;
    private toolappszone_DataHelper mDbHelper;


    public toolappszone_DataAdapter(Context context)
    {
        this.mContext = context;
        mDbHelper = new toolappszone_DataHelper(mContext, "trains_and_stations2.db", null, 138);
    }

    /**
     * Failures are logged, not thrown, and the adapter is returned either way so calls can be
     * chained; a failed creation only shows up later as failing queries.
     */
    public toolappszone_DataAdapter createDatabase() throws SQLException
    {
        try
        {
            mDbHelper.createDataBase();
        }
        catch (Exception mIOException)
        {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
        }
        return this;
    }
    public void close() {
        mDbHelper.close();
    }
    /**
     * Goes through the helper's open and close before taking a readable handle into mDb; on any
     * failure the error is only logged and mDb keeps its earlier value, null on first use.
     */
    public toolappszone_DataAdapter open() throws SQLException
    {
        try
        {
            mDbHelper.openDataBase();
            mDbHelper.close();
            mDb = mDbHelper.getReadableDatabase();
        }
        catch (Exception mSQLException)
        {
            Log.e(TAG, "open >>"+ mSQLException.toString());
        }
        return this;
    }

    // get all station code and name
    public ArrayList<String> get_stations()
    {
        // Each entry joins code and name with " - ", so code "ABC" and name "Alpha" give "ABC -
        // Alpha". With no rows, moveToFirst leaves the cursor after the last row, the loop never
        // runs and the list is empty.
        ArrayList<String> stationsList= new ArrayList<String>();
        try
        {
            String sql ="select scode,sname from station";
            Cursor mCur = mDb.rawQuery(sql, null);
            mCur.moveToFirst();
            while (!mCur.isAfterLast()) {
                stationsList.add(mCur.getString(mCur.getColumnIndex("scode"))+" - "+mCur.getString(mCur.getColumnIndex("sname")));
                mCur.moveToNext();
            }
        }
        catch (Exception mException){
            System.out.println("Catch1: "+mException.toString());
        }
        return stationsList;
    }

    // get all train by station code
    public ArrayList<ArrayList<String>> get_trainidAndTime(String search_para_station_code){
        // Each inner list is [tid, arrival], one per schedule row at the station.
        ArrayList<ArrayList<String>> train_id_list=new ArrayList<ArrayList<String>>();
        try
        {
            // Trimming lets padded codes match; a null code throws here and is caught, giving an
            // empty list.
            search_para_station_code=search_para_station_code.trim();
            String sql ="select tid,arrive from schedule where scode = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{search_para_station_code});
            mCur.moveToFirst();
            while (!mCur.isAfterLast())
            {
                ArrayList<String> train_time=new ArrayList<String>();
                train_time.add(mCur.getString(mCur.getColumnIndex("tid")));
                // A null or empty arrival becomes "SRC", marking a stop with no arrival time.
                if(mCur.getString(mCur.getColumnIndex("arrive")) == null || mCur.getString(mCur.getColumnIndex("arrive")).isEmpty() || mCur.getString(mCur.getColumnIndex("arrive")).equalsIgnoreCase(""))
                    train_time.add("SRC");
                else
                    train_time.add(mCur.getString(mCur.getColumnIndex("arrive")));
                train_id_list.add(train_time);
                mCur.moveToNext();
            }
        }
        catch (Exception mException){
            System.out.println("Catch1: "+mException.toString());
        }
        return train_id_list;
    }

    // get train details by train id
    public ArrayList<String> get_trainDetails(String train_id){
        // Values are flattened seven per matching row in a fixed order: tid, tno, tname, ttype,
        // day, class, istnid. Callers read them by position, and several matching rows would
        // simply follow one another.
        ArrayList<String> train_details=new ArrayList<String>();
        try
        {

            String sql ="select * from trains where tid = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{train_id});
            mCur.moveToFirst();
            while (!mCur.isAfterLast())
            {
                train_details.add(mCur.getString(mCur.getColumnIndex("tid")));
                train_details.add(mCur.getString(mCur.getColumnIndex("tno")));
                train_details.add(mCur.getString(mCur.getColumnIndex("tname")));
                train_details.add(mCur.getString(mCur.getColumnIndex("ttype")));
                train_details.add(mCur.getString(mCur.getColumnIndex("day")));
                train_details.add(mCur.getString(mCur.getColumnIndex("class")));
                train_details.add(mCur.getString(mCur.getColumnIndex("istnid")));
                mCur.moveToNext();
            }
            mCur.close();
        }
        catch (Exception mException){
            System.out.println("Catch2: "+mException.toString());
        }

        return train_details;
    }

    /**
     * Each inner list is [scode, arrival or "SRC", day, departure or "DST", distance] for one stop
     * of the train. The query runs outside the try, so a query error reaches the caller; only
     * errors while reading a row are caught, and those end the loop early.
     */
    public ArrayList<ArrayList<String>> get_trainstationidAndTime(String search_para_train_code){
        ArrayList<ArrayList<String>> trainstation_id_list=new ArrayList<ArrayList<String>>();
        String sql ="select * from schedule where tid = ?";
        Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(search_para_train_code)});
        mCur.moveToFirst();
        while (!mCur.isAfterLast())
        {
            ArrayList<String> trainstation_time=new ArrayList<String>();
            trainstation_time.add(mCur.getString(mCur.getColumnIndex("scode")));
            try {
                if ((mCur.getString(mCur.getColumnIndex("arrive"))) == null || (mCur.getString(mCur.getColumnIndex("arrive"))).isEmpty() || (mCur.getString(mCur.getColumnIndex("arrive"))).equalsIgnoreCase(""))
                    trainstation_time.add("SRC");
                else
                    trainstation_time.add(mCur.getString(mCur.getColumnIndex("arrive")));
                trainstation_time.add(mCur.getString(mCur.getColumnIndex("day")));
                if ((mCur.getString(mCur.getColumnIndex("depart"))) == null || (mCur.getString(mCur.getColumnIndex("depart"))).isEmpty() || (mCur.getString(mCur.getColumnIndex("depart"))).equalsIgnoreCase(""))
                    trainstation_time.add("DST");
                else
                    trainstation_time.add(mCur.getString(mCur.getColumnIndex("depart")));
                trainstation_time.add(mCur.getString(mCur.getColumnIndex("distance")));

                trainstation_id_list.add(trainstation_time);

                mCur.moveToNext();
            }
            catch (Exception mException){
                System.out.println("Catch1: "+mException.toString());
                // Returning here stops at the failed row and keeps only the stops read before it.
                return trainstation_id_list;
            }
        }

        return trainstation_id_list;
    }

    // get station code and name by station code
    public ArrayList<String> get_stationnameByCode(String station_code){
        // Holds scode then sname; an unknown code gives an empty list.
        ArrayList<String> station_details=new ArrayList<String>();
        try
        {
            String sql ="select scode,sname from station where scode = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{station_code});
            mCur.moveToFirst();
            while (!mCur.isAfterLast())
            {
                station_details.add(mCur.getString(mCur.getColumnIndex("scode")));
                station_details.add(mCur.getString(mCur.getColumnIndex("sname")));
                mCur.moveToNext();
            }
        }
        catch (Exception mException){
            System.out.println("Catch1: "+mException.toString());
        }

        return station_details;
    }

    /**
     * Entries have the form "tno - tname", in the same style as get_stations.
     */
    public ArrayList<String> get_trains_list(){
        ArrayList<String> trains_list=new ArrayList<String>();
        try
        {
            String sql ="select tno,tname from trains";
            Cursor mCur = mDb.rawQuery(sql, null);
            mCur.moveToFirst();
            while (!mCur.isAfterLast())
            {
                trains_list.add(mCur.getString(mCur.getColumnIndex("tno"))+" - "+mCur.getString(mCur.getColumnIndex("tname")));
                mCur.moveToNext();
            }
        }
        catch (Exception mException){
            System.out.println("Catch1: "+mException.toString());
        }

        return trains_list;
    }

    /**
     * Same seven-field order as get_trainDetails, but matched on train number instead of train id.
     */
    public ArrayList<String> get_train_details(String train_no){
        ArrayList<String> train_details_list=new ArrayList<String>();
        try
        {
            String sql ="select * from trains where tno = ?";
            System.out.println("DATA--=-=-=-= "+sql);
            Cursor mCur = mDb.rawQuery(sql, new String[]{train_no});
            mCur.moveToFirst();
            while (!mCur.isAfterLast())
            {
                train_details_list.add(mCur.getString(mCur.getColumnIndex("tid")));
                train_details_list.add(mCur.getString(mCur.getColumnIndex("tno")));
                train_details_list.add(mCur.getString(mCur.getColumnIndex("tname")));
                train_details_list.add(mCur.getString(mCur.getColumnIndex("ttype")));
                train_details_list.add(mCur.getString(mCur.getColumnIndex("day")));
                train_details_list.add(mCur.getString(mCur.getColumnIndex("class")));
                train_details_list.add(mCur.getString(mCur.getColumnIndex("istnid")));
                mCur.moveToNext();
            }
        }
        catch (Exception mException){
            System.out.println("Catch1: "+mException.toString());
        }

        return train_details_list;
    }

    /**
     * The search text is wrapped in % on both sides, so "12" matches any number or name containing
     * "12"; % or _ typed by the user also act as LIKE wildcards. Each match becomes its own
     * seven-field inner list.
     */
    public ArrayList<ArrayList<String>> get_trains_by_search(String search){
        ArrayList<ArrayList<String>> trains_details_list=new ArrayList<ArrayList<String>>();
        try
        {
            String sql ="select * from trains where tno like ? OR tname like ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{"%"+search+"%", "%"+search+"%"});
            mCur.moveToFirst();
            while (!mCur.isAfterLast()){
                ArrayList<String> train_value=new ArrayList<String>();
                train_value.add(mCur.getString(mCur.getColumnIndex("tid")));
                train_value.add(mCur.getString(mCur.getColumnIndex("tno")));
                train_value.add(mCur.getString(mCur.getColumnIndex("tname")));
                train_value.add(mCur.getString(mCur.getColumnIndex("ttype")));
                train_value.add(mCur.getString(mCur.getColumnIndex("day")));
                train_value.add(mCur.getString(mCur.getColumnIndex("class")));
                train_value.add(mCur.getString(mCur.getColumnIndex("istnid")));
                trains_details_list.add(train_value);
                mCur.moveToNext();
            }
        }
        catch (Exception mException){
            System.out.println("Catch2: "+mException.toString());
        }

        return trains_details_list;
    }

    /**
     * Each map holds tid, src_dep_time and dst_arr_time, taken unchanged from the schedule, so a
     * time may be null or empty.
     */
    public ArrayList<HashMap<String, String>> get_trainIdsBySrcDest(String src_station_code, String dest_station_code){
        ArrayList<HashMap<String, String>> train_id_list=new ArrayList<HashMap<String, String>>();

        try
        {
            // Rows at either station are grouped per train. COUNT(*) > 1 keeps trains with more
            // than one matching stop. SQLite reads the bare scode of a group from its first row in
            // running order, so the source code in the third placeholder keeps the trains that
            // reach the source before the destination.
            String sql ="select `tid` from schedule where scode = ? OR scode = ? GROUP BY tid HAVING COUNT(*) > 1 AND scode = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{src_station_code, dest_station_code, src_station_code});
            mCur.moveToFirst();
            while (!mCur.isAfterLast()) {
                String train_id = mCur.getString(mCur.getColumnIndex("tid"));
                // Both helpers rethrow SQLException; the catch below then ends the loop, and
                // trains found so far are still returned.
                String src_dep_time = get_src_dep_time(train_id, src_station_code);
                String dst_arr_time = get_dst_arr_time(train_id, dest_station_code);

                HashMap<String, String> train_data = new HashMap<String, String>();
                train_data.put("tid", train_id);
                train_data.put("src_dep_time", src_dep_time);
                train_data.put("dst_arr_time", dst_arr_time);
                train_id_list.add(train_data);

                mCur.moveToNext();
            }
        }
        catch (Exception m_exception){
            System.out.println("Catch1: "+m_exception.toString());
        }
        return train_id_list;
    }

    /**
     * Returns the depart value of the last matching row, or null when the train does not stop at
     * the station. Unlike get_trainstationidAndTime, no "SRC" or "DST" is substituted.
     */
    public String get_src_dep_time(String train_id, String station_code) {
        try
        {
            String sql = "select `depart` from schedule where tid = ? AND scode = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(train_id), String.valueOf(station_code)});
            mCur.moveToFirst();

            String src_dep_time = null;
            while (!mCur.isAfterLast())
            {
                src_dep_time =  mCur.getString(mCur.getColumnIndex("depart"));
                mCur.moveToNext();
            }
            mCur.close();
            return src_dep_time;
        }
        catch (SQLException mex)
        {
            System.out.println("Catch2: "+mex.toString());
            throw mex;
        }
    }


    /**
     * Mirrors get_src_dep_time for the arrive column: last matching row wins, null when none
     * match, and an SQLException is printed and rethrown.
     */
    public String get_dst_arr_time(String train_id, String station_code) {
        try
        {
            String sql = "select `arrive` from schedule where tid = ? AND scode = ?";
            Cursor mCur = mDb.rawQuery(sql, new String[]{String.valueOf(train_id), String.valueOf(station_code)});
            mCur.moveToFirst();

            String dst_arr_time = null;
            while (!mCur.isAfterLast())
            {
                dst_arr_time = mCur.getString(mCur.getColumnIndex("arrive"));
                mCur.moveToNext();
            }
            mCur.close();
            return dst_arr_time;
        }
        catch (SQLException mex)
        {
            System.out.println("Catch2: "+mex.toString());
            throw mex;
        }
    }

}
