/*
 * Shows a train's timetable: the days it runs, marked among seven weekday labels, and a scrolling
 * list of its stops. onCreate binds the views and calls networkconn, which either asks the user to
 * connect or starts a get_timetable task. The task takes the train number from the stored
 * "traincode" preference and fetches JSON from the stored "link_timetable" URL in one of two
 * formats. It fills the shared fields data (day codes) and rowdata (one map per stop), and
 * getDataOffline refills both from the bundled database when parsing ends without error but with
 * no stops. onPostExecute then offers Retry or Cancel on failure, or else sets the title, colours
 * the running days and hands rowdata to the list adapter.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_TimeTable extends AppCompatActivity {


    Element table = null, tab;
 private RecyclerView mRecyclerView;
    /**
     * Three-letter day codes for the days the train runs, filled by whichever source loaded the
     * schedule and read in onPostExecute to colour the day labels.
     */
    ArrayList<String> data = new ArrayList<String>();
    /**
     * One map per stop, keyed by the KEY_ constants below, in the order the source lists the
     * stops; onPostExecute passes this list to the adapter.
     */
    List<HashMap<String, String>> rowdata ;
    /**
     * Weekday labels; onPostExecute turns a label green when its day is in data and never changes
     * it back.
     */
    TextView mon,tue,wed,thu,fri,sat,sun;
    SharedPreferences prefs;
    AVLoadingIndicatorView progressBar;    String train_name;
    String nameTrain = "";
    /**
     * Holds the raw preference value only until onPreExecute cuts it down to the train number,
     * which doInBackground and getDataOffline then use.
     */
    String traincode = "";    ActionBar actionBar;
   RelativeLayout relativeLayout;

   /**
    * Keys shared by network and database rows, so the adapter reads the same seven keys from both.
    * KEY_HALT holds a delay value from the network and "-" from the database.
    */
   static final String KEY_STATION = "station";
    static final String KEY_ARRIVAL = "arrival";
    static final String KEY_DEPARTURE= "departure";
    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_HALT = "halt";
    static final String KEY_PLATFORM= "platform";
    static final String KEY_DAY= "day";
    String trainname = null;

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_timetable);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);        setSupportActionBar(toolbar);
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");
        mon=(TextView)findViewById(R.id.mon);
        tue=(TextView)findViewById(R.id.tue);
        wed=(TextView)findViewById(R.id.wed);
        thu=(TextView)findViewById(R.id.thu);
        fri=(TextView)findViewById(R.id.fri);
        sat=(TextView)findViewById(R.id.sat);
        sun=(TextView)findViewById(R.id.sun);
        mRecyclerView = (RecyclerView)findViewById(R.id.list);
         mRecyclerView.setLayoutManager(getLinearLayoutManager());
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
       rowdata = new ArrayList<HashMap<String, String>>();
     // Loading starts here, right after the views and rowdata exist, because the task's callbacks
     // use them.
     networkconn();
    }
    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }
    public void networkconn() {
        if (!isNetworkConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed, so the user must pick one. "Yes" only checks again:
            // if the device is still offline, the same dialog is shown again.
            builder.setMessage("Unable to reach network" + "\n\n" + "please connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            networkconn();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                           finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // executeOnExecutor exists from this API level on, and from that level the default
            // executor runs tasks one at a time. Using the thread pool keeps this load from
            // waiting behind other AsyncTasks. The "" argument is ignored by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                new get_timetable().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");}
            else{
                new get_timetable().execute();}
        }

        }
    /**
     * Only the mobile and Wi-Fi network types are queried, and it is true when either is
     * connected. A null context or a missing connectivity service gives false.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity != null) {
                NetworkInfo mobileNetwork = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isConnectedMobile = mobileNetwork != null ? mobileNetwork
                        .isConnected() : false;
                boolean isConnectedWifi = wifiNetwork != null ? wifiNetwork
                        .isConnected() : false;

                if (isConnectedMobile || isConnectedWifi) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Loads one timetable in the background. An AsyncTask instance runs only once, which is why
     * networkconn builds a new one for each attempt, including Retry.
     */
    private class get_timetable extends AsyncTask<String, Integer, String> {

        boolean flag = false;
        boolean code = false;
        /**
         * Set on a null response or a JSON error; onPostExecute uses it to choose between the
         * error dialog and the schedule.
         */
        boolean data_flag = false;
        String toolbar_text;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // A retry starts from no rows, so rows of a failed load are not kept.
            rowdata.clear();
            // Everything after the last "-" is the train number and everything before it is the
            // name, so a name with its own hyphen stays whole: "A-B Express - 12345" gives name
            // "A-B Express" and number "12345". The default, a bare number, gives an empty name.
            traincode = prefs.getString("traincode", "12963");             System.out.println("ABC:x:-:x: traincode1:: " + traincode);
            // stored value is "<train name> - <train number>"
            nameTrain = traincode.substring(0, Math.max(traincode.lastIndexOf("-"), 0)).trim();
            System.out.println("ABC:x:-:x: nameTrain:: " + nameTrain);
            traincode = traincode.substring(traincode.lastIndexOf("-") + 1, traincode.length()).trim();
            System.out.println("ABC:x:-:x: Traincode2:: "+traincode);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // The stored link picks the response format: a link containing this marker takes
                // the train as "trainNo" and returns capitalised keys, and any other link takes
                // "trainNum" and returns the second layout.
                if (prefs.getString("link_timetable","").contains("confirmtkt")) {
                    String url = prefs.getString("link_timetable","");
                    String httpResult = toolappszone_HttpHandler.get(toolappszone_TimeTable.this, url + "?trainNo="+traincode);

                    if (httpResult != null) {
                        JSONObject json = new JSONObject(httpResult);
                        // For example, TrainNo "12963" gives a title of "12963: " followed by the
                        // train name. Any missing key throws JSONException and sets data_flag in
                        // the catch below.
                        toolbar_text = json.getString("TrainNo") + ": " + json.getString("TrainName");

                        // Each day is a boolean, checked Sunday first, so data lists the running
                        // days in that order. A missing day key throws JSONException.
                        JSONObject Result = json.getJSONObject("DaysOfRun");
                        if (Result.getBoolean("Sun")){
                            data.add("SUN");}
                        if (Result.getBoolean("Mon")){
                            data.add("MON");}
                        if (Result.getBoolean("Tue")){
                            data.add("TUE");}
                        if (Result.getBoolean("Wed")){
                            data.add("WED");}
                        if (Result.getBoolean("Thu")){
                            data.add("THU");}
                        if (Result.getBoolean("Fri")){
                            data.add("FRI");}
                        if (Result.getBoolean("Sat")){
                            data.add("SAT");}
                        // Each schedule entry becomes one row. The halt key takes the entry's
                        // departureDelay value.
                        JSONArray array = json.getJSONArray("Schedule");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(KEY_STATION, obj.getString("StationName"));
                            map.put(KEY_ARRIVAL, obj.getString("ArrivalTime"));
                            map.put(KEY_DEPARTURE, obj.getString("DepartureTime"));
                            map.put(KEY_DISTANCE, obj.getString("Distance"));
                            map.put(KEY_HALT, obj.getString("departureDelay"));
                            map.put(KEY_PLATFORM, obj.getString("ExpectedPlatformNo"));
                            map.put(KEY_DAY, obj.getString("Day"));
                            rowdata.add(map);
                        }
                    }else {
                        // With no response, rowdata stays empty, so the offline fallback below
                        // still runs even though data_flag is set.
                        data_flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("ELSE - toolappszone_TimeTable - JSON NULL 1 - ").append(traincode);
                    }

                }
                else {
                    String url = prefs.getString("link_timetable","");
                    String httpResult = toolappszone_HttpHandler.get(toolappszone_TimeTable.this, url + "?trainNum="+ traincode);
                     if (httpResult!=null)
                    {
                        JSONObject json = new JSONObject(httpResult);
                        // The running days follow the first ": ", separated by spaces. For
                        // example, "Days: MON WED FRI" gives "MON WED FRI" and then the three
                        // codes MON, WED and FRI.
                        String daysRunning = json.getString("daysRunning").split(": ")[1];
                        String[] days = daysRunning.split(" ");

                        for (int i = 0; i < days.length; i++) {
                            data.add(days[i].trim());
                            System.out.println("ABC:: :: data:::" + data.get(i));
                        }
                            // Same row layout as the other format. Here the halt key takes
                            // avgDelay and the platform key takes platform.
                            JSONArray array = json.getJSONArray("scheduleData");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put(KEY_STATION, obj.getString("stationName"));
                                map.put(KEY_ARRIVAL, obj.getString("arrivalTime"));
                                map.put(KEY_DEPARTURE, obj.getString("departureTime"));
                                map.put(KEY_DISTANCE, obj.getString("distance"));
                                map.put(KEY_HALT, obj.getString("avgDelay"));
                                map.put(KEY_PLATFORM, obj.getString("platform"));
                                map.put(KEY_DAY, obj.getString("day"));
                                rowdata.add(map);
                            }
                    }else {
                        data_flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("ELSE - toolappszone_TimeTable - JSON NULL 2 - ").append(traincode);
                    }
                }

                // fall back to the bundled database when nothing came from the network
                if (rowdata.size()<=0)
                    rowdata = getDataOffline();

            }
            catch (JSONException e)
            {
                // Parsing stops at the first bad field, so rows added before it stay in rowdata.
                // The offline fallback is skipped because the catch is reached before it.
                data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - toolappszone_TimeTable - ").append(traincode).append(" - ").append(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                progressBar.setVisibility(View.GONE);
                // Retry calls networkconn, which checks the connection and starts a fresh task
                // whose onPreExecute clears the rows. Cancel closes the screen.
                if (data_flag){
                    new AlertDialog.Builder(toolappszone_TimeTable.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            } )
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    networkconn();
                                }
                            }).create().show();
                }
                else {
                    getSupportActionBar().setTitle(toolbar_text);

                    // Each code matches at most one label, case-insensitively, and codes matching
                    // no weekday are skipped.
                    for (int i=0;i<data.size();i++){

                        if (data.get(i).equalsIgnoreCase("MON")){
                            mon.setTextColor(getResources().getColor(R.color.green));}
                        else if  (data.get(i).equalsIgnoreCase("TUE")){
                            tue.setTextColor(getResources().getColor(R.color.green));}
                        else if  (data.get(i).equalsIgnoreCase("WED")){
                            wed.setTextColor(getResources().getColor(R.color.green));}
                        else if  (data.get(i).equalsIgnoreCase("THU")){
                            thu.setTextColor(getResources().getColor(R.color.green));}
                         else if  (data.get(i).equalsIgnoreCase("FRI")){
                            fri.setTextColor(getResources().getColor(R.color.green));}
                         else if  (data.get(i).equalsIgnoreCase("SAT")){
                            sat.setTextColor(getResources().getColor(R.color.green));}
                      else  if  (data.get(i).equalsIgnoreCase("SUN")){
                            sun.setTextColor(getResources().getColor(R.color.green));}
                    }
                    // rowdata may by now be the list getDataOffline returned rather than the one
                    // created in onCreate.
                    mRecyclerView.setAdapter(new toolappszone_Timetable_adaptor(toolappszone_TimeTable.this, rowdata));
                }
            }catch(Exception e){
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - toolappszone_TimeTable - onPostExecute - ").append(e.getMessage());
            }

        }
    }
   @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
             int id = item.getItemId();
        // The up arrow in the toolbar closes this activity instead of navigating to a parent
        // screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the task's background thread, so the database work stays off the UI thread. It
     * returns an empty list, leaving data unchanged, when the train number has no entry in the
     * database.
     */
    private List<HashMap<String, String>> getDataOffline() {

        List<HashMap<String, String>> rowdata = new ArrayList<HashMap<String, String>>();
        toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(this);
        mDbHelper.createDatabase();
        mDbHelper.open();
        // The detail list is read by position: 0 is the id used to look up stops and 4 is the day
        // string.
        ArrayList<String> traindetails = mDbHelper.get_train_details(traincode);
        if (traindetails.size() > 0) {
            String trainid = traindetails.get(0);
            String trainnumber = traindetails.get(1);
            String trainname = traindetails.get(2);
            String traintype = traindetails.get(3);
            String daysrun = traindetails.get(4);
            String trainclass = traindetails.get(5);
            String istnid = traindetails.get(6);
            // one "Y"/"N" character per weekday, Monday first, behind a leading blank so that
            // index 1 is Monday and index 7 Sunday
            String day[] = (" " + daysrun.trim()).split("");

            String mon = day[1];
            String tue = day[2];
            String wed = day[3];
            String thus = day[4];
            String fri = day[5];
            String sat = day[6];
            String sun = day[7];
            // Emptying data first keeps days from a network response that came with no stops from
            // mixing with the database's days. For example, "YNYNYNN" leaves data as MON, WED,
            // FRI.
            data.removeAll(data);
            if (sun.equals("Y"))
                data.add("SUN");
            if (mon.equals("Y"))
                data.add("MON");
            if (tue.equals("Y"))
                data.add("TUE");
            if (wed.equals("Y"))
                data.add("WED");
            if (thus.equals("Y"))
                data.add("THU");
            if (fri.equals("Y"))
                data.add("FRI");
            if (sat.equals("Y"))
                data.add("SAT");

            ArrayList<ArrayList<String>> train_station_id= new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> stationcode = new ArrayList<ArrayList<String>>();
            // Each stop row is read by position: 0 station code, 1 arrival, 2 day, 3 departure, 4
            // distance.
            train_station_id.addAll(mDbHelper.get_trainstationidAndTime(trainid));
            if (train_station_id.size() > 0) {
                for (int i = 0; i < train_station_id.size(); i++) {
                    // One name lookup is made per stop and in the same order, so
                    // stationcode.get(i) matches train_station_id.get(i) in the loop below.
                    // Position 1 of each lookup result is the station name.
                    stationcode.add(mDbHelper.get_stationnameByCode(train_station_id.get(i).get(0)));
                }
                for (int i = 0; i < stationcode.size(); i++) {
                          HashMap<String, String> map = new HashMap<String, String>();
                        map.put(KEY_STATION, stationcode.get(i).get(1));
                        map.put(KEY_ARRIVAL, train_station_id.get(i).get(1));
                        map.put(KEY_DEPARTURE, train_station_id.get(i).get(3));
                        map.put(KEY_DISTANCE, train_station_id.get(i).get(4));
                        // The database gives no delay or platform, so "-" fills those keys and
                        // every row keeps the same seven keys.
                        map.put(KEY_HALT, "-");
                        map.put(KEY_PLATFORM, "-");
                        map.put(KEY_DAY, train_station_id.get(i).get(2));
                       rowdata.add(map);
                 }

            }
        }
        return rowdata;
    }



}
