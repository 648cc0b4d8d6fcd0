/*
 * Shows the trains that run between two chosen stations, fetched as JSON from a server. onCreate
 * splits the "src" and "dst" extras into header text and station codes, and reads the search day
 * and month from shared preferences. It then calls networkconn, which either asks the user to
 * connect or starts ProgressAsyncTask. That task fills the shared rowdata list with one HashMap
 * per train: running days and coach classes are marked "green" or "red", and a journey date is
 * worked out. On success onPostExecute binds rowdata to a list adapter and hooks up the sort popup
 * and the search box, and onMenuItemClick later sorts rowdata in place with MapComparator. rowdata
 * must exist before networkconn runs, which onCreate ensures by creating it just before the call.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

/**
 * This class shows result after searching acc to upper portion
 */
public class toolappszone_Trainresult extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Preferences file this screen depends on: it reads the server link and the "day", "month" and
     * "year" values from it, and onCreate writes the full source text under "fare_source_name".
     */
    SharedPreferences prefs;
    /**
     * Adapter over rowdata, created only after a successful load; sort and search calls go through
     * it, and both are wired up only at that point.
     */
    toolappszone_TrainResultListData bindingData;
    TextInputEditText search_et;
    TextView from, to;
    Document doc;
    /**
     * After onCreate these hold the station code, which is the text after the first hyphen,
     * trimmed: "Alpha Junction - AJ" gives "AJ". Text without a hyphen is kept whole, because
     * indexOf returns -1 and -1 + 1 = 0.
     */
    String src, dst;
    ListView list;
    View parentLayout;
    /**
     * Search day and month parsed from preferences; each train's computed date starts from these.
     */
    int day, month;
    AVLoadingIndicatorView progressBar;
    LinearLayout ll1, filter_ll;
    /**
     * Rows shared by the background task, the adapter and the sort menu. The same list object is
     * handed to the adapter, so sorting it in place reorders what the adapter holds.
     */
    List<HashMap<String, String>> rowdata;
    Element table;
    ArrayList<ArrayList<String>> classarray;
    /**
     * Keys of each per-train map built in doInBackground; MapComparator sorts on KEY_SPEED,
     * KEY_ARR, KEY_DISTANCE, KEY_DEP and KEY_TIME. The weekday keys below and the class keys after
     * them each hold "green" or "red".
     */
    static final String KEY_TRAIN_CODE = "traincode";
    static final String KEY_STATION = "stationname";
    static final String KEY_DEP = "departure";
    static final String KEY_ARR = "arrivel";
    static final String KEY_TRA = "travel";
    static final String KEY_TRAIN_SRCCODE = "srccode";
    static final String KEY_TRAIN_DSTCODE = "dstcode";
    static final String KEY_DATE = "date";
    static final String KEY_MONTH = "month";
    static final String KEY_FARES = "fares";
    static final String KEY_CLASS = "class";
    static final String KEY_SPEED = "speed";
    static final String KEY_DISTANCE = "distance_str";
    static final String KEY_TIME = "time";
    // days
    static final String KEY_MON_COLOR = "Mon";
    static final String KEY_TUE_COLOR = "Tue";
    static final String KEY_WED_COLOR = "Wed";
    static final String KEY_THU_COLOR = "Thu";
    static final String KEY_FRI_COLOR = "Fri";
    static final String KEY_SUT_COLOR = "Sat";
    static final String KEY_SUN_COLOR = "Sun";
    // class
    static final String KEY_1A_COLOR = "color_1a";
    static final String KEY_2A_COLOR = "color_2a";
    static final String KEY_3A_COLOR = "color_3a";
    static final String KEY_3E_COLOR = "color_3e";
    static final String KEY_CC_COLOR = "color_cc";
    static final String KEY_SL_COLOR = "color_sl";
    static final String KEY_FC_COLOR = "color_fc";
    static final String KEY_2S_COLOR = "color_2s";
    static final String KEY_PANTRY = "pantry";

    /**
     * This override and the lifecycle overrides after it only call the superclass and add no
     * behaviour of their own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * onCreate binds the views, fills the header from the extras and then starts the load. An
     * extra such as "Alpha Junction - AJ" shows "Alpha Junction" in the header, and the code "AJ"
     * is sent to the server.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trainresult);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must be set before the try block below and before networkconn, because the background
        // task reads the link and the dates from it.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        filter_ll= (LinearLayout) findViewById(R.id.filter_ll);
        search_et= (TextInputEditText) findViewById(R.id.search_et);
        parentLayout = findViewById(android.R.id.content);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_results));
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        list = (ListView) findViewById(R.id.list);
        // When an extra has no hyphen, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException, so the catch shows the whole trimmed text instead.
        try {
            from.setText(getIntent().getStringExtra("src").substring(
                    0, getIntent().getStringExtra("src").indexOf("-")).trim());
            to.setText(getIntent().getStringExtra("dst").substring(
                    0, getIntent().getStringExtra("dst").indexOf("-")).trim());
        } catch (Exception e) {
            from.setText(getIntent().getStringExtra("src").trim());
            to.setText(getIntent().getStringExtra("dst").trim());
        }
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");
        // Keeps the full extra text, such as "Alpha Junction - AJ", before src is cut down to its
        // code.
        String fare_source = src;
        try {
            src = src.substring(
                    src.indexOf("-") + 1, this.src.length()).trim();
            dst = dst.substring(
                    dst.indexOf("-") + 1, this.dst.length()).trim();
            // commit writes synchronously, so the value is stored before the load begins.
            prefs.edit().putString("fare_source_name", fare_source).commit();
            // An empty or missing "day" or "month" preference makes parseInt throw
            // NumberFormatException. The catch below then shows a toast, and networkconn is not
            // reached.
            day = Integer.parseInt(prefs.getString("day", ""));
            month = Integer.parseInt(prefs.getString("month", ""));
            // Created here, just before networkconn, because the task's onPreExecute clears
            // rowdata and doInBackground fills both lists.
            rowdata = new ArrayList<HashMap<String, String>>();
            classarray = new ArrayList<ArrayList<String>>();
            System.out.println( "DATA======: day::" +day);
            System.out.println("DATA======: month::" +month);
            // Reached only when both codes and both dates were read without an exception.
            networkconn();
        } catch (Exception e) {
            // The toast text is the string resource followed by the exception's message, for
            // example the NumberFormatException text for an empty date.
            Toasty.warning(toolappszone_Trainresult.this, getResources().getString(R.string.toast_select_station_list) + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Checks for connectivity
     * if network not reachable then show alert dialog
     */
    @SuppressLint("NewApi")
    public void networkconn() {
        // When no connection is found, a dialog that cannot be cancelled forces a choice. "Yes"
        // calls networkconn again, which checks once more and may show the same dialog; "No"
        // closes the screen.
        if (!isNetworkConnected(toolappszone_Trainresult.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setMessage(
                    "Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    networkconn();
                                }
                            });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // From API 11 on, the task runs on the thread pool executor so it can run alongside
            // other AsyncTasks; the "" argument is not read by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProgressAsyncTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new ProgressAsyncTask().execute();
            }
        }
    }

    /**
     * Loads and parses the train list off the main thread, then updates the views in
     * onPostExecute. It reads and writes the outer activity's prefs, src, dst, day, month and
     * rowdata. The outcome is carried by data_flag and rowdata rather than by the String result.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        ArrayList<ArrayList<String>> fares = new ArrayList<ArrayList<String>>();
        boolean flag = true;
        JSONObject jsonObj = null;
        /**
         * Set to true on any failed request or parse; onPostExecute then shows the server-error
         * dialog instead of the list.
         */
        boolean data_flag = false;

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread, so the indicator is visible before the request starts.
            progressBar.setVisibility(View.VISIBLE);
            // A retry starts from no rows, so rows of a failed load are not kept.
            rowdata.clear();
        }

        /**
         * Builds the URL from the stored link and the two codes, for example
         * "<link>?fromStation=AJ&toStation=BK", and fetches it through toolappszone_HttpHandler.
         * It then parses each entry of "trainData" into a row map. Every path returns null.
         */
        @Override
        protected String doInBackground(String... params) {
            String jsonStr = "";
            try {
                String url = prefs.getString("link_search_train", "")
                        + "?fromStation=" + src
                        + "&toStation=" + dst;
                try {
                    // Making a request to url and getting response
                    jsonStr = toolappszone_HttpHandler.get(toolappszone_Trainresult.this, url);
                    System.out.println( "DATA=-=-=---=-:: url: " +url+"");
                    // A null response skips parsing; the else branch below marks the load as
                    // failed.
                    if (jsonStr != null) {
                        // A body that is not JSON, or that lacks "trainData", throws
                        // JSONException, which the catch at the end of the inner try handles by
                        // setting data_flag.
                        jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray jsonArray=jsonObj.getJSONArray("trainData");
                        // looping through All result
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // A new map and two new lists for each train, so rows share no state.
                            // This local list hides the activity's ListView field until the end of
                            // the loop body.
                            ArrayList<String> fare_list = new ArrayList<String>();
                            map = new HashMap<String, String>();
                            ArrayList<String> list = new ArrayList<String>();
                             /* ++++++++++++++++++++++++++ Parsing of Trains Basic Details ++++++++++++++++++++++++ */
                          String  trainname        = jsonObject.getString("trainName");
                          String  departuretime    = jsonObject.getString("departureTime");
                          String  arrivaltime      = jsonObject.getString("arrivalTime");
                          String  totaltravelltime = jsonObject.getString("duration");
                          String  traincode        = jsonObject.getString("trainNumber");
                          // Station fields have the form "Name (CODE)": "Alpha Junction (AJ)"
                          // gives the name "Alpha Junction " with its trailing space kept, and the
                          // code "AJ". A value without "(" makes substring(0, -1) throw, which
                          // ends the whole load through the inner catch.
                          String  src              = jsonObject.getString("originStation").substring(0,jsonObject.getString("originStation").indexOf("("));
                          String  dst              = jsonObject.getString("destinationStation").substring(0,jsonObject.getString("destinationStation").indexOf("("));
                          String  srccode          = jsonObject.getString("originStation").substring(jsonObject.getString("originStation").indexOf("(") + 1, jsonObject.getString("originStation").indexOf(")"));
                          String  dstcode          = jsonObject.getString("destinationStation").substring(jsonObject.getString("destinationStation").indexOf("(") + 1, jsonObject.getString("destinationStation").indexOf(")"));
                          // One character per weekday, Monday first, as the switch below reads it;
                          // "0" means the train does not run that day.
                          String  operational_days = jsonObject.getString("daysOfWeek");
                          // One character per class in the order 1A, 2A, 3A, CC, FC, SL, 2S, 3E,
                          // as the class switch below reads it; "0" means the class is not
                          // offered.
                          String  jsonStrclasscode = jsonObject.getString("classes");
                          String  distance_str     = jsonObject.getString("distance");
                          String  train_type       = jsonObject.getString("trainType");
                          String  speed            = jsonObject.getString("avgSpeed");
                          // getString throws JSONException for any missing key, so one incomplete
                          // train stops parsing of all trains that follow it.
                          String  pantry           = jsonObject.getString("pantry");
                                map.put(KEY_SPEED,      speed);
                                map.put(KEY_DISTANCE,   distance_str);
                                map.put(KEY_TIME,       totaltravelltime);
                                map.put(KEY_PANTRY,     pantry);
                              /*++++++++++++++++++++++++ Parsing Oof Trains Fairs of eac Trains++++++++++++++++++++++*/
                                JSONArray train_fare=jsonObject.getJSONArray("fares");
                                for (int j = 0; j < train_fare.length(); j++) {
                                      fare_list.add(train_fare.getString(j));
                                }
                        /*=========================== Add to HashMap ==========================*/
                                 /* --------------------- Put Data in to Map ----------------------- */
                       int d = day, m = month;

                                // The lookahead splits between every character except before the
                                // first, so "1010100" gives seven one-character strings. d and m
                                // start from the search day and month.
                                String[] ras = operational_days.split("(?!^)");
                                // 0 - red, 1 - green
                                Integer runs_on_date = null;
                                // train route, train name if operational day valid from given/current date
                                try {
                                    int this_day;
                                    // A "day" extra of "ZZ" marks a search without a date.
                                    // this_day = -1 then matches no Calendar weekday, so runs_on_date
                                    // stays null. A missing "day" extra throws here and ends the
                                    // task with data_flag set.
                                    if (getIntent().getStringExtra("day").equals("ZZ")) {
                                        // no given date, so no weekday can match
                                        this_day = -1;
                                    } else {
                                        // given date
                                        String date1 = getIntent().getStringExtra(
                                                "day");
                                        // Used only for a dated search: the date extras are
                                        // parsed, and the month is lowered by one because Calendar
                                        // months count from zero, so "8" becomes Calendar's
                                        // August.
                                        String str_month= getIntent().getStringExtra(
                                                "month");
                                         String year= getIntent().getStringExtra("year");
                                        // getInstance holds the current time; only year, month and
                                        // day are replaced, and DAY_OF_WEEK, from SUNDAY (1) to
                                        // SATURDAY (7), is recomputed when read.
                                        Calendar c = Calendar.getInstance();
                                        c.set(Integer.parseInt(year), Integer.parseInt(str_month) - 1, Integer.parseInt(date1));
                                        this_day = c.get(Calendar.DAY_OF_WEEK);
                                    }
                                    // Year, month and day from preferences. The calendar built
                                    // from them is used here only to get temp_max.
                                    int cur_year = Integer.parseInt(prefs.getString("year", ""));
                                    int cur_month = Integer.parseInt(prefs.getString("month", ""));
                                    int cur_date  = Integer.parseInt(prefs.getString("day", ""));
                                    Calendar cal = new GregorianCalendar(cur_year, cur_month - 1, cur_date);
                                    // Today's weekday on the device as a US abbreviation such as
                                    // "Wed", taken from the current clock rather than from the
                                    // stored date.
                                    String dayOfWeek = new SimpleDateFormat("E", Locale.US).format(new Date());
                                    // Number of days in the stored month, for example 30, used to
                                    // roll d over to 1 and move on to the next month.
                                    int temp_max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                    int current_day;
                                    // Turns the abbreviation into an index into ras, Monday 0 to
                                    // Sunday 6; "Sun" falls through to the final else and gets 6.
                                    if ("Mon".equalsIgnoreCase(dayOfWeek)) {
                                        current_day = 0;
                                    } else if ("Tue".equalsIgnoreCase(dayOfWeek)) {
                                        current_day = 1;
                                    } else if ("Wed".equalsIgnoreCase(dayOfWeek)) {
                                        current_day = 2;
                                    } else if ("Thu".equalsIgnoreCase(dayOfWeek)) {
                                        current_day = 3;
                                    } else if ("Fri".equalsIgnoreCase(dayOfWeek)) {
                                        current_day = 4;
                                    } else if ("Sat".equalsIgnoreCase(dayOfWeek)) {
                                        current_day = 5;
                                    } else {
                                        current_day = 6;
                                    }

                                    // Marks each weekday key "green" or "red". runs_on_date
                                    // becomes 1 only when a running day equals the weekday of the
                                    // searched date, which cannot happen when this_day is -1.
                                    for (int j = 0; j < ras.length; j++) {
                                        switch (j) {
                                            case 0:
                                                if (!ras[j].equals("0")) {
                                                    if (this_day == Calendar.MONDAY) {
                                                        runs_on_date = 1;
                                                    }
                                                    map.put(KEY_MON_COLOR, "green");
                                                } else {
                                                    map.put(KEY_MON_COLOR, "red");
                                                }
                                                break;
                                            case 1:
                                                if (!ras[j].equals("0")) {
                                                    if (this_day == Calendar.TUESDAY) {
                                                        runs_on_date = 1;
                                                    }
                                                    map.put(KEY_TUE_COLOR, "green");
                                                } else {
                                                    map.put(KEY_TUE_COLOR, "red");
                                                }
                                                break;
                                            case 2:
                                                if (!ras[j].equals("0")) {
                                                    if (this_day == Calendar.WEDNESDAY) {
                                                        runs_on_date = 1;
                                                    }
                                                    map.put(KEY_WED_COLOR, "green");
                                                } else {
                                                    map.put(KEY_WED_COLOR, "red");
                                                }
                                                break;
                                            case 3:
                                                if (!ras[j].equals("0")) {
                                                    if (this_day == Calendar.THURSDAY) {
                                                        runs_on_date = 1;
                                                    }
                                                    map.put(KEY_THU_COLOR, "green");
                                                } else {
                                                    map.put(KEY_THU_COLOR, "red");
                                                }
                                                break;
                                            case 4:
                                                if (!ras[j].equals("0")) {
                                                    if (this_day == Calendar.FRIDAY) {
                                                        runs_on_date = 1;
                                                    }
                                                    map.put(KEY_FRI_COLOR, "green");
                                                } else {
                                                    map.put(KEY_FRI_COLOR, "red");
                                                }
                                                break;
                                            case 5:
                                                if (!ras[j].equals("0")) {
                                                    if (this_day == Calendar.SATURDAY) {
                                                        runs_on_date = 1;
                                                    }
                                                    map.put(KEY_SUT_COLOR, "green");
                                                } else {
                                                    map.put(KEY_SUT_COLOR, "red");
                                                }
                                                break;
                                            case 6:
                                                if (!ras[j].equals("0")) {
                                                    if (this_day == Calendar.SUNDAY) {
                                                        runs_on_date = 1;
                                                    }
                                                    map.put(KEY_SUN_COLOR, "green");
                                                } else {
                                                    map.put(KEY_SUN_COLOR, "red");
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Same per-character split as ras. The loop below always reads
                                    // eight entries, so a shorter classes string throws
                                    // ArrayIndexOutOfBoundsException, which the inner catch turns
                                    // into a failed load.
                                    String[] cls_ras = jsonStrclasscode.split("(?!^)");
                                    String color_1a, color_2a, color_3a, color_3e, color_fc, color_2s;
                                    String color_cc, color_sl;
                                    for (int i_clss = 0; i_clss < 8; i_clss++) {
                                        // These locals are reset on each pass and only feed
                                        // map.put, so the stored values are what count.
                                        color_1a = color_2a = color_3a = color_3e = color_fc = color_2s = color_cc = color_sl = "";
                                        switch (i_clss) {
                                            case 0:
                                                if (!cls_ras[i_clss].equals("0")) {
                                                    color_1a = "green";
                                                    map.put(KEY_1A_COLOR, color_1a);
                                                    // Only offered classes get a display name, so a
                                                    // train with first AC and sleeper only ends up with
                                                    // "FIRST AC,SLEEPER CLASS" under KEY_CLASS.
                                                    list.add("FIRST AC");
                                                } else {
                                                    color_1a = "red";
                                                    map.put(KEY_1A_COLOR, color_1a);
                                                }
                                                break;
                                            case 1:
                                                if (!cls_ras[i_clss].equals("0")) {
                                                    color_2a = "green";
                                                    map.put(KEY_2A_COLOR, color_2a);
                                                    list.add("SECOND AC");
                                                } else {
                                                    color_2a = "red";
                                                    map.put(KEY_2A_COLOR, color_2a);
                                                }
                                                break;
                                            case 2:
                                                if (!cls_ras[i_clss].equals("0")) {
                                                    color_3a = "green";
                                                    map.put(KEY_3A_COLOR, color_3a);
                                                    list.add("THIRD AC");
                                                } else {
                                                    color_3a = "red";
                                                    map.put(KEY_3A_COLOR, color_3a);
                                                }
                                                break;
                                            case 3:
                                                if (!cls_ras[i_clss].equals("0")) {
                                                    color_cc = "green";
                                                    map.put(KEY_CC_COLOR, color_cc);
                                                    list.add("AC CHAIR CAR");
                                                } else {
                                                    color_cc = "red";
                                                    map.put(KEY_CC_COLOR, color_cc);
                                                }
                                                break;
                                            case 4:
                                                if (!cls_ras[i_clss].equals("0")) {
                                                    color_fc = "green";
                                                    map.put(KEY_FC_COLOR, color_fc);
                                                    list.add("FIRST CLASS");
                                                } else {
                                                    color_fc = "red";
                                                    map.put(KEY_FC_COLOR, color_fc);
                                                }
                                                break;
                                            case 5:
                                                if (!cls_ras[i_clss].equals("0")) {
                                                    color_sl = "green";
                                                    map.put(KEY_SL_COLOR, color_sl);
                                                    list.add("SLEEPER CLASS");
                                                } else {
                                                    color_sl = "red";
                                                    map.put(KEY_SL_COLOR, color_sl);
                                                }
                                                break;
                                            case 6:
                                                if (!cls_ras[i_clss].equals("0")) {
                                                    color_2s = "green";
                                                    map.put(KEY_2S_COLOR, color_2s);
                                                    list.add("SECOND SEATING");
                                                } else {
                                                    color_2s = "red";
                                                    map.put(KEY_2S_COLOR, color_2s);
                                                }
                                                break;
                                            case 7:
                                                if (!cls_ras[i_clss].equals("0")) {
                                                    color_3e = "green";
                                                    map.put(KEY_3E_COLOR, color_3e);
                                                    list.add("3 AC ECONOMY");
                                                } else {
                                                    color_3e = "red";
                                                    map.put(KEY_3E_COLOR, color_3e);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // if search for all
                                    if (getIntent().getStringExtra("day").equals("ZZ"))   {

                                        // For an undated search, if the train does not run today,
                                        // d moves forward one day at a time until the next running
                                        // weekday. Example: today is Wed (index 2) and ras is
                                        // "1000100" (Mon, Fri). Index 3 is "0", so d goes up by 1;
                                        // index 4 is "1", so d goes up by 1 again and the loop
                                        // stops. That gives day + 2, the Friday.
                                        if (ras[current_day].equalsIgnoreCase("0")) {
                                            // s runs over the six days after today; s % 7 wraps
                                            // past Sunday, so from Sat (5) the indices visited are
                                            // 6, 0, 1, 2, 3, 4.
                                            for (int s = current_day + 1; s <= current_day + 6; s++) {
                                                System.out.println("1st for:::::::::::::::::::" + dayOfWeek);
                                                if (ras[s % 7].equalsIgnoreCase("1")) {
                                                    System.out.println("1st if");
                                                    d++;
                                                    Integer next_found;
                                                    // Passing the last day of the stored month, for
                                                    // example 31 when temp_max is 30, sets d back to 1
                                                    // and moves m on; m above 12 is handled further
                                                    // down.
                                                    if (d > temp_max) {
                                                        m++;
                                                        d = 1;
                                                        next_found = 1;
                                                    } else {
                                                        next_found = 1;
                                                    }
                                                    if (next_found == null) {
                                                        for (int p = 0; p < current_day; p++) {
                                                            if (ras[p].equalsIgnoreCase("1")) {
                                                                System.out.println("2st if");
                                                                d++;
                                                                if (d > temp_max) {
                                                                    d = 1;
                                                                    m++;
                                                                }
                                                            } else {
                                                                System.out.println("2st else");
                                                                d++;
                                                                if (d > temp_max) {
                                                                    d = 1;
                                                                    m++;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Stops at the first running day, so d is the
                                                    // nearest date on which the train runs.
                                                    break;
                                                } else {
                                                    // A day without service still uses up one calendar
                                                    // day, with the same rollover as above.
                                                    System.out.println("1st else");
                                                    d++;
                                                    if (d > temp_max) {
                                                        d = 1;
                                                        m++;
                                                    }
                                                }
                                            }
                                        } else {
                                            // The train runs today, so the stored day and month
                                            // are used unchanged.
                                            d = day;
                                            m = month;
                                        }
                                    } else {
                                        // For a dated search the row carries the searched day and
                                        // month exactly as stored.
                                        d = day;
                                        m = month;
                                    }
                                    // KEY_STATION holds the train's name, not a station.
                                    map.put(KEY_STATION, trainname);
                                    map.put(KEY_DEP, departuretime);
                                    map.put(KEY_ARR, arrivaltime);
                                    String str[] = totaltravelltime.split(".");
                                    // Travel time is stored as the server sent it; MapComparator
                                    // compares it as a number when it contains only digits and
                                    // dots.
                                    map.put(KEY_TRA, totaltravelltime);
                                    map.put(KEY_TRAIN_CODE, traincode);
                                    map.put(KEY_TRAIN_SRCCODE, srccode);
                                    map.put(KEY_TRAIN_DSTCODE, dstcode);
                                    // Day of the month as text, for example "3" after a rollover.
                                    map.put(KEY_DATE, String.valueOf(d));

                                    // Past December the month starts again from January of
                                    // the next year, which the row carries for its buttons.
                                    if (m > 12) {
                                        m = 1;
                                        cur_year++;
                                    }
                                    map.put(KEY_MONTH, String.valueOf(m));
                                    map.put("year", String.valueOf(cur_year));
                                    //day and month for which search was done
                                    map.put(KEY_FARES, TextUtils.join(",", fare_list));
                                    map.put(KEY_CLASS, TextUtils.join(",", list));
                                    // add only if runs_on_date = 1, i.e operates on this given date
                                    if (runs_on_date != null && !getIntent().getStringExtra("day").equals("ZZ")) {
                                        rowdata.add(map);
                                    }
                                    // Exactly one of these two conditions can hold, so each map is
                                    // added at most once. Undated searches keep every train, and
                                    // dated searches keep only trains whose running days include
                                    // the searched weekday.
                                    if (getIntent().getStringExtra("day").equals("ZZ")) {
                                        rowdata.add(map);
                                    }
                                } catch (Exception e) {
                                    data_flag = true;
                                    // the analytics event and its label are built but never sent
                                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                                            toolappszone_Constants.ACTION_EXCEPTION);
                                    String label = "CATCH - toolappszone_Trainresult - " + url+" - "+e.getMessage();
                                    // Stops the whole task at the first failing train. Rows added
                                    // before it stay in rowdata, but data_flag makes onPostExecute
                                    // show the error dialog instead of the list.
                                    return null;
                                }
                            }

                    } else {
                        // A null body counts as a server error; rowdata stays empty.
                        data_flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                                toolappszone_Constants.ACTION_EXCEPTION);
                        String label = "ELSE - toolappszone_Trainresult - JSON NULL - " + url;
                    }
                } catch (Exception e) {
                    // Catches failures of the request or of the JSON structure around the loop,
                    // such as a missing "trainData" array.
                    data_flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                    String label = "CATCH - toolappszone_Trainresult - " + url+" - "+e.getMessage();
                    return null;
                }
            } catch (Exception e) {
                // Outer catch for anything thrown before the request, such as while building the
                // URL; here the label carries the response text instead of the URL.
                data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                        toolappszone_Constants.ACTION_EXCEPTION);
                String label = "CATCH - toolappszone_Trainresult - " + jsonStr+" - "+e.getMessage();
            }
            // Always null; onPostExecute decides from data_flag and rowdata.
            return null;
        }


        /**
         * Runs on the main thread after doInBackground and hides the progress indicator first. It
         * then shows either the retry dialog or the results together with their controls.
         */
        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            progressBar.setVisibility(View.GONE);
            try {
                // Retry calls networkconn again, which re-checks connectivity and starts a new
                // task.
                if (data_flag) {
                    // "Cancel" closes the screen. The dialog can also be dismissed, which leaves
                    // an empty screen with the controls not wired up.
                    new AlertDialog.Builder(toolappszone_Trainresult.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    }).setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    networkconn();
                                }
                            }).create().show();
                } else {
                        // The adapter receives the same rowdata list object, which onMenuItemClick
                        // later sorts and passes back through filter.
                        bindingData = new toolappszone_TrainResultListData(toolappszone_Trainresult.this, rowdata, getSupportFragmentManager());
                        list.setAdapter(bindingData);
                        bindingData.notifyDataSetChanged();
                    Toasty.info(toolappszone_Trainresult.this, getResources().getString(R.string.toast_click_train), Toast.LENGTH_LONG).show();
                    Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                    // The sort popup and the search box are wired up only after a successful load,
                    // so bindingData is set before either can call it.
                    filter_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popup = new PopupMenu(toolappszone_Trainresult.this, view);
                            popup.setOnMenuItemClickListener(toolappszone_Trainresult.this);
                            popup.inflate(R.menu.popup_menu);
                            popup.show();
                        }
                    });
                    search_et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            try{
                                // Each keystroke passes the trimmed, lower-cased text to the
                                // adapter's search; any exception thrown there is ignored, so
                                // typing cannot stop the screen.
                                String key = search_et.getText().toString().trim().toLowerCase();
                                if (bindingData!=null)
                                bindingData.search(key);
                            }catch (Exception e)
                            {

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception while building the dialog or the list only hides the progress
                // indicator; nothing else is shown.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the mobile or the Wi-Fi network reports connected, and false for a null
     * context or a missing ConnectivityManager. Other network types are not checked, so a device
     * connected only through them counts as offline.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isMob = mobileInfo != null && mobileInfo.isConnected();
                boolean isWiFi = wifiInfo != null && wifiInfo.isConnected();

                return isMob || isWiFi;
            }
        }
        return false;
    }

    /**
     * Each option sorts rowdata ascending by one key, using the MapComparator rules, and hands the
     * sorted list to the adapter's filter. The toast names the chosen menu title. Ids not listed
     * here return false so the popup treats them as unhandled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_as:
                // Sorts by average speed, which compares as a number when both values contain only
                // digits and dots.
                Collections.sort(rowdata, new MapComparator(KEY_SPEED));
                bindingData.filter(rowdata);
                Toasty.info(toolappszone_Trainresult.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_at:
                // Sorts by arrival time; "HH:MM" text compares as text, which gives time order for
                // zero-padded times.
                Collections.sort(rowdata, new MapComparator(KEY_ARR));
                bindingData.filter(rowdata);
                Toasty.info(toolappszone_Trainresult.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_d:
                Collections.sort(rowdata, new MapComparator(KEY_DISTANCE));
                bindingData.filter(rowdata);
                Toasty.info(toolappszone_Trainresult.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_dt:
                Collections.sort(rowdata, new MapComparator(KEY_DEP));
                bindingData.filter(rowdata);
                Toasty.info(toolappszone_Trainresult.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_tt:
                Collections.sort(rowdata, new MapComparator(KEY_TIME));
                bindingData.filter(rowdata);
                Toasty.info(toolappszone_Trainresult.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            default:
                return false;
        }
    }
    //Sort Data
    private class MapComparator implements Comparator<HashMap<String, String>> {
        /**
         * Fixed at construction; each compare reads this one key from both maps.
         */
        private final String key;
        public MapComparator(String key) {
            this.key = key;
        }
        /**
         * Example: "9.5" and "10.25" compare as numbers, so 9.5 comes first, whereas as text
         * "10.25" would sort before "9.5". If either value has other characters, such as "08:15",
         * both are compared as text.
         */
        public int compare(
                HashMap<String, String> first,
                HashMap<String, String> second)
        {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            // Speed, distance and travel time ("h.mm") compare as numbers, "HH:MM" times as text.
            return firstValue.matches("[0-9.]+") && secondValue.matches("[0-9.]+")
                    ? Double.compare(Double.parseDouble(firstValue), Double.parseDouble(secondValue)) : firstValue.compareTo(secondValue);
        }
    }

    /**
     * Returns the same preferences file as onCreate, opening it on the first call if prefs is
     * still null.
     */
    public SharedPreferences getSharedPreferences() {
        if (prefs == null)
            prefs =  getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        return prefs;
    }
    /**
     * Only the Up button is handled here; it closes this screen. Any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home (Up) button in the action bar closes this screen
                finish();

                return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Only calls the superclass, which closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
