/*
 * Wraps a read-only SQLite database of trains, stations and schedules, opened through
 * toolappszone_DataHelper. Callers chain createDatabase(), then open(), then any query, then
 * close(). All query methods read the one shared mDb handle. Each query copies rows into plain
 * strings, lists or maps. Errors are logged, printed or ignored, so a failed query returns
 * whatever was collected before it failed, often an empty result.
 */
package com.dorrelix.toolappszone_db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class toolappszone_DataAdapter
{
    protected static final String TAG = "toolappszone_DataAdapter";

    private final Context mContext;
    private SQLiteDatabase mDb;
    private toolappszone_DataHelper mDbHelper;

    public toolappszone_DataAdapter(Context context) 
    {
        this.mContext = context;
    }

    public toolappszone_DataAdapter createDatabase() throws SQLException 
    {
        try 
        { 
        	// mDbHelper is assigned only here, so open() and close() need createDatabase() to have
        	// run first. The database file name and number are passed to the helper as they are.
        	mDbHelper = new toolappszone_DataHelper(mContext, "trains_and_stations2.db", null, 138);
        	mDbHelper.createDataBase();
        }
        catch (Exception mIOException) 
        {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
        }
        // Returns this even when creation fails, so createDatabase().open() can be chained; a
        // failure shows up only in the log.
        return this;
    }

    /**
     * open the database
     * @return 
     * @throws SQLException
     */
    public toolappszone_DataAdapter open() throws SQLException 
    {
    	try 
    	{ 
    		mDbHelper.openDataBase(); 
    		mDbHelper.close();  
    		// mDb is set only here; every query method reads through it.
    		mDb = mDbHelper.getReadableDatabase();
    	}
    	catch(Exception mSQLException) 
    	{
    		Log.e(TAG, "open >>" + mSQLException.toString());
    	}
    	return this;
    }

    /**
     * close the database
     */
    public void close() 
    {
    	mDbHelper.close();
    }
    
	public ArrayList<String> getTrainname() 
	{
		ArrayList<String> train=new ArrayList<String>();
        try
        {
            Cursor cursor = mDb.rawQuery("SELECT * FROM trains",null);
            if(cursor!=null)
            {
                if ( cursor.moveToFirst() ) 
                {
                    do 
                    {
                    	// Each entry reads "tname - tno" with both parts trimmed, for example
                    	// "Express - 12345". If a value is null, trim() throws and the catch
                    	// returns the rows added so far.
                    	train.add(cursor.getString(cursor.getColumnIndex("tname")).trim() + " - " + cursor.getString(cursor.getColumnIndex("tno")).trim());
                    } 
                    while (cursor.moveToNext());
                }
            }
            return train;
        }
        catch(Exception mSQLException)
        {	
            Log.e(TAG, "getTestData >>"+ mSQLException.toString());
        }
        return train;
	}
	
	public ArrayList<String> searchTrains(String inputText) 
	{
		ArrayList<String> trains = new ArrayList<String>();
		try
		{
			// The input is bound as a parameter, so it never becomes part of the SQL text. Any %
			// or _ it contains still acts as a LIKE wildcard. An empty input gives "%%", which
			// matches every row with a non-null tno or tname.
			String pattern = "%" + inputText + "%";
			Cursor cursor = mDb.rawQuery("SELECT * FROM trains where tno LIKE ? OR tname LIKE ?", new String[] { pattern, pattern });
			if(cursor!=null)
			{
				if ( cursor.moveToFirst() ) 
				{
					do 
					{
						// Number comes first here ("tno: tname"), the reverse of getTrainname's
						// "tname - tno".
						trains.add(cursor.getString(cursor.getColumnIndex("tno")).trim() + ": " + cursor.getString(cursor.getColumnIndex("tname")).trim());
					} 
					while (cursor.moveToNext());
				}
				cursor.close();
			}
			return trains;
		}
		catch(Exception exception)
		{	
		}
		return trains;
	}
	
	public ArrayList<ArrayList<String>> get_station_names() 
	{
		ArrayList<ArrayList<String>> values= new ArrayList<ArrayList<String>>();
    	try
    	{
	    	 // Keeps only stations whose lat and lng are not empty strings.
	    	 Cursor cursor = mDb.rawQuery("SELECT * FROM station WHERE `lat` != '' AND `lng` != ''",null);
	    	 cursor.moveToFirst();
	    	 while (!cursor.isAfterLast()) {
	             ArrayList<String> station = new ArrayList<String>();
	             // Each inner list has a fixed order: index 0 sname, 1 scode, 2 lat, 3 lng.
	             station.add(cursor.getString(cursor.getColumnIndex("sname")));
	             station.add(cursor.getString(cursor.getColumnIndex("scode")));
	             station.add(cursor.getString(cursor.getColumnIndex("lat")));
	             station.add(cursor.getString(cursor.getColumnIndex("lng")));
	             values.add(station);
	             cursor.moveToNext();
	    	 }
	    	 if (cursor != null)
	    	 {
	    	     cursor.close();
	    	 }
	    	 if (mDb != null)
	    	 {
	    	     // Closes the shared mDb that the other query methods also use. The exception
	    	     // paths below close it as well.
	    	     mDb.close();
	    	 }
	    	 return values;
    	 }
    	 catch(Exception exception) 
    	 {
		 }
    	 catch (Throwable mThrowable) 
    	 {
    	     if (mDb != null)
    	     {
    	         mDb.close();
    	     }
    	     mThrowable.printStackTrace();
    	 }
    	 if (mDb != null)
    	 {
    	     mDb.close();
    	 }
    	 return values;
    }
	
	
	public String getStationnameByCode(String code) 
	{
		try
		{
			Cursor cursor = mDb.rawQuery("SELECT sname FROM station where scode = ?", new String[] { code });
			if(cursor!=null)
			{
				// Only the first matching row is used. Returns "" when no row matches or a query
				// fails.
				if ( cursor.moveToFirst() ) 
				{
					String sname = cursor.getString(cursor.getColumnIndex("sname")).trim();
					cursor.close();
					return sname;
				}
				cursor.close();
			}
		}
		catch(Exception exception)
		{
		}
		return "";
	}
	
	public String getTrainnameByNumber(String number) 
	{
		try
		{
			// The number is trimmed both for the lookup and in the returned "tname - number" text.
			Cursor cursor = mDb.rawQuery("SELECT tname FROM trains where tno = ?", new String[] { number.trim() });
			if(cursor!=null)
			{
				if ( cursor.moveToFirst() ) 
				{
					String tname = cursor.getString(cursor.getColumnIndex("tname")).trim() + " - " + number.trim() ;
					cursor.close();
					return tname;
				}
				cursor.close();
			}
		}
		catch(Exception exception)
		{
		}
		return "";
	}
	
		 
	public ArrayList<String> get_trainDetails(String train_no) 
	{
		ArrayList<String> values = new ArrayList<String>();
	    try
	    {
	    	Cursor cursor = mDb.rawQuery("select * from trains where tno = ?", new String[] { train_no.trim() });
	    	cursor.moveToFirst();
	    	while (!cursor.isAfterLast()) 
	    	{
	           // Rows are flattened: each matching row appends eight strings in this order. One
	           // row gives indexes 0 to 7, and a second row with the same tno continues at 8.
	           values.add(cursor.getString(cursor.getColumnIndex("tid")));
	           values.add(cursor.getString(cursor.getColumnIndex("tno")));
	           values.add(cursor.getString(cursor.getColumnIndex("tname")));	
	           values.add(cursor.getString(cursor.getColumnIndex("ttype")));
	           values.add(cursor.getString(cursor.getColumnIndex("day")));
	           values.add(cursor.getString(cursor.getColumnIndex("class")));	
	           values.add(cursor.getString(cursor.getColumnIndex("istnid")));
	           values.add(cursor.getString(cursor.getColumnIndex("istno")));
	           cursor.moveToNext();
	        }
	    }
	    catch(Exception exp) 
	    {
	 	   System.out.println("Catch2: "+exp.toString());
	    }
	    return values;
	}
	
	public ArrayList<ArrayList<String>> get_trainstationidAndTime(String tid) 
	{
		ArrayList<ArrayList<String>> values = new ArrayList<ArrayList<String>>();
		try
		{
	    	Cursor cursor = mDb.rawQuery("select * from schedule where tid = ?", new String[] { tid });
	    	cursor.moveToFirst();
	    	while (!cursor.isAfterLast()) 
	    	{
	    		ArrayList<String> arr=new ArrayList<String>();
	    		arr.add(cursor.getString(cursor.getColumnIndex("scode")));
	    		String arrive=cursor.getString(cursor.getColumnIndex("arrive"));
	    		// A null or empty arrive value is stored as "SRC", which marks a stop with no
	    		// arrival time. Each inner list is [scode, arrive or "SRC", distance].
	    		if(arrive==null||arrive.isEmpty()||arrive.equalsIgnoreCase(""))
	    		{
	    			arr.add("SRC");
	    		}
	    		else
	    		{
	    			arr.add(cursor.getString(cursor.getColumnIndex("arrive")));
	    		}
	    		arr.add(cursor.getString(cursor.getColumnIndex("distance")));
	    		values.add(arr);
	            cursor.moveToNext();
	        }
	    }
	    catch(Exception mySqlException) 
	    {	 
	    	System.out.println("Catch1: "+mySqlException.toString());
        }
		return values;
	}
	
	
	public ArrayList<HashMap<String, String>> get_long_lat()
	{	
		ArrayList<HashMap<String, String>> stations = new ArrayList<HashMap<String, String>>();
		try
		{
			// Unlike get_station_names, this reads every station, including those with empty
			// coordinates.
			Cursor cursor = mDb.rawQuery("SELECT scode,sname,lng,lat FROM station",null);
			if(cursor!=null)
			{
				if ( cursor.moveToFirst() ) 
				{
					do 
					{
						HashMap<String, String> map = new HashMap<String, String>();
	                    // Maps use the keys code, name, longitude and latitude rather than the
	                    // column names. Only SQLiteException is caught here.
	                    map.put("code", cursor.getString(cursor.getColumnIndex("scode")));
	                    map.put("name", cursor.getString(cursor.getColumnIndex("sname")));
	                    map.put("longitude", cursor.getString(cursor.getColumnIndex("lng")));
	                    map.put("latitude", cursor.getString(cursor.getColumnIndex("lat")));
	                    stations.add(map);
					} 
					while (cursor.moveToNext());
				}
			}
		} 
	    catch(SQLiteException exception)
	    {
	    }
		return stations;
	}
}
