/*
 * Shows one train's details and fares between two stations, using the source, destination and
 * train codes from the launching intent. onCreate reads those extras, fills the quota spinner and
 * calls networkconn, which either shows a retry dialog or starts ProgressAsyncTask; the refresh
 * image calls networkconn again. The task fetches a train list from the URL stored under
 * "link_search_train" and keeps the entry whose number matches train_code. Back on the UI thread
 * it fills the header, marks running days, works out the next running date and checks the first
 * offered class. loadPagers then builds one tab per offered class and a pager whose pages get that
 * date, the codes and the chosen quota, while fare_flag and fareLL_visiblity decide whether
 * fare_ll_new shows.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_CustomViewPager;
import tool.allcalldetail.livetrainstatus.toolappszone_Segmented.toolappszone_SegmentedRadioGroup;

/**
 * Holds the views, intent codes and quota shared by onCreate, the background task and loadPagers;
 * the task writes several of these fields, and each run looks up again the views it fills.
 */
public class toolappszone_FareEnquiryResult extends AppCompatActivity {

    LinearLayout train_details;
    LinearLayout pager_ll;
    /**
     * Read from the intent in onCreate and used by both the task's URL and the pager adapter, so
     * they must be set before networkconn first runs.
     */
    String src_code, dst_code, train_code;
    LinearLayout fare_ll_new;
    /**
     * True when the fetched train offers at least one class; it is set at the end of class
     * selection in onPostExecute and read by loadPagers and fareLL_visiblity to decide whether
     * fare_ll_new may show.
     */
    boolean fare_flag = true;
    /**
     * These point at the SL and 2A buttons while classes are being chosen, then at the 2A and 3A
     * buttons once onPostExecute repoints them for the class-change listener.
     */
    RadioButton radioButton6, radioButton7;
    SharedPreferences prefs;
    TextView from, to, date, train;
    /**
     * Parallel arrays from resources: the spinner shows the first, and the same position in the
     * second gives the quota value passed to the pager.
     */
    String[] quota_string_array, quota_values_string_array;
    Spinner quota_spinner;
    ListView list;
    ImageView refresh_img;
    ProgressBar p1;
    /**
     * The activity itself, used as the context for the no-data toast shown from the task.
     */
    Context c;
    /**
     * When set, loadPagers builds the pager at once with the current quota instead of waiting for
     * a spinner selection.
     */
    boolean flag1 = true;
    /**
     * Quota sent to each fare page; it starts as "GN" and is replaced by the spinner's selected
     * value.
     */
    String quota = "GN";

    /**
     * Reports a connection only when the mobile or the Wi-Fi network info says it is connected; a
     * null context or a missing connectivity service gives false, and other transports are not
     * checked.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfoMobile = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo networkInfoWifi = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // getNetworkInfo returns null for a network type the device does not support, so
                // each flag defaults to not connected.
                boolean isMobileConn = false;
                if (networkInfoMobile != null) {
                    isMobileConn = networkInfoMobile.isConnected();
                }
                boolean isWifiConn = false;
                if (networkInfoWifi != null) {
                    isWifiConn = networkInfoWifi.isConnected();
                }
                return isMobileConn || isWifiConn;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_fare_enquiry_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // The title comes from the fare_enquiry1 string; the up arrow enabled above is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry1));
        // This preferences file supplies both the service URL and the year, month and day values
        // the task reads.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

        c = this;
        fare_ll_new = (LinearLayout) findViewById(R.id.fare_ll_new);
        p1 = (ProgressBar) findViewById(R.id.p1);
        train_details = (LinearLayout) findViewById(R.id.train_details);
        // Details and pager stay hidden until the task has data to put in them.
        train_details.setVisibility(View.INVISIBLE);
        pager_ll = (LinearLayout) findViewById(R.id.pager_ll);
        pager_ll.setVisibility(View.INVISIBLE);
        refresh_img = (ImageView) findViewById(R.id.refresh_img);
        // A tap reruns the whole check-and-fetch path, including the connectivity dialog, not just
        // the request.
        refresh_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkconn();
            }
        });

        // The extras are read before networkconn because doInBackground builds its URL from these
        // fields.
        src_code = this.getIntent().getStringExtra("src_code");
        dst_code = this.getIntent().getStringExtra("dst_code");
        train_code = this.getIntent().getStringExtra("train_code");

        quota_spinner = (Spinner) findViewById(R.id.quota_spinner);
        quota_string_array = getResources().getStringArray(R.array.quota_seat_arrays);
        quota_values_string_array = getResources().getStringArray(R.array.quota_seat_arrayValues);
        // The spinner shows only the labels; its positions index quota_values_string_array in the
        // selection listener that loadPagers sets.
        quota_spinner.setAdapter(new ArrayAdapter(this, R.layout.toolappszone_spinner_item_bold, quota_string_array));

        networkconn();
    }

    /**
     * Checks connectivity and either starts a new ProgressAsyncTask or shows a dialog that cannot
     * be dismissed by Back or an outside tap. Yes calls this method again, so the dialog reappears
     * until a network is found, and No closes the activity.
     */
    @SuppressLint("NewApi")
    public void networkconn() {
        if (!isNetworkConnected(this)) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(toolappszone_FareEnquiryResult.this);
            builder1.setMessage("Unable to reach network\n\nplease connect your device to internet?")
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
            AlertDialog alert11 = builder1.create();
            alert11.show();

        } else {
            // From Honeycomb on, AsyncTask runs tasks one at a time by default, so the pool
            // executor is named to let this fetch run alongside other tasks; doInBackground never
            // reads the empty string argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new ProgressAsyncTask().execute();
            }
        }
    }

    /**
     * Fetches the train list off the UI thread and keeps the entry for train_code, then fills the
     * activity's views. flag marks a failed fetch or parse and data_flag a found train, and
     * onPostExecute chooses failure, success or no data from the two.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

        String url;
        String srcname;
        String dstname;
        String traincode;
        String dstcode;
        String srccode;
        String trainname;
        String daysOfWeek;
        String classes;
        String distance;
        String trainType;
        String avgSpeed;
        String[] daysOfWeek_split;
        String[] class_split;
        String departure;
        String arrival;
        String traveltime;
        String pantry;
        /**
         * Set only when an entry's number matches train_code; it stays false when the list parses
         * but holds no such train.
         */
        boolean data_flag = false;
        /**
         * Fare strings in the order the response lists them; how they map to classes depends on
         * the service URL, as worked out in onPostExecute.
         */
        ArrayList<String> fares = new ArrayList<>();
        RadioButton radioButton2, radioButton4;
        /**
         * Set when the response is null or any parse step throws, including a station string
         * without parentheses.
         */
        boolean flag = false;
        /**
         * These start empty, so a class that never receives a fare shows an empty label.
         */
        String str_fare_1A = "", str_fare_2A = "", str_fare_2s = "", str_fare_3a = "", str_fare_3e = "", str_fare_cc = "", str_fare_fc = "", str_fare_sl = "";
        String train_running_date;
        private TextView tue_cons;

        /**
         * Hides the refresh image and any earlier result, and shows the progress bar, before the
         * request starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refresh_img.setVisibility(View.GONE);
            p1.setVisibility(View.VISIBLE);
            train_details.setVisibility(View.INVISIBLE);
            pager_ll.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... numbers) {

            // The base address is the "link_search_train" preference with the two station codes
            // added as query parameters; the same preference later decides how fares map to
            // classes.
            url = prefs.getString("link_search_train", "") + "?fromStation=" + src_code + "&toStation=" + dst_code;

            String jsonStr = toolappszone_HttpHandler.get(toolappszone_FareEnquiryResult.this, url);
            if (jsonStr != null) {
                try {
                    JSONObject responseObj = new JSONObject(jsonStr);
                    // The response must be an object with a "trainData" array; any other shape
                    // throws and sets flag.
                    JSONArray jsonArray = responseObj.getJSONArray("trainData");
                    // Scans the trains between the two stations and stops at the first whose
                    // number matches train_code, ignoring case.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        traincode = temp.getString("trainNumber");
                        if (traincode.equalsIgnoreCase(train_code)) {
                            data_flag = true;
                            trainname = temp.getString("trainName".trim());
                            departure = temp.getString("departureTime").trim();
                            arrival = temp.getString("arrivalTime").trim();
                            traveltime = temp.getString("duration").trim();
                            // Station strings are read as a name followed by a code in
                            // parentheses, so "NEW DELHI (NDLS)" gives the name "NEW DELHI" and
                            // the code "NDLS"; a string without "(" or ")" makes substring throw,
                            // which the catch turns into flag.
                            srcname = temp.getString("originStation").substring(0, temp.getString("originStation").indexOf("(")).trim();
                            dstname = temp.getString("destinationStation").substring(0, temp.getString("destinationStation").indexOf("(")).trim();
                            srccode = temp.getString("originStation").substring(temp.getString("originStation").indexOf("(") + 1, temp.getString("originStation").indexOf(")")).trim();
                            dstcode = temp.getString("destinationStation").substring(temp.getString("destinationStation").indexOf("(") + 1, temp.getString("destinationStation").indexOf(")")).trim();
                            daysOfWeek = temp.getString("daysOfWeek").trim();
                            classes = temp.getString("classes").trim();
                            distance = temp.getString("distance").trim();
                            trainType = temp.getString("trainType").trim();
                            avgSpeed = temp.getString("avgSpeed").trim();
                            pantry = temp.getString("pantry").trim();
                            // jsonArray is reused for the fares; the break below ends the outer
                            // loop at once, so the outer index never runs over the fares array.
                            jsonArray = temp.getJSONArray("fares");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                fares.add(jsonArray.getString(j));
                            }
                            // The empty lookahead splits before every character except the first,
                            // so "1011001" becomes seven one-character flags, Monday first;
                            // classes splits the same way into one flag per class.
                            daysOfWeek_split = daysOfWeek.split("(?!^)");
                            class_split = classes.split("(?!^)");
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A throw ends the scan. Fields set before it keep their values, but flag
                    // makes onPostExecute ignore them.
                    flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - toolappszone_FareEnquiryResult - CATCH - ").append(url)
                            .append(" - ").append(e.getMessage());
                }
            } else {
                // A null response from the HTTP helper is handled the same way as a parse failure.
                flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - toolappszone_FareEnquiryResult - JSON NULL - ").append(url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Failure: show the refresh image again and keep the details hidden.
                if (flag) {
                    refresh_img.setVisibility(View.VISIBLE);
                    train_details.setVisibility(View.INVISIBLE);
                    pager_ll.setVisibility(View.INVISIBLE);
                } else if (data_flag) {
                    refresh_img.setVisibility(View.GONE);
                    train_details.setVisibility(View.VISIBLE);
                    fare_ll_new = (LinearLayout) findViewById(R.id.fare_ll_new);

                    ImageView pantry_cons = (ImageView) findViewById(R.id.pantry);
                    TextView trainname_cons = (TextView) findViewById(R.id.trainname);
                    TextView mon_cons = (TextView) findViewById(R.id.mon);
                    final toolappszone_SegmentedRadioGroup segmentText = (toolappszone_SegmentedRadioGroup) findViewById(R.id.segment_classes);
                    tue_cons = (TextView) findViewById(R.id.tue);
                    final RadioButton radioButton5 = (RadioButton) findViewById(R.id.seg_3e);
                    TextView wed_cons = (TextView) findViewById(R.id.wed);
                    radioButton2 = (RadioButton) findViewById(R.id.seg_2s);
                    TextView thu_cons = (TextView) findViewById(R.id.thu);
                    radioButton6 = (RadioButton) findViewById(R.id.seg_sl);
                    TextView fri_cons = (TextView) findViewById(R.id.fri);
                    radioButton4 = (RadioButton) findViewById(R.id.seg_fc);
                    TextView sat_cons = (TextView) findViewById(R.id.sat);
                    final RadioButton radioButton3 = (RadioButton) findViewById(R.id.seg_cc);
                    TextView sun_cons = (TextView) findViewById(R.id.sun);
                    final RadioButton radioButton1 = (RadioButton) findViewById(R.id.seg_3a);
                    TextView dep_cons = (TextView) findViewById(R.id.dep);
                    radioButton7 = (RadioButton) findViewById(R.id.seg_2a);
                    final TextView fare_txt_cons = (TextView) findViewById(R.id.fare_txt);
                    final RadioButton radioButton = (RadioButton) findViewById(R.id.seg_1a);
                    final LinearLayout dts_ll = (LinearLayout) findViewById(R.id.dts_ll);
                    TextView arr_code = (TextView) findViewById(R.id.arr_code);
                    TextView distance_cons = (TextView) findViewById(R.id.distance);
                    TextView dep_code = (TextView) findViewById(R.id.dep_code);
                    TextView totaltime_cons = (TextView) findViewById(R.id.time);
                    TextView arr_cons = (TextView) findViewById(R.id.arr);
                    TextView speed_cons = (TextView) findViewById(R.id.speed);

                    // Values are shown as received with units added; a traveltime of "5.30" is
                    // shown as "5:30 Hrs".
                    speed_cons.setText(avgSpeed.concat(" Km/hr").trim());
                    distance_cons.setText(distance.concat(" Km").trim());
                    totaltime_cons.setText(traveltime.replace(".", ":").concat(" Hrs").trim());
                    // Only "1" means a pantry; any other value shows the no-pantry icon.
                    if (pantry.equals("1")) {
                        pantry_cons.setImageResource(R.drawable.pantry);
                    } else {
                        pantry_cons.setImageResource(R.drawable.no_pantry);
                    }

                    trainname_cons.setText(trainname + " - " + traincode);
                    // Seven day flags run from Monday at index 0 to Sunday at 6. Running days turn
                    // green and the others light gray; fewer than seven flags throws and lands in
                    // the catch at the end.
                    if (daysOfWeek_split[0].equals("1")) {
                        mon_cons.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        mon_cons.setTextColor(Color.LTGRAY);
                    }
                    if (daysOfWeek_split[1].equals("1")) {
                        tue_cons.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        tue_cons.setTextColor(Color.LTGRAY);
                    }
                    if (daysOfWeek_split[2].equals("1")) {
                        wed_cons.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        wed_cons.setTextColor(Color.LTGRAY);
                    }
                    if (daysOfWeek_split[3].equals("1")) {
                        thu_cons.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        thu_cons.setTextColor(Color.LTGRAY);
                    }
                    if (daysOfWeek_split[4].equals("1")) {
                        fri_cons.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        fri_cons.setTextColor(Color.LTGRAY);
                    }
                    if (daysOfWeek_split[5].equals("1")) {
                        sat_cons.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        sat_cons.setTextColor(Color.LTGRAY);
                    }
                    if (daysOfWeek_split[6].equals("1")) {
                        sun_cons.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        sun_cons.setTextColor(Color.LTGRAY);
                    }

                    // Starts from today's day and month; these move forward below when the train
                    // does not run today.
                    int runing_date_day = Integer.parseInt(new SimpleDateFormat("dd", Locale.US).format(new Date()));
                    int runing_date_month = Integer.parseInt(new SimpleDateFormat("MM", Locale.US).format(new Date()));
                    // Calendar built from the year, month and day stored in the preferences
                    Calendar mycal = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")), Integer.parseInt(prefs.getString("month", "")) - 1, Integer.parseInt(prefs.getString("day", "")));
                    // Locale.US keeps the short weekday names in English, so they match the
                    // comparisons below.
                    String day_today = new SimpleDateFormat("E", Locale.US).format(new Date());
                    // The month length comes from the calendar built from the preferences, not
                    // from today's month, and every rollover below compares against it; those
                    // preferences must parse as integers, or the catch runs.
                    int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

                    int j;
                    // Maps today to the same Monday-first index as the day flags; any name not
                    // matched earlier falls to Sunday (6).
                    if (day_today.equalsIgnoreCase("Mon")) {
                        j = 0;
                    } else if (day_today.equalsIgnoreCase("Tue")) {
                        j = 1;
                    } else if (day_today.equalsIgnoreCase("Wed")) {
                        j = 2;
                    } else if (day_today.equalsIgnoreCase("Thu")) {
                        j = 3;
                    } else if (day_today.equalsIgnoreCase("Fri")) {
                        j = 4;
                    } else if (day_today.equalsIgnoreCase("Sat")) {
                        j = 5;
                    } else {
                        j = 6;
                    }

                    // If the train does not run today, move ahead to its next running day in this week
                    if (daysOfWeek_split[j].equalsIgnoreCase("0")) {
                        // Each non-running day adds one to the day, and the first running day adds
                        // one more and stops. Example: on Wednesday the 10th (j 2) with flags
                        // 1101100, index 3 runs, so the date becomes the 11th, a Thursday.
                        for (int i = j + 1; i <= 6; i++) {
                            System.out.println("1st for:::::::::::::::::::" + day_today);
                            if (daysOfWeek_split[i].equalsIgnoreCase("1")) {
                                runing_date_day = runing_date_day + 1;
                                Integer tomorrow_or_day_followed = 1;
                                if (runing_date_day > daysInMonth) {
                                    runing_date_month = runing_date_month + 1;
                                    runing_date_day = 1;
                                    tomorrow_or_day_followed = 1;
                                }
                                if (tomorrow_or_day_followed == null) {
                                    for (int k = 0; k < j; k++) {
                                        if (daysOfWeek_split[k].equalsIgnoreCase("1")) {
                                            runing_date_day = runing_date_day + 1;
                                            if (runing_date_day > daysInMonth) {
                                                runing_date_month = runing_date_month + 1;
                                                runing_date_day = 1;
                                            }
                                            break;
                                        } else {
                                            runing_date_day = runing_date_day + 1;
                                            if (runing_date_day > daysInMonth) {
                                                runing_date_month = runing_date_month + 1;
                                                runing_date_day = 1;
                                            }
                                        }
                                    }
                                }
                                break;
                            } else {
                                // Passing daysInMonth resets the day to 1 and moves to the next
                                // month. Example: Tuesday the 30th of a 30-day month with flags
                                // 1000110 steps to the 1st, then the 2nd, and stops at the 3rd, a
                                // Friday.
                                runing_date_day = runing_date_day + 1;
                                if (runing_date_day > daysInMonth) {
                                    runing_date_month = runing_date_month + 1;
                                    runing_date_day = 1;
                                }
                            }
                        }
                    } else {
                        // When the train runs today, the date is simply today's day and month.
                        runing_date_day = Integer.parseInt(new SimpleDateFormat("dd", Locale.US).format(new Date()));
                        runing_date_month = Integer.parseInt(new SimpleDateFormat("MM", Locale.US).format(new Date()));
                    }
                    // The year always comes from the preferences, not from today's date.
                    String runing_date_year = prefs.getString("year", "2018");
                    if (runing_date_month > 12) {
                        runing_date_month = 1;
                        runing_date_year = String.valueOf(Integer.parseInt(runing_date_year) + 1);
                    }
                    // Builds dd-MM-yyyy with two-digit day and month. For example, day 7, month 3
                    // gives "07-03-" followed by the "year" preference ("2018" when it is absent),
                    // or the year after it once December has rolled over into January.
                    train_running_date = runing_date_day < 10 ? "0" + String.valueOf(runing_date_day) : String.valueOf(runing_date_day);
                    train_running_date = train_running_date + "-" + (runing_date_month < 10 ? "0" + String.valueOf(runing_date_month) : String.valueOf(runing_date_month)) + "-" + runing_date_year;

                    dep_cons.setText(departure);
                    arr_cons.setText(arrival);
                    dep_code.setText(srccode);
                    arr_code.setText(dstcode);


                    // Hides dts_ll when the matched train came with no fares.
                    if (fares.size() == 0 || fares == null || (fares.isEmpty() && avgSpeed.equals("") && distance.equals("") && traveltime.equals("") && pantry.equals(""))) {
                        dts_ll.setVisibility(View.INVISIBLE);
                    }
                    // While via_extra_api stays true, fares are taken in order for each offered
                    // class below; it is cleared only for a service URL containing
                    // "api.indianrails.in", and only when fares exist.
                    boolean via_extra_api = true;
                    if (prefs.getString("link_search_train", "").contains("api.indianrails.in")) {
                        // For that service the list is read by fixed position (0 1A, 1 2A, 2 3A, 3
                        // CC, 4 FC, 5 SL, 6 2S, 7 3E), so it must hold at least eight entries, or
                        // get throws and the catch at the end runs.
                        if (fares.size() > 0) {
                            via_extra_api = false;
                            str_fare_1A = fares.get(0);
                            str_fare_2A = fares.get(1);
                            str_fare_3a = fares.get(2);
                            str_fare_3e = fares.get(7);
                            str_fare_cc = fares.get(3);
                            str_fare_fc = fares.get(4);
                            str_fare_sl = fares.get(5);
                            str_fare_2s = fares.get(6);
                        }
                    }
                    // count walks the fare list when fares are taken one per offered class.
                    int count = 0;
                    // This local flag hides the task's boolean flag. null means a class has
                    // already been checked and 1 means none has yet, so the first offered class in
                    // the order 1A, 2A, 3A, CC, FC, SL, 2S, 3E is checked, turns white and puts
                    // its fare in fare_txt; later ones are dark gray.
                    Integer flag = null;
                    // Labels of the offered classes, in that same order; they become the tabs in
                    // loadPagers.
                    ArrayList<String> seat_arrays = new ArrayList<String>();

                    // Otherwise the fares list holds only the classes the train offers, in order
                    if (class_split[0].equals("1")) {
                        radioButton.setVisibility(View.VISIBLE);
                        if (via_extra_api) {
                            str_fare_1A = fares.get(count);
                            count++;
                        }
                        radioButton.setChecked(true);
                        radioButton.setTextColor(Color.WHITE);
                        fare_txt_cons.setText(str_fare_1A);
                        flag = null;
                        seat_arrays.add("1A");
                    } else {
                        radioButton.setVisibility(View.GONE);
                        // 1A is not offered, so flag is left at 1 and the next offered class
                        // becomes the checked one.
                        flag = 1;
                    }
                    if (class_split[1].equals("1")) {
                        radioButton7.setVisibility(View.VISIBLE);
                        if (via_extra_api) {
                            str_fare_2A = fares.get(count);
                            count++;
                        }
                        if (flag == null) {
                            radioButton7.setTextColor(Color.DKGRAY);
                        } else {
                            radioButton7.setChecked(true);
                            radioButton7.setTextColor(Color.WHITE);
                            fare_txt_cons.setText(str_fare_2A);
                            flag = null;
                        }
                        seat_arrays.add("2A");
                    } else {
                        radioButton7.setVisibility(View.GONE);
                    }
                    if (class_split[2].equals("1")) {
                        radioButton1.setVisibility(View.VISIBLE);
                        if (via_extra_api) {
                            str_fare_3a = fares.get(count);
                            count++;
                        }
                        if (flag == null) {
                            radioButton1.setTextColor(Color.DKGRAY);
                        } else {
                            radioButton1.setChecked(true);
                            radioButton1.setTextColor(Color.WHITE);
                            fare_txt_cons.setText(str_fare_3a);
                            flag = null;
                        }
                        seat_arrays.add("3A");
                    } else {
                        radioButton1.setVisibility(View.GONE);
                    }
                    if (class_split[3].equals("1")) {
                        radioButton3.setVisibility(View.VISIBLE);
                        if (via_extra_api) {
                            str_fare_cc = fares.get(count);
                            count++;
                        }
                        if (flag == null) {
                            radioButton3.setTextColor(Color.DKGRAY);
                        } else {
                            radioButton3.setChecked(true);
                            radioButton3.setTextColor(Color.WHITE);
                            fare_txt_cons.setText(str_fare_cc);
                            flag = null;
                        }
                        seat_arrays.add("CC");
                    } else {
                        radioButton3.setVisibility(View.GONE);
                    }
                    if (class_split[4].equals("1")) {
                        radioButton4.setVisibility(View.VISIBLE);
                        if (via_extra_api) {
                            str_fare_fc = fares.get(count);
                            count++;
                        }
                        if (flag == null) {
                            radioButton4.setTextColor(Color.DKGRAY);
                        } else {
                            radioButton4.setChecked(true);
                            radioButton4.setTextColor(Color.WHITE);
                            fare_txt_cons.setText(str_fare_fc);
                            flag = null;
                        }
                        seat_arrays.add("FC");
                    } else {
                        radioButton4.setVisibility(View.GONE);
                    }
                    if (class_split[5].equals("1")) {
                        radioButton6.setVisibility(View.VISIBLE);
                        if (via_extra_api) {
                            str_fare_sl = fares.get(count);
                            count++;
                        }
                        if (flag == null) {
                            radioButton6.setTextColor(Color.DKGRAY);
                        } else {
                            radioButton6.setChecked(true);
                            radioButton6.setTextColor(Color.WHITE);
                            fare_txt_cons.setText(str_fare_sl);
                            flag = null;
                        }
                        seat_arrays.add("SL");
                    } else {
                        radioButton6.setVisibility(View.GONE);
                    }
                    if (class_split[6].equals("1")) {
                        radioButton2.setVisibility(View.VISIBLE);
                        if (via_extra_api) {
                            str_fare_2s = fares.get(count);
                            count++;
                        }
                        if (flag == null) {
                            radioButton2.setTextColor(Color.DKGRAY);
                        } else {
                            radioButton2.setChecked(true);
                            radioButton2.setTextColor(Color.WHITE);
                            fare_txt_cons.setText(str_fare_2s);
                            flag = null;
                        }
                        seat_arrays.add("2S");
                    } else {
                        radioButton2.setVisibility(View.GONE);
                    }
                    if (class_split[7].equals("1")) {
                        radioButton5.setVisibility(View.VISIBLE);
                        if (via_extra_api) {
                            // The last class reads its fare without moving count, since no class
                            // follows it.
                            str_fare_3e = fares.get(count);
                        }
                        if (flag == null) {
                            radioButton5.setTextColor(Color.DKGRAY);
                        } else {
                            radioButton5.setChecked(true);
                            radioButton5.setTextColor(Color.WHITE);
                            fare_txt_cons.setText(str_fare_3e);
                            flag = null;
                        }
                        seat_arrays.add("3E");
                    } else {
                        radioButton5.setVisibility(View.GONE);
                    }

                    // flag is still 1 here only when no class at all was offered, so fare_flag
                    // records whether any class exists.
                    if (flag != null) {
                        fare_flag = false;
                    } else {
                        fare_flag = true;
                    }
                    // The SL button goes into a final local because the field radioButton6 is
                    // repointed on the next line, and the listener reads the fields only when it
                    // fires.
                    final RadioButton radioButtonSl = radioButton6;
                    // From here on the activity fields hold the 2A and 3A buttons
                    radioButton6 = radioButton7;
                    radioButton7 = radioButton1;

                    // On each change the checked class shows its fare and turns white, and every
                    // other class button turns dark gray; the fare strings are the ones chosen
                    // above.
                    segmentText.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (group == segmentText) {
                                if (checkedId == R.id.seg_1a) {
                                    fare_txt_cons.setText(str_fare_1A);
                                    radioButton.setTextColor(Color.WHITE);
                                } else {
                                    radioButton.setTextColor(Color.DKGRAY);
                                }

                                if (checkedId == R.id.seg_2a) {
                                    fare_txt_cons.setText(str_fare_2A);
                                    radioButton6.setTextColor(Color.WHITE);
                                } else {
                                    radioButton6.setTextColor(Color.DKGRAY);
                                }
                                if (checkedId == R.id.seg_3a) {
                                    fare_txt_cons.setText(str_fare_3a);
                                    radioButton7.setTextColor(Color.WHITE);
                                } else {
                                    radioButton7.setTextColor(Color.DKGRAY);
                                }
                                if (checkedId == R.id.seg_3e) {
                                    fare_txt_cons.setText(str_fare_3e);
                                    radioButton5.setTextColor(Color.WHITE);
                                } else {
                                    radioButton5.setTextColor(Color.DKGRAY);
                                }
                                if (checkedId == R.id.seg_cc) {
                                    fare_txt_cons.setText(str_fare_cc);
                                    radioButton3.setTextColor(Color.WHITE);
                                } else {
                                    radioButton3.setTextColor(Color.DKGRAY);
                                }
                                if (checkedId == R.id.seg_fc) {
                                    fare_txt_cons.setText(str_fare_fc);
                                    radioButton4.setTextColor(Color.WHITE);
                                } else {
                                    radioButton4.setTextColor(Color.DKGRAY);
                                }
                                if (checkedId == R.id.seg_sl) {
                                    fare_txt_cons.setText(str_fare_sl);
                                    radioButtonSl.setTextColor(Color.WHITE);
                                } else {
                                    radioButtonSl.setTextColor(Color.DKGRAY);
                                }
                                if (checkedId == R.id.seg_2s) {
                                    fare_txt_cons.setText(str_fare_2s);
                                    radioButton2.setTextColor(Color.WHITE);
                                } else {
                                    radioButton2.setTextColor(Color.DKGRAY);
                                }
                            }

                        }
                    });
                    // Tabs and pages are built only after the running date is known, since each
                    // page is given that date.
                    loadPagers(seat_arrays, train_running_date);
                } else {
                    // The response parsed but held no matching train: show the no-data toast and
                    // offer refresh.
                    Toasty.error(c, c.getResources().getString(R.string.text_no_data), Toast.LENGTH_LONG).show();
                    refresh_img.setVisibility(View.VISIBLE);
                    train_details.setVisibility(View.INVISIBLE);
                    pager_ll.setVisibility(View.INVISIBLE);
                }
                p1.setVisibility(View.GONE);
            } catch (Exception e) {
                p1.setVisibility(View.GONE);
                refresh_img.setVisibility(View.VISIBLE);
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("POST CATCH - toolappszone_FareEnquiryResult - JSON NULL - ").append(url);
            }
        }
    }

    /**
     * Builds one tab per class label and a pager of fare pages for final_date, with tabs and pages
     * kept in step both ways. With no labels it hides the pager and shows fare_ll_new only when
     * fare_flag is set.
     */
    private void loadPagers(final ArrayList<String> arrays, final String final_date) {
        if (arrays.size() > 0) {
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // Tabs are added after any the layout already holds.
            for (int i = 0; i < arrays.size(); i++)
                tabLayout.addTab(tabLayout.newTab().setText(arrays.get(i)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            // Each quota choice replaces the pager adapter, so every page is rebuilt with the new
            // quota, and then returns to the first tab.
            quota_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes the values array, which must line up with the label
                    // array given to the spinner in onCreate.
                    quota = quota_values_string_array[position];
                    final toolappszone_CustomViewPager viewPager = (toolappszone_CustomViewPager) findViewById(R.id.pager);
                    viewPager.setAdapter(new toolappszone_PagerAdapter_FareEnquiry
                            (getSupportFragmentManager(), tabLayout.getTabCount(), arrays, final_date, src_code, dst_code, train_code, quota));
                    viewPager.setOffscreenPageLimit(0);
                    // Swiping selects the matching tab, and selecting a tab moves the pager, so
                    // the two stay in step.
                    viewPager.setOnPageChangeListener(new toolappszone_CustomViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            tabLayout.getTabAt(position).select();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            viewPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });
                    // Each new adapter starts on the first class.
                    tabLayout.getTabAt(0).select();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Builds the first pager right away with the current quota, "GN" unless the spinner
            // has changed it, so pages show before the user touches the spinner.
            if (flag1) {
                final toolappszone_CustomViewPager viewPager = (toolappszone_CustomViewPager) findViewById(R.id.pager);
                viewPager.setAdapter(new toolappszone_PagerAdapter_FareEnquiry
                        (getSupportFragmentManager(), tabLayout.getTabCount(), arrays, final_date, src_code, dst_code, train_code, quota));
                viewPager.setOffscreenPageLimit(0);
                viewPager.setOnPageChangeListener(new toolappszone_CustomViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        tabLayout.getTabAt(position).select();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }
            // Once classes exist, the pager takes the place of the single fare block.
            pager_ll.setVisibility(View.VISIBLE);
            fare_ll_new.setVisibility(View.GONE);
        } else {
            // With no class labels there is nothing to page; fare_ll_new is shown only when
            // fare_flag allows it.
            pager_ll.setVisibility(View.INVISIBLE);
            if (fare_flag) {
                fare_ll_new.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows fare_ll_new only when the train offered some class (fare_flag) and the caller passes
     * true; in every other case it hides the block.
     */
    public void fareLL_visiblity(boolean flag) {

        if (!fare_flag) {
            fare_ll_new.setVisibility(View.GONE);
        } else {
            if (flag == true) {
                fare_ll_new.setVisibility(View.VISIBLE);
            } else {
                fare_ll_new.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow closes this screen; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
