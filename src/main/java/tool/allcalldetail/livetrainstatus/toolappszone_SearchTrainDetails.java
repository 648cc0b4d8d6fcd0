/*
 * Shows a summary of one train for the number and name passed in the launching Intent: source and
 * destination stations with their times, the total distance, and the weekdays it runs. It also
 * sets up tappable panels that open other screens for that train. onCreate binds the views and
 * starts the get_details AsyncTask. Its doInBackground first tries the timetable URL stored under
 * "link_timetable" in SharedPreferences, picking one of two JSON layouts by whether that URL
 * contains "confirmtkt". It falls back to the bundled local database when there is no network, the
 * response is null, or parsing throws. onPostExecute then fills the views from the task's fields
 * and wires the panels, which reuse the station codes parsed back out of the "Name (CODE)"
 * strings.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_SearchTrainDetails extends AppCompatActivity {

    // XML variables
    TextView src_station, src_time, distance, dst_station, dst_time, mon, tue, wed, thu, fri, sat, sun;
    /**
     * Spinner shown in onPreExecute and hidden at the start of onPostExecute.
     */
    AVLoadingIndicatorView progressBar1;

    //Other variable
    String train_number, train_name;
    /**
     * Opened in onCreate under the app's package name. The task reads the timetable URL from it,
     * and the route panel writes "traincode" to it.
     */
    SharedPreferences prefs;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.toolappszone_activity_search_train_details);

        //Get Data
        Intent i = getIntent();
        // Both values come straight from the Intent extras. A missing extra leaves the field null,
        // and string concatenation then shows "null" in the title.
        train_number = i.getStringExtra("train_number");
        train_name = i.getStringExtra("train_name");

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar has installed it,
        // so this order is required.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(train_number + ": " + train_name);

        //initialisation
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
        progressBar1 = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        src_station = (TextView) findViewById(R.id.src_station);
        src_time = (TextView) findViewById(R.id.src_time);
        distance = (TextView) findViewById(R.id.distance);
        dst_station = (TextView) findViewById(R.id.dst_station);
        dst_time = (TextView) findViewById(R.id.dst_time);
        mon = (TextView) findViewById(R.id.mon);
        tue = (TextView) findViewById(R.id.tue);
        wed = (TextView) findViewById(R.id.wed);
        thu = (TextView) findViewById(R.id.thu);
        fri = (TextView) findViewById(R.id.fri);
        sat = (TextView) findViewById(R.id.sat);
        sun = (TextView) findViewById(R.id.sun);


        // Since API 11 plain execute() runs tasks one at a time, so the thread-pool executor lets
        // this task run beside others. The "" argument is ignored by doInBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new get_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new get_details().execute();
        }
    }

    /**
     * Loads the train summary off the UI thread. The results live in this task's fields, which
     * doInBackground writes and onPostExecute reads once the background work has finished.
     */
    private class get_details extends AsyncTask<String, Integer, String> {
        String src_station_str, dst_station_str, src_time_str, dst_time_str, distance_str;
        /**
         * Day labels the train runs on. Depending on the source they are upper case ("MON"), as
         * the remote text gives them, or title case ("Mon"). onPostExecute compares them ignoring
         * case.
         */
        ArrayList<String> data = new ArrayList<>();
        /**
         * Set whenever the remote path cannot supply data: no network, null response, or any
         * exception. It makes doInBackground switch to the local database.
         */
        boolean data_flag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner is visible for the whole
            // load.
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            //Open the local database
            toolappszone_DataAdapter toolappszone_dataAdapter = new toolappszone_DataAdapter(toolappszone_SearchTrainDetails.this);
            // createDatabase then open must both run before any query on the adapter; the fallback
            // below also uses this adapter.
            toolappszone_dataAdapter.createDatabase();
            toolappszone_dataAdapter.open();
            if (isNetworkConnected(toolappszone_SearchTrainDetails.this) == true) {
                try {
                    // The stored URL decides the request and response shape. A "confirmtkt" URL
                    // takes "?trainNo=" and returns a DaysOfRun object of per-day booleans plus a
                    // "Schedule" array with capitalised keys. Any other URL takes "?trainNum=" and
                    // returns a "daysRunning" text plus a "scheduleData" array.
                    if (prefs.getString("link_timetable", "").contains("confirmtkt")) {
                        String searchquery_tmp = "";
                        searchquery_tmp = prefs.getString("link_timetable", "") + "?trainNo=" + train_number;
                        System.out.println("ABC:: :: URL:: 1:" + searchquery_tmp);

                        String jsonStr = toolappszone_HttpHandler.get(toolappszone_SearchTrainDetails.this, searchquery_tmp);
                        if (jsonStr != null) {
                            JSONObject jsonobject = new JSONObject(jsonStr);

                            //Get Data_RUNNING
                            JSONObject data_running = jsonobject.getJSONObject("DaysOfRun");
                            // Days are added Sunday first as upper-case labels. Order does not
                            // matter, because onPostExecute looks each label up by name.
                            if (data_running.getBoolean("Sun") == true) {
                                data.add("SUN");
                            }
                            if (data_running.getBoolean("Mon") == true) {
                                data.add("MON");
                            }
                            if (data_running.getBoolean("Tue") == true) {
                                data.add("TUE");
                            }
                            if (data_running.getBoolean("Wed") == true) {
                                data.add("WED");
                            }
                            if (data_running.getBoolean("Thu") == true) {
                                data.add("THU");
                            }
                            if (data_running.getBoolean("Fri") == true) {
                                data.add("FRI");
                            }
                            if (data_running.getBoolean("Sat") == true) {
                                data.add("SAT");
                            }

                            //Get Data_SCHEDULE
                            JSONArray schedule_jsonArray = jsonobject.getJSONArray("Schedule");
                            //Getting source station details
                            JSONObject SourceDetails = schedule_jsonArray.getJSONObject(0);
                            // Element 0 of the schedule is the source and the last element is the
                            // destination. The station is shown as "Name (CODE)", the shape
                            // onPostExecute parses the code back out of. An empty array throws
                            // JSONException, which the catch turns into the database fallback.
                            src_station_str = SourceDetails.getString("StationName") + " (" + SourceDetails.getString("StationCode") + ")";
                            src_time_str = SourceDetails.getString("DepartureTime");

                            //Getting destination station details
                            JSONObject DestinationDetails = schedule_jsonArray.getJSONObject(schedule_jsonArray.length() - 1);
                            dst_station_str = DestinationDetails.getString("StationName") + " (" + DestinationDetails.getString("StationCode") + ")";
                            dst_time_str = DestinationDetails.getString("ArrivalTime");

                            //Distance
                            distance_str = DestinationDetails.getString("Distance") + " KMs";
                        } else {
                            // A null body means the request failed, so the local database is used
                            // instead.
                            data_flag = true;
                            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        }
                    } else {
                        String searchquery_tmp = "";
                        searchquery_tmp = prefs.getString("link_timetable", "") + "?trainNum=" + train_number;
                        System.out.println("ABC:: :: URL:: 2:" + searchquery_tmp);

                        String jsonStr = toolappszone_HttpHandler.get(toolappszone_SearchTrainDetails.this, searchquery_tmp);
                        if (jsonStr != null) {
                            JSONObject jsonobject = new JSONObject(jsonStr);

                            //Get Data_RUNNING
                            String data_running_str = jsonobject.getString("daysRunning");
                            // The text is expected as "label: D1 D2 ...". Splitting on ": " and
                            // taking index 1 keeps what follows, which is then split on single
                            // spaces. For example "Runs On: MON WED FRI" gives MON, WED and FRI.
                            // Text without ": " throws ArrayIndexOutOfBoundsException, which leads
                            // to the fallback.
                            String[] data_running_array = data_running_str.split(": ")[1].split(" ");
                            for (int j = 0; j < data_running_array.length; j++) {
                                data.add(data_running_array[j].trim());
                                System.out.println("ABC:: :: data:::" + data.get(j));
                            }
                            System.out.println("ABC:: :: data.size(background)::: " + data.size());

                            //Get Data_SCHEDULE
                            JSONArray schedule_jsonArray = jsonobject.getJSONArray("scheduleData");
                            //Getting source station details
                            JSONObject SourceDetails = schedule_jsonArray.getJSONObject(0);
                            // In this layout the station name is stored as returned, without a "
                            // (CODE)" suffix.
                            src_station_str = SourceDetails.getString("stationName");
                            src_time_str = SourceDetails.getString("departureTime");

                            //Getting destination station details
                            JSONObject DestinationDetails = schedule_jsonArray.getJSONObject(schedule_jsonArray.length() - 1);
                            dst_station_str = DestinationDetails.getString("stationName");
                            dst_time_str = DestinationDetails.getString("arrivalTime");

                            //Distance
                            distance_str = DestinationDetails.getString("distance_str");
                        } else {
                            data_flag = true;
                            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        }
                    }

                } catch (Exception e) {
                    // Any failure while fetching or parsing, including a missing JSON key, sends
                    // control to the local database.
                    data_flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                }
            } else {
                // isNetworkConnected counts only mobile and Wi-Fi, so any other connection type
                // also takes the offline path.
                data_flag = true;
            }

            //Fall back to the local database
            if (data_flag == true) {
                try {

                    //Getting Days running
                    String days_tmp = toolappszone_dataAdapter.get_trainDetails(train_number).get(4).trim();
                    String[] days = (" " + days_tmp).split("");
                    // Clears any labels a half-finished remote parse added before it threw, so
                    // days are not listed twice.
                    data.removeAll(data);
                    if (days[1].trim().equalsIgnoreCase("Y")) { //Monday
                        data.add("Mon");
                    }

                    if (days[2].trim().equalsIgnoreCase("Y")) { //Tuesday
                        data.add("Tue");
                    }

                    if (days[3].trim().equalsIgnoreCase("Y")) { //Wednesday
                        data.add("Wed");
                    }

                    if (days[4].trim().equalsIgnoreCase("Y")) { //Thursday
                        data.add("Thu");
                    }

                    if (days[5].trim().equalsIgnoreCase("Y")) { //Friday
                        data.add("Fri");
                    }

                    if (days[6].trim().equalsIgnoreCase("Y")) { //Saturday
                        data.add("Sat");
                    }

                    if (days[7].trim().equalsIgnoreCase("Y")) { //Sunday
                        data.add("Sun");
                    }

                    //Getting Source and Destination data
                    ArrayList<ArrayList<String>> stops = toolappszone_dataAdapter.get_trainstationidAndTime(toolappszone_dataAdapter.get_trainDetails(train_number).get(0).trim());
                    // Each stop row is read as station code, time, distance, with the first row as
                    // source and the last as destination. The name lookup is wrapped as "Name
                    // (CODE)" so that onPostExecute can recover the code.
                    src_station_str = toolappszone_dataAdapter.getStationnameByCode(stops.get(0).get(0)) + " (" + stops.get(0).get(0) + ")";
                    src_time_str = stops.get(0).get(1);
                    dst_station_str = toolappszone_dataAdapter.getStationnameByCode(stops.get(stops.size() - 1).get(0)) + " (" + stops.get(stops.size() - 1).get(0) + ")";
                    // The destination time comes from the same column 1 as the source time, so
                    // this is whatever time the database stores for the last stop.
                    dst_time_str = stops.get(stops.size() - 1).get(1);
                    // The distance shown is the last stop's cumulative column 2 value, with " KMs"
                    // added.
                    distance_str = stops.get(stops.size() - 1).get(2) + " KMs";
                } catch (Exception e) {
                    // If the database lookup fails, the strings that have not been filled stay
                    // null, and onPostExecute shows them as empty text.
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                }
            }
            // The return value is unused; results reach onPostExecute through the task's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Hidden first, so the spinner goes away even if a later step throws into the
                // catch.
                progressBar1.setVisibility(View.GONE);
                //set data in XML variables
                src_station.setText(src_station_str);
                src_time.setText(src_time_str);
                distance.setText(distance_str);
                dst_station.setText(dst_station_str);
                dst_time.setText(dst_time_str);

                //Set data in String
                String srcStationName = src_station_str.substring(0, src_station_str.lastIndexOf("("));
                // The code is the text between the last "(" and the final character, so "Alpha
                // Junction (AJ)" gives "AJ". A station string without "(" (or a null string)
                // throws here. The outer catch then skips the day colours and every panel listener
                // below.
                final String finalsrcStationCode = src_station_str.substring(src_station_str.lastIndexOf("(") + 1, src_station_str.length() - 1);
                String dstStationName = dst_station_str.substring(0, dst_station_str.lastIndexOf("("));
                final String finaldstStationCode = dst_station_str.substring(dst_station_str.lastIndexOf("(") + 1, dst_station_str.length() - 1);

                //Days running
                for (int i = 0; i < data.size(); i++) {
                    // Each label is matched ignoring case against the seven day names, so both
                    // "MON" and "Mon" turn Monday green. continue skips the remaining checks once
                    // a label matches, and unknown labels change nothing.
                    if (data.get(i).trim().equalsIgnoreCase("Mon")) {
                        mon.setTextColor(getResources().getColor(R.color.green)); //Monday
                        continue;
                    }

                    if (data.get(i).trim().equalsIgnoreCase("Tue")) {
                        tue.setTextColor(getResources().getColor(R.color.green)); //Tuesday
                        continue;
                    }

                    if (data.get(i).trim().equalsIgnoreCase("Wed")) {
                        wed.setTextColor(getResources().getColor(R.color.green)); //Wednesday
                        continue;
                    }
                    if (data.get(i).trim().equalsIgnoreCase("Thu")) {
                        thu.setTextColor(getResources().getColor(R.color.green)); //Thursday
                        continue;
                    }

                    if (data.get(i).trim().equalsIgnoreCase("Fri")) {
                        fri.setTextColor(getResources().getColor(R.color.green)); //Friday
                        continue;
                    }

                    if (data.get(i).trim().equalsIgnoreCase("Sat")) {
                        sat.setTextColor(getResources().getColor(R.color.green)); //Saturday
                        continue;
                    }

                    if (data.get(i).trim().equalsIgnoreCase("Sun")) {
                        sun.setTextColor(getResources().getColor(R.color.green)); //Sunday
                        continue;
                    }
                }

                //Schedule
                LinearLayout dialog_schedule = (LinearLayout) findViewById(R.id.dialog_schedule);
                // Route panel. It stores "name - number" under "traincode" before launching the
                // route screen. commit writes synchronously, so the value is saved before
                // startActivity runs.
                dialog_schedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(toolappszone_SearchTrainDetails.this, toolappszone_RouteResult.class);
                        prefs.edit().putString("traincode", train_name + " - " + train_number).commit();
                        startActivity(i);
                    }
                });

                //Live status
                LinearLayout dialog_live_status = (LinearLayout) findViewById(R.id.dialog_live_status);
                // Live status panel. It passes the same "name - number" string as the "src" extra.
                dialog_live_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(toolappszone_SearchTrainDetails.this, toolappszone_LiveStatusResult.class);
                        i.putExtra("src", train_name + " - " + train_number);
                        startActivity(i);
                    }
                });

                //Seat Availablity
                LinearLayout dialog_seat_availability = (LinearLayout) findViewById(R.id.dialog_seat_availability);
                dialog_seat_availability.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //getting data from database
                        toolappszone_DataAdapter toolappszone_dataAdapter = new toolappszone_DataAdapter(toolappszone_SearchTrainDetails.this);
                        // Seat availability panel. Each click opens its own database adapter on
                        // the UI thread. The train name is looked up by number instead of reusing
                        // train_name. Both stations are re-fetched by the codes parsed above and
                        // sent as "Name - CODE", with from_class set to "st".
                        toolappszone_dataAdapter.createDatabase();
                        toolappszone_dataAdapter.open();

                        String trn_number = train_number.trim();
                        String trn_name = toolappszone_dataAdapter.getTrainnameByNumber(trn_number).trim();
                        String srcStation = toolappszone_dataAdapter.getStationnameByCode(finalsrcStationCode).trim() + " - " + finalsrcStationCode;
                        String dstStation = toolappszone_dataAdapter.getStationnameByCode(finaldstStationCode).trim() + " - " + finaldstStationCode;
                        Intent i = new Intent(toolappszone_SearchTrainDetails.this, toolappszone_SeatAvailablity.class);
                        i.putExtra("train", trn_name);
                        i.putExtra("src", srcStation);
                        i.putExtra("dst", dstStation);
                        i.putExtra("from_class", "st");
                        startActivity(i);
                    }
                }); //End

                //Fare Enquiry
                LinearLayout dialog_fare_enquiry = (LinearLayout) findViewById(R.id.dialog_fare_enquiry);
                dialog_fare_enquiry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //getting data from database
                        toolappszone_DataAdapter toolappszone_dataAdapter = new toolappszone_DataAdapter(toolappszone_SearchTrainDetails.this);
                        // Fare enquiry panel. It builds exactly the same extras as the seat
                        // availability panel but targets the fare screen.
                        toolappszone_dataAdapter.createDatabase();
                        toolappszone_dataAdapter.open();

                        String trn_number = train_number.trim();
                        String trn_name = toolappszone_dataAdapter.getTrainnameByNumber(trn_number).trim();
                        String srcStation = toolappszone_dataAdapter.getStationnameByCode(finalsrcStationCode).trim() + " - " + finalsrcStationCode;
                        String dstStation = toolappszone_dataAdapter.getStationnameByCode(finaldstStationCode).trim() + " - " + finaldstStationCode;
                        Intent i = new Intent(toolappszone_SearchTrainDetails.this, toolappszone_FareEnquiry.class);
                        i.putExtra("train", trn_name);
                        i.putExtra("src", srcStation);
                        i.putExtra("dst", dstStation);
                        i.putExtra("from_class", "st");
                        startActivity(i);
                    }
                }); //End

                //Coach Locator
                LinearLayout dialog_coach_locator = (LinearLayout) findViewById(R.id.dialog_coach_locator);
                dialog_coach_locator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rebuilds "name - number" so the part after the last "-" is the number.
                        // For example "Alpha Express - 12345" gives " 12345", which is trimmed to
                        // "12345". A hyphen inside the name does not matter because the last one
                        // comes before the number.
                        String src = train_name + " - " + train_number;
                        String train_no = src.substring(src.lastIndexOf("-") + 1, src.length()); //text after the last "-", i.e. the train number
                        Intent i = new Intent(toolappszone_SearchTrainDetails.this, toolappszone_CoachLocatorDetails.class);
                        i.putExtra("coach_no", train_no.trim());
                        i.putExtra("coach_name", src.trim());
                        startActivity(i);
                    }
                }); //End

                //Platform Locator
                LinearLayout dialog_platform_locator = (LinearLayout) findViewById(R.id.dialog_platform_locator);
                dialog_platform_locator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(toolappszone_SearchTrainDetails.this, toolappszone_PlatformEnquiryDetails.class);
                        // Platform locator panel. It forwards the Intent's number and name
                        // unchanged apart from trimming.
                        i.putExtra("train_no", train_number.trim());
                        i.putExtra("train_name", train_name.trim());
                        startActivity(i);
                    }
                }); //End

            } catch (Exception e) {
                // Any exception while filling views or wiring panels ends setup at that point.
                // Panels not yet wired stay unresponsive.
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            }
        }//End
    }//End AsyncTask -> get_details

    /**
     * Returns true only if the mobile or Wi-Fi network reports itself connected. A null context, a
     * missing ConnectivityManager, or a missing NetworkInfo for a type all count as not connected.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo netInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean connectedMobile = netInfoMobile != null ? netInfoMobile.isConnected() : false;
                boolean connectedWifi = netInfoWifi != null ? netInfoWifi.isConnected() : false;
                return connectedMobile || connectedWifi;
            }
        }
        return false;
    } //End isNetworkConnected

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's Up arrow simply finishes this activity, returning to whatever screen
        // launched it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
