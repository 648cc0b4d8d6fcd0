/*
 * Shows a train's route timetable: it reads the stored train selection from shared preferences,
 * checks connectivity, then runs a background task that fetches a JSON timetable from a stored
 * URL. One of two response shapes is parsed, chosen by whether that URL contains "confirmtkt", and
 * when no rows come back without an exception the rows are rebuilt from the local SQLite database.
 * The task fills the shared fields rowdata (station rows) and data (running day names) off the UI
 * thread, and onPostExecute reads them to colour the day labels and bind the list adapter.
 * onCreateView must find every view before networkconn starts the task, since the task touches
 * progressBar, prefs and list.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_RouteListFragment extends Fragment {
    /**
     * Day labels start in the layout's colour and are only ever turned green in onPostExecute for
     * days the train runs; live_status opens the live status screen.
     */
    TextView train, mon, tue, wed, thu, fri, sat, sun, live_status;
    ListView list;
    /**
     * One map per station stop, keyed by the KEY_ constants below, filled by the background task
     * and handed to the list adapter.
     */
    List<HashMap<String, String>> rowdata;
    /**
     * Keys of each row map; KEY_DAY_POINTER holds "show" on the first stop of a new journey day
     * and "hide" otherwise.
     */
    static final String KEY_STATION = "station";
    static final String KEY_ARRIVAL = "arrival";
    static final String KEY_DEPARTURE = "departure";
    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_HALT = "halt";
    static final String KEY_PLATFORM = "platform";
    static final String KEY_DAY = "day";
    static final String KEY_DAY_POINTER = "day_pointer";
    /**
     * Running days as three-letter names; the offline path empties it before filling, while both
     * online paths only append.
     */
    ArrayList<String> data = new ArrayList<String>();
    AVLoadingIndicatorView progressBar;
    RelativeLayout relativeLayout;
    /**
     * Train name parsed in onPreExecute; left empty, the title view keeps its layout text.
     */
    String nameTrain = "";
    Element table = null;
    SharedPreferences prefs;
    String train_name;
    Element tab;
    /**
     * Holds only the numeric part after onPreExecute, and is used both as the query parameter and
     * as the SQLite lookup key.
     */
    String traincode = "";
    String trainname = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toolappszone_fragment_route_list, container, false);
        // The app's private preferences file supplies "traincode" and "link_timetable" to this
        // fragment.
        prefs = getActivity().getSharedPreferences(
                "tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        train = (TextView) view.findViewById(R.id.trainname);
        mon = (TextView) view.findViewById(R.id.mon);
        tue = (TextView) view.findViewById(R.id.tue);
        wed = (TextView) view.findViewById(R.id.wed);
        thu = (TextView) view.findViewById(R.id.thu);
        fri = (TextView) view.findViewById(R.id.fri);
        sat = (TextView) view.findViewById(R.id.sat);
        sun = (TextView) view.findViewById(R.id.sun);
        live_status = (TextView) view.findViewById(R.id.Live_Status);
        live_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(),
                        toolappszone_LiveStatusResult.class);
                // Passes the raw stored value, in its "name - number" form, not the parsed
                // traincode; "12963" is used when nothing is stored.
                in.putExtra("src", prefs.getString("traincode", "12963"));
                startActivity(in);
            }
        });
        list = (ListView) view.findViewById(R.id.list);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.progressBar1);
        rowdata = new ArrayList<HashMap<String, String>>();
        // Called last so every view field is set before the task's onPreExecute uses them.
        networkconn();
        return view;
    }
    /**
     * When offline, shows a non-cancelable dialog whose Yes button calls this method again, so the
     * check repeats until a network appears or No finishes the activity; when online, starts a new
     * ProgressAsyncTask. Any exception is swallowed.
     */
    public void networkconn(){
        try {
            if (!isNetworkConnected(getActivity().getApplicationContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.msg_connect_internet))
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                networkconn();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                //Creating dialog box
                AlertDialog alert = builder.create();
                alert.show();
            }
            else{
                // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool
                // executor is requested; the "" argument is not read by doInBackground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new ProgressAsyncTask().execute();
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Counts only mobile and Wi-Fi networks: true when either reports connected, false for a null
     * context, a null ConnectivityManager or any other network type.
     */
    public final static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileNetworkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetworkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                final boolean isMobileConnected = mobileNetworkInfo != null ? mobileNetworkInfo
                        .isConnected() : false;
                final boolean isWifiConnected = wifiNetworkInfo != null ? wifiNetworkInfo
                        .isConnected() : false;

                return isMobileConnected || isWifiConnected;
            }
        }

        return false;
    }

    /**
     * Builds rows from the local database for traincode and refills data with its running days;
     * returns an empty list when the train is not found or has no stations.
     */
    private List<HashMap<String, String>> getDataOffline() {
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        toolappszone_DataAdapter sqliteAdapter = new toolappszone_DataAdapter(getActivity());
        sqliteAdapter.createDatabase();
        sqliteAdapter.open();
        // Indexes 0 to 6 of the result are read below as id, number, name, type, days, class and
        // the last field, so a shorter non-empty list throws.
        ArrayList<String> train_details = sqliteAdapter.get_train_details(traincode);
        if (train_details.size() > 0) {
            String train_id = train_details.get(0); //train id
            String train_number = train_details.get(1);
            String train_name = train_details.get(2);
            String train_type = train_details.get(3);
            String days = train_details.get(4); //days
            String train_class = train_details.get(5);
            String istnid = train_details.get(6);
            String mon = null, tue = null, wed = null, thu = null, fri = null, sat = null, sun = null;
            // The days string (Monday first) is split into single characters behind a leading
            // blank, so indexes 1 to 7 are Monday to Sunday. A shorter string throws inside
            // doInBackground's try, which sets data_flag.
            String[] days_split = (" " + days.trim()).split("");
            mon = days_split[1];
            tue = days_split[2];
            wed = days_split[3];
            thu = days_split[4];
            fri = days_split[5];
            sat = days_split[6];
            sun = days_split[7];

            // Empties the list, so days appended by an online path are replaced by the database's
            // days.
            data.removeAll(data);
           // Only an exact "Y" marks a running day; days are added Sunday first, the same order as
           // the first online path.
           if (sun.equals("Y")) {
                data.add("SUN");
            }
            if (mon.equals("Y")) {
                data.add("MON");
            }
            if (tue.equals("Y")) {
                data.add("TUE");
            }
            if (wed.equals("Y")) {
                data.add("WED");
            }
            if (thu.equals("Y")) {
                data.add("THU");
            }
            if (fri.equals("Y")) {
                data.add("FRI");
            }
            if (sat.equals("Y")) {
                data.add("SAT");
            }

            ArrayList<ArrayList<String>> station_and_time = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> station_name = new ArrayList<ArrayList<String>>();
            // Each entry is read as station id at index 0, arrival at 1, day at 2, departure at 3
            // and distance at 4.
            station_and_time.addAll(sqliteAdapter.get_trainstationidAndTime(train_id));
            if (station_and_time.size() > 0) {
                for (int i = 0; i < station_and_time.size(); i++) {
                    String station_id = station_and_time.get(i).get(0);
                    // One name lookup per stop keeps station_name the same length and order as
                    // station_and_time, which the next loop indexes in step.
                    station_name.add(sqliteAdapter.get_stationnameByCode(station_id));
                }
                // Tracks the last day seen; starting at 0 means the first stop shows its day.
                // Example: days 1, 1, 2, 2 give show, hide, show, hide. A day that is not an
                // integer throws NumberFormatException.
                int pointer = 0;
                for (int j = 0; j < station_name.size(); j++) {
                    HashMap<String, String> values = new HashMap<String, String>();
                    values.put(KEY_STATION, station_name.get(j).get(1)); //station name
                    values.put(KEY_ARRIVAL, station_and_time.get(j).get(1)); //arrival time
                    values.put(KEY_DEPARTURE, station_and_time.get(j).get(3)); //departure time
                    values.put(KEY_DISTANCE, station_and_time.get(j).get(4)); //distance
                    // The database has no halt or platform values, so both columns show "-".
                    values.put(KEY_HALT, "-"); //halt time
                    values.put(KEY_PLATFORM, "-"); //platform
                    values.put(KEY_DAY, station_and_time.get(j).get(2)); //day
                    if (pointer != Integer.parseInt(station_and_time.get(j).get(2).trim())) {
                        values.put(KEY_DAY_POINTER, "show");
                        pointer = Integer.parseInt(station_and_time.get(j).get(2).trim());
                    } else {
                        values.put(KEY_DAY_POINTER, "hide");
                    }
                    rows.add(values);
                }
            }
        }
        return rows;
    }

    /**
     * Runs one timetable load: onPreExecute resets state on the UI thread, doInBackground fetches
     * and parses into rowdata and data, and onPostExecute shows either an error dialog or the
     * list.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
                    /**
                     * data_flag is set by a null response or any exception and makes onPostExecute
                     * show the error dialog instead of the list.
                     */
                    boolean code = false, data_flag = false, flag = false;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressBar.setVisibility(View.VISIBLE);
                        // A retry starts from no rows, so rows of a failed load are not kept.
                        rowdata.clear();
                        // Read again on every run, so a Retry uses whatever train is stored at
                        // that moment.
                        traincode = prefs.getString("traincode", "12963");
                        // Expects the stored value as "name - number". For "Sample Express -
                        // 12345", nameTrain becomes "Sample Express" and traincode becomes
                        // "12345". If the name itself contains a dash, only the text after the
                        // last dash becomes the code. The default, a bare code, gives an empty name.
                        nameTrain = traincode.substring(0, Math.max(traincode.lastIndexOf("-"), 0)).trim();
                        traincode = traincode.substring(traincode.lastIndexOf("-") + 1,
                                traincode.length()).trim();
                    }

                    @Override
                    protected String doInBackground(String... param) {
                        // Declared outside the try so the catch can put the URL in its log text.
                        String link = null;
                        try {
            // The stored URL picks the service: with "confirmtkt" the query uses trainNo and
            // capitalised keys with boolean DaysOfRun; otherwise trainNum and lower-case keys with
            // a daysRunning string. An empty stored URL falls to the second branch.
            if(prefs.getString("link_timetable", "").contains("confirmtkt")) {
                String jsonStr = null;
                String host;
                host = prefs.getString("link_timetable", "");
                link = host+"?trainNo="+traincode;
                System.out.println("ABC:: :: URL:: " + link);
                // A null result is treated as a server error below.
                jsonStr = toolappszone_HttpHandler.get(getActivity().getApplicationContext(),link);

                if (jsonStr != null) {
                    JSONObject obj = new JSONObject(jsonStr);
                    // getBoolean throws on a missing day key, which the catch turns into
                    // data_flag.
                    JSONObject schedule = obj.getJSONObject("DaysOfRun");
                    if (schedule.getBoolean("Sun")){
                        data.add("SUN");
                    }
                    if (schedule.getBoolean("Mon")){
                        data.add("MON");
                    }
                    if (schedule.getBoolean("Tue")){
                        data.add("TUE");
                    }
                    if(schedule.getBoolean("Wed")){
                        data.add("WED");
                    }
                    if(schedule.getBoolean("Thu")){
                        data.add("THU");
                    }
                    if(schedule.getBoolean("Fri")){
                        data.add("FRI");
                    }
                    if(schedule.getBoolean("Sat")){
                        data.add("SAT");
                    }
                    // Each Schedule element must hold every key read below and a Day that parses
                    // as an integer, or the whole load fails into the catch.
                    JSONArray station = obj.getJSONArray("Schedule");
                    int pointer = 0;
                    for (int i = 0; i < station.length(); i++) {
                        JSONObject c = station.getJSONObject(i);
                        HashMap<String, String> values = new HashMap<String, String>();
                        values.put(KEY_STATION, c.getString("StationName")); //station name
                        values.put(KEY_ARRIVAL, c.getString("ArrivalTime")); //arrival time
                        values.put(KEY_DEPARTURE, c.getString("DepartureTime")); //departure time
                        values.put(KEY_DISTANCE, c.getString("Distance")); //distance
                        values.put(KEY_HALT, c.getString("departureDelay")); //halt time
                        values.put(KEY_PLATFORM, c.getString("ExpectedPlatformNo")); //platform
                        values.put(KEY_DAY, c.getString("Day")); //day
                        // Same show or hide rule as the offline builder: only a change of day
                        // shows the marker.
                        if (pointer != Integer.parseInt(c.getString("Day").trim())) {
                            values.put(KEY_DAY_POINTER, "show");
                            pointer = Integer.parseInt(c.getString("Day").trim());
                        } else {
                            values.put(KEY_DAY_POINTER, "hide");
                        }
                       rowdata.add(values);
                    }
                } else {
                    // The offline fallback below still runs because no exception was thrown, but
                    // onPostExecute shows the error dialog anyway since data_flag takes
                    // precedence.
                    data_flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                    String logs = "ELSE 1 - JSON NULL - toolappszone_RouteListFragment - " + link;
                }
            }
            else
            {
                String jsonStr = null;
                String host;
                host = prefs.getString("link_timetable", "");
                link = host+"?trainNum="+traincode;
                System.out.println("ABC:: :: URL:: " + link);
                jsonStr = toolappszone_HttpHandler.get(getActivity().getApplicationContext(),link);

                if (jsonStr != null) {
                    JSONObject obj = new JSONObject(jsonStr);
                    // Expects a label, ": ", then space-separated day names. Example: "Runs On:
                    // MON WED FRI" yields MON, WED and FRI. Without ": ", index 1 throws into the
                    // catch.
                    String schedule = obj.getString("daysRunning");
                    String[] schedule_list = schedule.split(": ");
                    String[] schedule_list_splitted = schedule_list[1].split(" ");
                    for (int i=0;i<schedule_list_splitted.length;i++) {
                        String val = schedule_list_splitted[i].trim();
                         data.add(val);
                        System.out.println("ABC:: :: data:::"+data.get(i));
                    }
                    System.out.println("ABC:: :: data.size(background)::: "+data.size());
                    JSONArray station = obj.getJSONArray("scheduleData");
                    int pointer = 0;
                    for (int i = 0; i < station.length(); i++) {
                        JSONObject c = station.getJSONObject(i);
                        HashMap<String, String> values = new HashMap<String, String>();
                        values.put(KEY_STATION, c.getString("stationName")); //station name
                        values.put(KEY_ARRIVAL, c.getString("arrivalTime")); //arrival time
                        values.put(KEY_DEPARTURE, c.getString("departureTime")); //departure time
                        values.put(KEY_DISTANCE, c.getString("distance")); //distance
                        // This service's average delay is shown in the halt column.
                        values.put(KEY_HALT, c.getString("avgDelay")); //halt time
                        values.put(KEY_PLATFORM, c.getString("platform")); //platform
                        values.put(KEY_DAY, c.getString("day")); //day
                        if (pointer != Integer.parseInt(c.getString("day").trim())) {
                            values.put(KEY_DAY_POINTER, "show");
                            pointer = Integer.parseInt(c.getString("day").trim());
                        } else {
                            values.put(KEY_DAY_POINTER, "hide");
                        }
                        rowdata.add(values);
                    }
                } else {
                    data_flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                    String logs = "ELSE 2 - JSON NULL - toolappszone_RouteListFragment - " + link;
                }
            }
                            // Falls back to the database when parsing produced no rows, covering
                            // an empty schedule array and a null response; after an exception this
                            // is skipped because control jumps to the catch.
                            if (rowdata.size() <= 0) {
                                rowdata = getDataOffline();
                            }

                        } catch (Exception e) {
                            // Any network, JSON or number format failure ends the load as a server
                            // error, with whatever rows were added so far left in rowdata.
                            data_flag = true;
                            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                                    toolappszone_Constants.ACTION_EXCEPTION);
                            String logs = "CATCH - toolappszone_RouteListFragment - " + link + " - " + e.getMessage();
                        }
                        // The result is not used; onPostExecute reads the fields and flags
                        // instead.
                        return null;
                    }



                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            // Retry goes through networkconn, so connectivity is checked again
                            // before a new task starts; Cancel only closes the dialog and leaves
                            // the list as it was.
                            if (data_flag) {
                                new android.app.AlertDialog.Builder(getActivity())
                                        .setTitle(getResources().getString(R.string.server_error))
                                        .setMessage(getResources().getString(R.string.msg_server_error))
                                        .setIcon(R.drawable.alert_logo)
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                networkconn();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                // The title is replaced only when a name was parsed from the
                                // stored value.
                                if (!nameTrain.equals("")) {
                                    train.setText(nameTrain + " - " + traincode);
                                }
                                // Matching ignores case, so lower-case day names also colour their
                                // label; entries matching no day name are skipped, and duplicates
                                // just set the same colour again.
                                for(int i=0;i<data.size();i++) {
                                    if (data.get(i).equalsIgnoreCase("MON")) {
                                        mon.setTextColor(getResources().getColor(R.color.green));
                                    } else if (data.get(i).equalsIgnoreCase("TUE")) {
                                        tue.setTextColor(getResources().getColor(R.color.green));
                                    } else if (data.get(i).equalsIgnoreCase("WED")) {
                                        wed.setTextColor(getResources().getColor(R.color.green));
                                    } else if (data.get(i).equalsIgnoreCase("THU")) {
                                        thu.setTextColor(getResources().getColor(R.color.green));
                                    } else if (data.get(i).equalsIgnoreCase("FRI")) {
                                        fri.setTextColor(getResources().getColor(R.color.green));
                                    } else if (data.get(i).equalsIgnoreCase("SAT")) {
                                        sat.setTextColor(getResources().getColor(R.color.green));
                                    } else if (data.get(i).equalsIgnoreCase("SUN")) {
                                        sun.setTextColor(getResources().getColor(R.color.green));
                                    }
                                }
                                // A new adapter is built over the current rowdata on each
                                // successful run, which covers the case where the fallback
                                // replaced the list object.
                                toolappszone_RouteResultListData adapter = new toolappszone_RouteResultListData(getActivity(), rowdata);
                                list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                                    toolappszone_Constants.ACTION_EXCEPTION);
                            String logs = "CATCH - toolappszone_RouteScheduleResult - onPostExecute - " + e.getMessage();
                        }
                        // Outside the try, so the progress bar is hidden after the error dialog,
                        // after the list is bound and after any exception.
                        progressBar.setVisibility(View.GONE);
                    }
    }
}
