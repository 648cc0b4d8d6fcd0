/*
 * Finds trains between two stations and lists them. onCreate reads the station text from the
 * intent, keeps the part after the first dash, loads the stored day and month, and calls
 * networkconn, which either asks the user to connect or starts ProgressAsyncTask. The task has two
 * paths, chosen by the stored data_fetching flag. When the flag is false it posts a search form
 * with Jsoup and keeps the first matching HTML table. Otherwise, which is the default, it reads a
 * JSON train list and turns each train into a row map of strings, a list of class labels and a
 * list of fares, filtered by the stored class (classopt) and the day extra ("ZZ" meaning none).
 * onPostExecute then shows either a no-train dialog that closes the screen or the list adapter,
 * with rowdata, classarray, table, prefs and the parsed day and month shared through activity
 * fields.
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
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Its lifecycle overrides only pass through to the superclass, so all the work starts in onCreate.
 */
public class toolappszone_FindTrainresult extends toolappszone_BaseActivity
{

    /**
     * Preference key for the boolean that picks the fetch path in ProgressAsyncTask; df_value
     * writes it and getDataFetched reads it with true as default, so the JSON path runs until
     * false is stored.
     */
    public String DATA_FETCHING = "data_fetching";

    public static final String SHARED_PREF_NAME = "railway_app";


    //LABEL OF DIFFERENT CLASSES
    static final String KEY_1A_COLOR = "color_1a",
            KEY_2A_COLOR = "color_2a",
            KEY_3A_COLOR = "color_3a",
            KEY_3E_COLOR = "color_3e",
            KEY_CC_COLOR = "color_cc",
            KEY_SL_COLOR = "color_sl",
            KEY_FC_COLOR = "color_fc",
            KEY_2S_COLOR = "color_2s";

    //LABEL OF DIFFERENT DAYS
    static final String KEY_MON_COLOR = "Mon",
            KEY_TUE_COLOR = "Tue",
            KEY_WED_COLOR = "Wed",
            KEY_THU_COLOR = "Thu",
            KEY_FRI_COLOR = "Fri",
            KEY_SUT_COLOR = "Sat",
            KEY_SUN_COLOR = "Sun";

    //LABEL OF DEPARTURES AND ARRIVAL
    static final String KEY_DEP = "departure",
            KEY_ARR = "arrivel",
            KEY_TRAIN_SRCCODE = "srccode",
            KEY_TRAIN_DSTCODE = "dstcode",
            KEY_TRA = "travel",
            KEY_SPEED = "speed",
            KEY_PANTRY = "pantry",
            KEY_DISTANCE = "distance_str",
            KEY_TIME = "time",
            KEY_DATE = "date",
            KEY_MONTH = "month",
            KEY_TRAIN_CODE = "traincode";

    //LABEL OF TRAIN NAME AND CODE
    static final String KEY_STATION = "stationname";

    LinearLayout linearLayout;
    TextView from, to;
    String src, srccode;
    String dst, dstcode;
    AVLoadingIndicatorView progressBar;
    /**
     * One string map per kept train, appended by the JSON path; rowdata, classarray and the task's
     * fares list grow together, so the same index refers to the same train in all three.
     */
    List<HashMap<String, String>> rowdata;
    /**
     * Readable class labels offered by each kept train, parallel to rowdata.
     */
    ArrayList<ArrayList<String>> classarray;
    Document doc;
    /**
     * Stored day and month parsed in onCreate; they seed the travel day d and month m computed for
     * each train.
     */
    int day, month;
    /**
     * Preference file shared by onCreate and getSharedPreferences(); onCreate assigns it before
     * the task starts, and the getter opens it when still null.
     */
    SharedPreferences prefs;
    /**
     * Maps a class code such as "SL" to its position, as a string, in a train's classes string; it
     * is filled in onCreate and used to test whether a train offers the class stored as classopt.
     */
    HashMap<String, String> class_value = new HashMap<>();
    /**
     * First HTML table with class table_border_both_left, set only by the form-post path of the
     * task.
     */
    Element table;

    RelativeLayout relativeLayout;
    ListView list;
    int recheak = 0;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The trainresult layout must contain the toolbar, from, to, ll1, progressBar1 and list
        // views looked up below.
        setContentView(R.layout.trainresult);

        //Adding toolbar in app
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_results));

        // Positions 0 to 7 follow the order of the eight class checks in doInBackground, so a
        // classopt of "SL" matches index 5, the sixth character of a train's classes string.
        class_value.put("1A", "0");
        class_value.put("2A", "1");
        class_value.put("3A", "2");
        class_value.put("3E", "3");
        class_value.put("CC", "4");
        class_value.put("SL", "5");
        class_value.put("FC", "6");
        class_value.put("2S", "7");

        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        linearLayout = (LinearLayout) findViewById(R.id.ll1);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        list = (ListView) findViewById(R.id.list);


        // The full station text is shown unchanged, while src and dst below keep only the part
        // after the first dash.
        from.setText(getIntent().getStringExtra("src"));
        to.setText(getIntent().getStringExtra("dst"));

        src = getIntent().getStringExtra("src");
        dst = getIntent().getStringExtra("dst");

        // Keeps the source text before trimming; it is saved under fare_source_name below.
        String fare_source = src;

        try
        {
            // Example: "Alpha Junction - ABC" becomes "ABC". Without a dash indexOf returns -1, so
            // substring starts at 0 and the whole trimmed text is kept; a missing extra leaves src
            // null and the NullPointerException lands in the catch below.
            src = src.substring(src.indexOf("-") + 1, src.length()).trim();
            dst = dst.substring(dst.indexOf("-") + 1, dst.length()).trim();
            prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
            // commit writes synchronously, so the value is stored before the task starts.
            prefs.edit().putString("fare_source_name",fare_source).commit();
            // day and month must already be stored as integer strings; the empty default makes
            // parseInt throw, which skips networkconn and shows the warning toast instead.
            day = Integer.parseInt(prefs.getString("day",""));
            month = Integer.parseInt(prefs.getString("month",""));
            // The result lists are created here, once per activity instance, before the task fills
            // them.
            rowdata = new ArrayList<HashMap<String, String>>();
            classarray = new ArrayList<>();
            networkconn();
        } catch (Exception e)
        {
            // Any failure above, including a missing station extra or an unparsable stored date,
            // ends here without starting the search.
            Toasty.warning(this, getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Lint's NewApi check is silenced for this method; the SDK_INT test below keeps
     * executeOnExecutor to Honeycomb and later.
     */
    @SuppressLint("NewApi")
    public void networkconn()
    {
        // Without a connection, a dialog that cannot be cancelled asks the user; Yes runs this
        // method again, so the check repeats until a network is found, and No closes the activity.
        if (!isNetworkConnected(this))
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Unable to reach network\n\n" + "please connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    networkconn();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    finish();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else
        {
            // From Honeycomb on, executeOnExecutor uses the thread pool so the task can run
            // alongside other AsyncTasks; older versions use plain execute. The empty string
            // argument is not read by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else
            {
                new ProgressAsyncTask().execute();
            }
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected; a null context,
     * a missing ConnectivityManager or a missing NetworkInfo for a type counts as not connected.
     * Only these two network types are checked.
     */
    public static final boolean isNetworkConnected(Context cn)
    {
        boolean flag = false;
        if (cn != null)
        {
            ConnectivityManager manager = (ConnectivityManager) cn.getSystemService(CONNECTIVITY_SERVICE);
            if (manager != null)
            {
                NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isMobileConn = false;
                boolean isWifiConn = false;

                if (mobile != null)
                {
                    isMobileConn = mobile.isConnected();
                }

                if (wifi != null)
                {
                    isWifiConn = wifi.isConnected();
                }
                flag = isWifiConn || isMobileConn;
            }
        }

        return flag;
    }

    /**
     * Takes no arguments, unlike the framework's getSharedPreferences(String, int); it returns the
     * livetrainstatus preference file and opens it on first use if onCreate has not set prefs yet.
     */
    public SharedPreferences getSharedPreferences()
    {
        if (prefs == null)
        {
            prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Stores the fetch-path flag; apply writes to disk asynchronously, but the in-memory value is
     * seen by getDataFetched at once.
     */
    public void df_value(boolean t)
    {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(DATA_FETCHING, t);
        editor.apply();
    }

    /**
     * Returns true when the flag was never stored, which selects the JSON path in doInBackground.
     */
    public boolean getDataFetched()
    {
        return getSharedPreferences().getBoolean(DATA_FETCHING, true);
    }

    /**
     * Runs one train search. onPreExecute shows the progress indicator on the UI thread,
     * doInBackground fetches and filters off the UI thread, and onPostExecute shows the list or a
     * no-train dialog. The String result is null; the outcome travels through data_flag and the
     * shared lists.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String>
    {
        JSONObject jsonObj = null;
        /**
         * Set to true when no usable data was obtained; onPostExecute then shows the no-train
         * dialog instead of the list.
         */
        boolean data_flag = false;
        /**
         * Chooses which JSON endpoint URL is built; true, its starting value, selects the first.
         */
        boolean flag = true;
        /**
         * Per-train result of the class filter: it is reset at the start of each train and set
         * when the train offers the class stored as classopt.
         */
        boolean flag_class = false;
        /**
         * Fare strings per kept train, parallel to rowdata and classarray; handed to the list
         * adapter together with rowdata.
         */
        ArrayList<ArrayList<String>> fares = new ArrayList<>();


        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the indicator is visible during the
            // fetch.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // A stored false selects the HTML form post; the default true selects the JSON service
            // in the else branch.
            if (!getDataFetched())
            {
                try
                {
                    // The day extra "ZZ" means no date was chosen, so the form without date fields
                    // is posted; a missing day extra throws NullPointerException, which the outer
                    // catch reports as no data.
                    if (getIntent().getStringExtra("day").equals("ZZ"))
                    {
                        // counter stays null until a post succeeds, and the loop stops then or
                        // after the third attempt (i = 0, 1, 2); if all three fail, document is
                        // still null.
                        Integer counter = null;
                        Document document = null;
                        // up to three attempts
                        for (int i = 0; counter == null && i <= 2; i++)
                        {
                            try
                            {
                                // Posts the search form with browser-like headers and a 15 second
                                // timeout; the station codes come from the trimmed src and dst,
                                // the class from classopt ("ZZ" when unset), and the time fields
                                // span the whole day from 0 to 24.
                                document = Jsoup.connect("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi.cgi")
                                        .header("Host", "www.indianrail.gov.in")
                                        .header("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
                                        .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                                        .header("Accept-Language", "en-us,en;q=0.5")
                                        .header("Accept-Encoding", "gzip, deflate")
                                        .header("Connection", "keep-alive")
                                        .referrer("http://www.indianrail.gov.in/between_Imp_Stations.html")
                                        .header("Content-Type", "application/x-www-form-urlencoded")
                                        .timeout(15 * 1000)
                                        .data("lccp_src_stncode", src)
                                        .data("lccp_dstn_stncode", dst)
                                        .data("lccp_classopt", getSharedPreferences().getString("classopt", "ZZ"))
                                        .data("lccp_dep_time", "0")
                                        .data("lccp_depb_time", "24")
                                        .data("lccp_ari_time", "0")
                                        .data("lccp_arib_time", "24")
                                        .data("lccp_trn_type", "Z")
                                        .data("monitor", "ON")
                                        .data("submit2", "Get Details")
                                        .post();
                                // A non-null counter ends the retry loop.
                                counter = 1;
                            } catch (Exception ex)
                            {
                                // A failed attempt leaves counter null, so the loop tries again
                                // while attempts remain.
                                counter = null;
                            }
                        }
                        try
                        {
                            // Prints the whole fetched page to standard output before it is
                            // searched.
                            System.out.println("doc:::::::::::::: " + document);
                            // Keeps the first table with class table_border_both_left; a null
                            // document or a page without such a table throws, which sets
                            // data_flag. This path adds no rows to rowdata.
                            table = document.select("table.table_border_both_left").get(0);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            data_flag = true;
                        }
                    } else
                        {
                        // Same three-attempt loop as above, posting to the dated form with the
                        // chosen day and month.
                        Integer counter = null;
                        Document document = null;
                        // up to three attempts
                        for (int i = 0; counter == null && i <= 2; i++)
                        {
                            try
                            {
                                // Besides the fields of the undated form, this adds lccp_day and
                                // lccp_month from the intent extras and repeats them as
                                // lccp_ret_day and lccp_ret_month.
                                document = Jsoup.connect("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi_date.cgi")
                                        .header("Host", " www.indianrail.gov.in")
                                        .header("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
                                        .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                                        .header("Accept-Language", "en-us,en;q=0.5")
                                        .header("Accept-Encoding", "gzip, deflate")
                                        .header("Connection", "keep-alive")
                                        .referrer("http://www.indianrail.gov.in/between_Imp_Stations.html")
                                        .header("Content-Type", "application/x-www-form-urlencoded")
                                        .timeout(15 * 1000)
                                        .data("lccp_src_stncode", src)
                                        .data("lccp_dstn_stncode", dst)
                                        .data("lccp_classopt", getSharedPreferences().getString("classopt", "ZZ"))
                                        .data("lccp_day", getIntent().getStringExtra("day"))
                                        .data("lccp_month", getIntent().getStringExtra("month"))
                                        .data("lccp_dep_time", "0")
                                        .data("lccp_depb_time", "24")
                                        .data("lccp_ari_time", "0")
                                        .data("lccp_arib_time", "24")
                                        .data("lccp_trn_type", "Z")
                                        .data("monitor", "ON")
                                        .data("lccp_ret_day", getIntent().getStringExtra("day"))
                                        .data("lccp_ret_month", getIntent().getStringExtra("month"))
                                        .data("submit2", "Get Details")
                                        .post();
                                counter = 1;
                            } catch (Exception ex)
                            {
                                counter = null;
                            }
                        }

                        try
                        {
                            // Same table lookup as the undated branch; failure again sets
                            // data_flag.
                            table = document.select("table.table_border_both_left").get(0);

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            data_flag = true;
                        }
                    }


                } catch (Exception e)
                {
                    // Catches failures outside the inner handlers, such as a missing day extra,
                    // and reports them as no data.
                    e.printStackTrace();
                    data_flag = true;
                }
            } else
                {
                String url;
                // The station codes are appended to the query string as they are.
                if (flag)
                    url = "http://findtrains.example/api/findtrains?fromStation=" + src + "&toStation=" + dst;
                else
                    url = "http://api.indianrails.in/findtrains?fromStation=" + src + "&toStation=" + dst;
                toolappszone_HttpHandler sh = new toolappszone_HttpHandler();
                // A null result skips parsing and sets data_flag in the else branch at the end.
                String jsonStr = sh.makeServiceCall(url);
                if (jsonStr != null)
                {
                    try
                    {
                        jsonObj = new JSONObject(jsonStr);
                        // getJSONArray throws JSONException when trainData is missing or not an
                        // array; the handler at the end then keeps whatever rows were added so far
                        // and skips the empty-result check.
                        JSONArray trainData = jsonObj.getJSONArray("trainData");
                        for (int i = 0; i < trainData.length(); i++)
                        {
                            // Reset for each train, so a class match on one train does not carry
                            // over to the next.
                            flag_class = false;
                            JSONObject trainDataObj = trainData.getJSONObject(i);

                            // Fresh containers for each train; they join the three parallel lists
                            // only if the train passes the filters.
                            ArrayList<String> train_fare_array = new ArrayList<String>();
                            HashMap<String, String> train_detial_hashmap = new HashMap<String, String>();
                            ArrayList<String> train_class = new ArrayList<String>();

                            // getString throws JSONException for any missing field, which ends the
                            // whole loop rather than skipping one train.
                            String trainname = trainDataObj.getString("trainName");
                            String departureTime = trainDataObj.getString("departureTime");
                            String arrivalTime = trainDataObj.getString("arrivalTime");
                            String duration = trainDataObj.getString("duration");
                            String trainNumber = trainDataObj.getString("trainNumber");
                            // Station fields are read in the form "Name(CODE)": for "Alpha
                            // Jn(ABC)" the name is "Alpha Jn" and the code between the parentheses
                            // is "ABC". A value without parentheses makes substring throw
                            // StringIndexOutOfBoundsException, which the JSONException handler
                            // does not catch.
                            String source = trainDataObj.getString("originStation").substring(0, trainDataObj.getString("originStation").indexOf("("));
                            String destination = trainDataObj.getString("destinationStation").substring(0, trainDataObj.getString("destinationStation").indexOf("("));
                            // These local codes shadow the activity's srccode and dstcode fields;
                            // only the locals go into the row map.
                            String srccode = trainDataObj.getString("originStation").substring(trainDataObj.getString("originStation").indexOf("(") + 1, trainDataObj.getString("originStation").indexOf(")"));
                            String dstcode = trainDataObj.getString("destinationStation").substring(trainDataObj.getString("destinationStation").indexOf("(") + 1, trainDataObj.getString("destinationStation").indexOf(")"));
                            String daysOfWeek = trainDataObj.getString("daysOfWeek");
                            String classes = trainDataObj.getString("classes");
                            String distance = trainDataObj.getString("distance_str");
                            String trainType = trainDataObj.getString("trainType");
                            String speed = trainDataObj.getString("avgSpeed");
                            String pantry = trainDataObj.getString("pantry");

                            // Speed, distance, duration and pantry are stored now; the name,
                            // times, codes and date follow after the weekday and class passes.
                            train_detial_hashmap.put(KEY_SPEED, speed);
                            train_detial_hashmap.put(KEY_DISTANCE, distance);
                            train_detial_hashmap.put(KEY_TIME, duration);
                            train_detial_hashmap.put(KEY_PANTRY, pantry);

                            // The fares array is copied element by element as strings, keeping its
                            // order.
                            JSONArray trainFare = trainDataObj.getJSONArray("fares");

                            for (int k = 0; k < trainFare.length(); k++)
                            {
                                train_fare_array.add(trainFare.getString(k));
                            }

                            // d and m start from the stored day and month and are moved forward
                            // below for undated searches.
                            int d = day, m = month;

                            // The lookahead (?!^) splits between every pair of characters but not
                            // before the first, so "1010100" becomes seven one-character strings
                            // with no leading empty one; position 0 is Monday and position 6 is
                            // Sunday.
                            String[] daysOfWeek_split = daysOfWeek.split("(?!^)");

                            // j is the weekday of the chosen date as a Calendar constant (Sunday =
                            // 1 to Saturday = 7); with no date it is -1, which matches no weekday,
                            // so check stays null.
                            int index = -1, j;
                            if (getIntent().getStringExtra("day").equals("ZZ"))
                            {
                                j = index;
                            } else
                                {

                                String date = getIntent().getStringExtra("day");
                                String month = getIntent().getStringExtra("month");
                                String year = getIntent().getStringExtra("year");

                                Calendar calendar = Calendar.getInstance();
                                // Calendar months count from 0, so the month extra, counted from
                                // 1, is lowered by one; the year, month and day extras must all
                                // parse as integers.
                                calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(date));

                                j = calendar.get(Calendar.DAY_OF_WEEK);
                            }

                            // daysInMonth is the length of the month built from the stored year,
                            // month (counted from 1, so lowered by one) and day. All three stored
                            // strings must parse as integers, or NumberFormatException ends the
                            // task outside the JSONException handler.
                            GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(prefs.getString("year","")), Integer.parseInt(prefs.getString("month","")) - 1, Integer.parseInt(prefs.getString("day","")));
                            // day1 is the device's current weekday as a short US English name such
                            // as "Wed", taken from the clock and not from the stored date.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.US);
                            String day1 = dateFormat.format(new Date());
                            int daysInMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);

                            // idx maps today's weekday to its daysOfWeek position: "Mon" is 0
                            // through "Sat" 5, and any other value, which for the US locale is
                            // "Sun", falls to 6.
                            int idx = 0;
                            if ("Mon".equalsIgnoreCase(day1))
                            {
                                idx = 0;
                            } else if ("Tue".equalsIgnoreCase(day1))
                            {
                                idx = 1;
                            } else if ("Wed".equalsIgnoreCase(day1))
                            {
                                idx = 2;
                            } else if ("Thu".equalsIgnoreCase(day1))
                            {
                                idx = 3;
                            } else if ("Fri".equalsIgnoreCase(day1))
                            {
                                idx = 4;
                            } else if ("Sat".equalsIgnoreCase(day1))
                            {
                                idx = 5;
                            } else
                            {
                                idx = 6;
                            }

                            // check becomes non-null only when the train runs on the chosen date's
                            // weekday; the date filter at the end reads it.
                            Integer check = null;
                            // Only positions 0 to 6 are handled: further characters are ignored,
                            // and a shorter string leaves the later weekday keys out of the row
                            // map. Any character other than "0" counts as a running day.
                            for (int l = 0; l < daysOfWeek_split.length; l++)
                            {
                                switch (l)
                                {
                                    case 0:
                                        if (!daysOfWeek_split[l].equals("0"))
                                        {
                                            // Example: a chosen date that falls on a Monday gives
                                            // j = Calendar.MONDAY, so a non-"0" first position
                                            // sets check.
                                            if (j == Calendar.MONDAY)
                                            {
                                                check = 1;
                                            }
                                            train_detial_hashmap.put(KEY_MON_COLOR, "green");
                                        } else
                                        {
                                            train_detial_hashmap.put(KEY_MON_COLOR, "red");
                                        }
                                        break;
                                    case 1:
                                        if (!daysOfWeek_split[l].equals("0"))
                                        {
                                            if (j == Calendar.TUESDAY)
                                            {
                                                check = 1;
                                            }
                                            train_detial_hashmap.put(KEY_TUE_COLOR, "green");
                                        } else
                                        {
                                            train_detial_hashmap.put(KEY_TUE_COLOR, "red");
                                        }
                                        break;
                                    case 2:
                                        if (!daysOfWeek_split[l].equals("0"))
                                        {
                                            if (j == Calendar.WEDNESDAY)
                                            {
                                                check = 1;
                                            }
                                            train_detial_hashmap.put(KEY_WED_COLOR, "green");
                                        } else
                                        {
                                            train_detial_hashmap.put(KEY_WED_COLOR, "red");
                                        }
                                        break;
                                    case 3:
                                        if (!daysOfWeek_split[l].equals("0"))
                                        {
                                            if (j == Calendar.THURSDAY)
                                            {
                                                check = 1;
                                            }
                                            train_detial_hashmap.put(KEY_THU_COLOR, "green");
                                        } else
                                        {
                                            train_detial_hashmap.put(KEY_THU_COLOR, "red");
                                        }
                                        break;
                                    case 4:
                                        if (!daysOfWeek_split[l].equals("0"))
                                        {
                                            if (j == Calendar.FRIDAY)
                                            {
                                                check = 1;
                                            }
                                            train_detial_hashmap.put(KEY_FRI_COLOR, "green");
                                        } else
                                        {
                                            train_detial_hashmap.put(KEY_FRI_COLOR, "red");
                                        }
                                        break;
                                    case 5:
                                        if (!daysOfWeek_split[l].equals("0"))
                                        {
                                            if (j == Calendar.SATURDAY)
                                            {
                                                check = 1;
                                            }
                                            train_detial_hashmap.put(KEY_SUT_COLOR, "green");
                                        } else
                                        {
                                            train_detial_hashmap.put(KEY_SUT_COLOR, "red");
                                        }
                                        break;
                                    case 6:
                                        if (!daysOfWeek_split[l].equals("0"))
                                        {
                                            if (j == Calendar.SUNDAY)
                                            {
                                                check = 1;
                                            }
                                            train_detial_hashmap.put(KEY_SUN_COLOR, "green");
                                        } else
                                        {
                                            train_detial_hashmap.put(KEY_SUN_COLOR, "red");
                                        }
                                        break;
                                }
                            }
                            // Split the same way as daysOfWeek; the loop below reads exactly eight
                            // positions, so a classes string shorter than eight characters throws
                            // ArrayIndexOutOfBoundsException, which the JSONException handler does
                            // not catch.
                            String[] classes_split = classes.split("(?!^)");

                            // At each position "1" means the class is offered: the key is set to
                            // green and the readable label is added to train_class. Any other
                            // character sets red.
                            for (int k = 0; k < 8; k++)
                            {
                                switch (k)
                                {
                                    case 0:
                                        if (!classes_split[k].equals("1"))
                                        {
                                            train_detial_hashmap.put(KEY_1A_COLOR, "red");
                                        } else
                                        {
                                            // flag_class is set only when a class filter is stored
                                            // (classopt not "ZZ") and its class_value index equals
                                            // this position. A stored classopt outside the eight
                                            // codes makes class_value.get return null, and equals
                                            // then throws NullPointerException whenever the train
                                            // offers the class.
                                            if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && class_value.get(getSharedPreferences().getString("classopt", "")).equals("0"))
                                            {
                                                flag_class = true;
                                            }
                                            train_class.add("FIRST AC");
                                            train_detial_hashmap.put(KEY_1A_COLOR, "green");
                                        }
                                        break;
                                    case 1:
                                        if (!classes_split[k].equals("1"))
                                        {
                                            train_detial_hashmap.put(KEY_2A_COLOR, "red");
                                        } else
                                        {
                                            if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && class_value.get(getSharedPreferences().getString("classopt", "")).equals("1"))
                                            {
                                                flag_class = true;
                                                // Debug output to standard output; it does not
                                                // affect the result.
                                                System.out.println("iii =" + k + " classes_split: " + classes_split[k] + " for i = " + i);
                                            }
                                            train_class.add("SECOND AC");
                                            train_detial_hashmap.put(KEY_2A_COLOR, "green");
                                        }
                                        break;
                                    case 2:
                                        if (!classes_split[k].equals("1"))
                                        {
                                            train_detial_hashmap.put(KEY_3A_COLOR, "red");
                                        } else
                                        {
                                            if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && class_value.get(getSharedPreferences().getString("classopt", "")).equals("2"))
                                            {
                                                flag_class = true;
                                                System.out.println("iii =" + k + " classes_split: " + classes_split[k] + " for i = " + i);
                                            }
                                            train_class.add("THIRD AC");
                                            train_detial_hashmap.put(KEY_3A_COLOR, "green");
                                        }
                                        break;
                                    case 3:
                                        if (!classes_split[k].equals("1"))
                                        {
                                            train_detial_hashmap.put(KEY_3E_COLOR, "red");
                                        } else
                                        {
                                            if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && class_value.get(getSharedPreferences().getString("classopt", "")).equals("3"))
                                            {
                                                flag_class = true;
                                                System.out.println("iii =" + k + " classes_split: " + classes_split[k] + " for i = " + i);
                                            }
                                            train_class.add("3 AC ECONOMY");
                                            train_detial_hashmap.put(KEY_3E_COLOR, "green");
                                        }
                                        break;
                                    case 4:
                                        if (!classes_split[k].equals("1"))
                                        {
                                            train_detial_hashmap.put(KEY_CC_COLOR, "red");
                                        } else
                                        {
                                            if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && class_value.get(getSharedPreferences().getString("classopt", "")).equals("4"))
                                            {
                                                flag_class = true;
                                                System.out.println("iii =" + k + " classes_split: " + classes_split[k] + " for i = " + i);
                                            }
                                            train_class.add("AC CHAIR CAR");
                                            train_detial_hashmap.put(KEY_CC_COLOR, "green");
                                        }
                                        break;
                                    case 5:
                                        if (!classes_split[k].equals("1"))
                                        {
                                            train_detial_hashmap.put(KEY_SL_COLOR, "red");
                                        } else
                                        {
                                            if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && class_value.get(getSharedPreferences().getString("classopt", "")).equals("5"))
                                            {
                                                flag_class = true;
                                                System.out.println("iii =" + k + " classes_split: " + classes_split[k] + " for i = " + i);
                                            }
                                            train_class.add("SLEEPER CLASS");
                                            train_detial_hashmap.put(KEY_SL_COLOR, "green");
                                        }
                                        break;
                                    case 6:
                                        if (!classes_split[k].equals("1"))
                                        {
                                            train_detial_hashmap.put(KEY_FC_COLOR, "red");
                                        } else
                                        {
                                            if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && class_value.get(getSharedPreferences().getString("classopt", "")).equals("6"))
                                            {
                                                flag_class = true;
                                                System.out.println("iii =" + k + " classes_split: " + classes_split[k] + " for i = " + i);
                                            }
                                            train_class.add("FIRST CLASS");
                                            train_detial_hashmap.put(KEY_FC_COLOR, "green");
                                        }
                                        break;
                                    case 7:
                                        if (!classes_split[k].equals("1"))
                                        {
                                            train_detial_hashmap.put(KEY_2S_COLOR, "red");
                                        } else
                                        {
                                            if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && class_value.get(getSharedPreferences().getString("classopt", "")).equals("7"))
                                            {
                                                flag_class = true;
                                                System.out.println("iii =" + k + " classes_split: " + classes_split[k] + " for i = " + i);
                                            }
                                            train_class.add("SECOND SEATING");
                                            train_detial_hashmap.put(KEY_2S_COLOR, "green");
                                        }
                                        break;
                                }
                            }

                            //for backword running train date
                            if (!getIntent().getStringExtra("day").equals("ZZ"))
                            {
                                // A dated search uses the stored day and month unchanged as the
                                // travel date.
                                d = day;
                                daysInMonth = month;
                            } else
                                {
                                // When the train does not run on today's weekday, the later
                                // weekdays are scanned and d moves forward one day per step,
                                // up to the first day it runs.
                                if (daysOfWeek_split[idx].equalsIgnoreCase("0"))
                                {
                                    // dayFound records whether the forward scan reached a running
                                    // day before Sunday's position, which decides whether the
                                    // wrap-around scan runs.
                                    Integer dayFound = null;
                                    // Each step moves d one day ahead and rolls into the next
                                    // month when it passes daysInMonth. Example: today Wednesday
                                    // (idx 2), stored day 30 in a 30-day month, days "1000100":
                                    // Thursday is "0", so d becomes 31, rolls to 1 and m rises by
                                    // one; Friday is "1", so d becomes 2 and the scan stops.
                                    for (int h = idx + 1; h <= 6; h++)
                                    {
                                        System.out.println("1st for:::::::::::::::::::" + day1);
                                        if (daysOfWeek_split[h].equalsIgnoreCase("1"))
                                        {
                                            System.out.println("1st if");
                                            d++;
                                            if (d > daysInMonth)
                                            {
                                                m++;
                                                d = 1;
                                                dayFound = 1;
                                            } else
                                            {
                                                dayFound = 1;
                                            }
                                            break;
                                        } else
                                            {
                                            System.out.println("1st else");
                                            d++;
                                            if (d > daysInMonth)
                                            {
                                                m++;
                                                d = 1;
                                            }
                                        }
                                    }
                                    // No running day left this week: the scan goes on from
                                    // Monday of the next week.
                                    if (dayFound == null)
                                    {
                                        // Positions 0 up to idx - 1 are Monday to the day before
                                        // today; the first step covers the move from Sunday to
                                        // Monday, so d still advances one day per weekday. If no
                                        // position holds "1", both scans run out and d ends six
                                        // days after the stored day.
                                        for (int u = 0; u < idx; u++)
                                        {

                                            if (daysOfWeek_split[u].equalsIgnoreCase("1"))
                                            {
                                                System.out.println("2st if");
                                                d++;
                                                if (d > daysInMonth)
                                                {
                                                    m++;
                                                    d = 1;
                                                }
                                                break;
                                            } else
                                                {
                                                System.out.println("2st else");
                                                d++;
                                                if (d > daysInMonth)
                                                {
                                                    m++;
                                                    d = 1;
                                                }
                                            }
                                        }
                                    }
                                } else
                                    {
                                    // When today's position is "1", d and m keep the stored day
                                    // and month.
                                    d = day;
                                    daysInMonth = month;
                                }
                            }
                            // Each pass through the train loop ends with this row, appended when
                            // it passes the filters below.
                            train_detial_hashmap.put(KEY_STATION, trainname);
                            train_detial_hashmap.put(KEY_DEP, departureTime);
                            train_detial_hashmap.put(KEY_ARR, arrivalTime);
                            duration.split(".");
                            train_detial_hashmap.put(KEY_TRA, duration);
                            train_detial_hashmap.put(KEY_TRAIN_CODE, trainNumber);
                            train_detial_hashmap.put(KEY_TRAIN_SRCCODE, srccode);
                            train_detial_hashmap.put(KEY_TRAIN_DSTCODE, dstcode);
                            // The computed travel day and month are stored as decimal strings, for
                            // example "2" and the following month's number after a rollover.
                            train_detial_hashmap.put(KEY_DATE, String.valueOf(d));
                            train_detial_hashmap.put(KEY_MONTH, String.valueOf(m));

                            System.out.println("flag_class for " + i + " : " + flag_class);

                            // A chosen class keeps only the trains offering it (flag_class), a
                            // chosen date only the trains running that day (check).
                            if (getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && getIntent().getStringExtra("day").equals("ZZ"))
                            {
                                // Neither filter is set, so every train parsed so far is kept.
                                rowdata.add(train_detial_hashmap);
                                classarray.add(train_class);
                                fares.add(train_fare_array);
                            } else if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && getIntent().getStringExtra("day").equals("ZZ"))
                            {
                                // Class filter only: the train must offer the stored class.
                                if (flag_class)
                                {
                                    rowdata.add(train_detial_hashmap);
                                    classarray.add(train_class);
                                    fares.add(train_fare_array);
                                }
                            } else if (getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && !getIntent().getStringExtra("day").equals("ZZ"))
                            {
                                // Date filter only: the train must run on the chosen date's
                                // weekday.
                                if (check != null)
                                {
                                    rowdata.add(train_detial_hashmap);
                                    classarray.add(train_class);
                                    fares.add(train_fare_array);
                                }
                            } else if (!getSharedPreferences().getString("classopt", "ZZ").equals("ZZ") && !getIntent().getStringExtra("day").equals("ZZ"))
                            {
                                // Both filters must pass.
                                if (check != null && flag_class)
                                {
                                    rowdata.add(train_detial_hashmap);
                                    classarray.add(train_class);
                                    fares.add(train_fare_array);
                                }
                            }

                        }
                        // An empty result after a full pass, from an empty trainData array or from
                        // filters removing every train, is reported as no trains.
                        if (rowdata.size() == 0)
                        {
                            data_flag = true;
                        }
                    } catch (JSONException e)
                    {
                    }
                } else
                    {

                    // No response text, so no trains are reported.
                    data_flag = true;
                }
            }
            // The return value is not read; onPostExecute relies on data_flag and the shared
            // lists.
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            try
            {
                // With data_flag set, a dialog with the sorry title offers only Close, which
                // finishes the activity.
                if (data_flag)
                {
                    new AlertDialog.Builder(toolappszone_FindTrainresult.this)
                            .setTitle(getResources().getString(R.string.sorry))
                            .setMessage(getResources().getString(R.string.msg_no_train))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Close", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    finish();
                                }
                            }).create().show();
                } else
                    {
                    // The adapter gets rowdata, fares and the fragment manager; classarray is not
                    // passed to it.
                    toolappszone_FindTrainResultListData adapter = new toolappszone_FindTrainResultListData(toolappszone_FindTrainresult.this, rowdata, fares, getSupportFragmentManager());
                    Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
                    list.setAdapter(adapter);
                    Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                }
                // The indicator is hidden after either outcome; an exception thrown earlier in
                // this block is swallowed and leaves it visible.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e)
            {
            }
        }
    }
}
