/*
 * Shows a train's timetable, fares and seat availability between two stations. onCreate reads the
 * station and train codes from the launching Intent, and networkconn checks connectivity and
 * starts ProgressAsyncTask. That task downloads the trains for the station pair from a URL kept in
 * SharedPreferences and picks the entry whose number matches. On the UI thread it fills in the
 * times, running days, class buttons and fares, and works out a travel date moved forward to the
 * train's next running day. It passes that date and the list of available classes to loadPagers,
 * which builds one tab per class and a pager whose adapter is rebuilt each time a quota is chosen
 * in the spinner.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
 * Holds the views, route codes and chosen quota shared by the download task and the pager setup;
 * the inner task and loadPagers read and write these fields directly.
 */
public class toolappszone_SeatQueryResult extends AppCompatActivity {
    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected. A null context,
     * a missing ConnectivityManager or no NetworkInfo for a type counts as not connected, and only
     * these two network types are checked.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo networkInfo2 = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A null NetworkInfo for a type is treated as disconnected rather than
                // dereferenced.
                boolean isMobileConn =
                        networkInfo == null ? false : networkInfo.isConnected();
                boolean isWifiConn =
                        networkInfo2 == null ? false : networkInfo2.isConnected();
                if (isMobileConn || isWifiConn)
                    return true;

            }

        }
        return false;
    }

    ProgressBar progressBar;
    TextView date;
    ListView list;
    /**
     * The activity itself, kept so the task can build a toast from onPostExecute.
     */
    Context activityContext;
    /**
     * Starts true and is read by loadPagers to decide whether to set up the pager at once.
     * networkconn and onPostExecute declare locals of the same name that shadow it, so neither of
     * them changes this field.
     */
    boolean flag1 = true;
    /**
     * train_details holds the timetable and class buttons, and pager_ll holds the tabs and pager;
     * both stay invisible until a task finishes with data.
     */
    LinearLayout train_details, pager_ll;
    /**
     * Made visible when a load fails or finds nothing; tapping it calls networkconn to try again.
     */
    ImageView refresh_img;
    TextView train, from, to;
    /**
     * The route codes come from the Intent extras in onCreate. quota starts as "GN" and is
     * replaced by the value array entry for the spinner position once a selection is made.
     */
    String src_code, dst_code, train_code, quota = "GN";
    Spinner quota_spinner;
    /**
     * Two resource arrays matched by index: the first supplies the spinner's labels, the second
     * the quota code sent to the pager adapter for the same position.
     */
    String[] quota_string_array, quota_values_string_array;

    /**
     * Private preferences file holding the search URL under "link_search_train" and the travel
     * date as "day", "month" and "year" strings.
     */
    SharedPreferences prefs;
    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Views, prefs and Intent extras are all set up before networkconn, because the task it starts
     * reads these fields and changes these views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_seatresult);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // The home arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.seat_availability));
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
        activityContext = this;
        progressBar = findViewById(R.id.p1);
        train_details = findViewById(R.id.train_details);
        // Both panels start hidden so no half-filled layout shows while the first load runs.
        train_details.setVisibility(View.INVISIBLE);
        pager_ll = findViewById(R.id.pager_ll);
        pager_ll.setVisibility(View.INVISIBLE);
        refresh_img = findViewById(R.id.refresh_img);
        refresh_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkconn();
            }
        });

        // If an extra is missing its field is null: the URL then carries the text "null", and
        // equalsIgnoreCase(null) is false, so no train number can match.
        Intent intent1 = getIntent();
        src_code = intent1.getStringExtra("src_code");
        dst_code = intent1.getStringExtra("dst_code");
        train_code = intent1.getStringExtra("train_code");

        quota_spinner = findViewById(R.id.quota_spinner);
        quota_string_array = getResources().getStringArray(R.array.quota_seat_arrays);
        quota_values_string_array = getResources().getStringArray(R.array.quota_seat_arrayValues);
        // Only the labels are set here; the selection listener that applies a quota is attached
        // later in loadPagers, after data has arrived.
        quota_spinner.setAdapter(new ArrayAdapter<String>(toolappszone_SeatQueryResult.this, R.layout.toolappszone_spinner_item_bold, quota_string_array));
        networkconn();

    }

    /**
     * Offline, this shows a non-cancelable dialog: Yes calls this method again and so re-checks,
     * and No finishes the activity. Online, it starts a new ProgressAsyncTask. An AsyncTask
     * instance can be executed only once, so each attempt, including the refresh icon, creates a
     * fresh one with empty fields.
     */
    @SuppressLint("NewApi")
    public void networkconn() {
        // This local shadows the field flag1, which keeps its own value.
        boolean flag1 = isNetworkConnected(toolappszone_SeatQueryResult.this);
        if (!flag1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_SeatQueryResult.this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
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
            // From API 11 the task runs on the thread-pool executor instead of waiting behind
            // other AsyncTasks on the default serial one. doInBackground never reads the string
            // argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
            else
                new ProgressAsyncTask().execute();

        }
    }

    /**
     * doInBackground fetches and parses off the UI thread and leaves its results in these fields,
     * and onPostExecute builds the screen from them. flag marks a failed fetch or parse, and
     * data_flag marks that the requested train was found.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        String arrival, pantry, classes, distance, trainname, traveltime, departure, traincode, dstname, dstcode;
        /**
         * One-character flags: seven running days, Monday first, and eight classes in the order
         * 1A, 2A, 3A, CC, FC, SL, 2S, 3E.
         */
        String[] daysOfWeek_split, class_split;
        String daysOfWeek, url;
        String srcname, srccode, avgSpeed, train_running_date, trainType;
        private TextView wed;
        RadioButton segmented1, segmented2, segmented3, segmented4, segmented5, segmented6, segmented7, segmented8;
        boolean flag = false, data_flag = false;
        /**
         * Fares as strings in the order the server lists them; onPostExecute maps them onto
         * classes.
         */
        ArrayList<String> fares = new ArrayList<String>();
        /**
         * One fare per class button, filled in onPostExecute and read again by the class listener
         * when the user switches class; a class never assigned keeps the empty string.
         */
        String str_fare_1A = "", str_fare_2A = "", str_fare_3a = "", str_fare_cc = "",
                str_fare_fc = "", str_fare_sl = "", str_fare_2s = "", str_fare_3e = "";

        /**
         * Runs on the UI thread before the download: hides the refresh icon and both panels and
         * shows the progress bar, so a retry starts from the same state as the first load.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refresh_img.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            train_details.setVisibility(View.INVISIBLE);
            pager_ll.setVisibility(View.INVISIBLE);
        }

        /**
         * Always returns null; everything it learns goes into the task's fields for onPostExecute.
         */
        @Override
        protected String doInBackground(String... args) {
            // With a stored link L and codes ABC and XYZ this requests
            // L?fromStation=ABC&toStation=XYZ; with no stored link only the query string is
            // requested.
            url = prefs.getString("link_search_train", "") + "?fromStation=" + src_code + "&toStation=" + dst_code;
            String jsonData = toolappszone_HttpHandler.get(toolappszone_SeatQueryResult.this, url);
            // A null response sets flag exactly like a parse error, so both end with the refresh
            // icon.
            if (jsonData != null) {

                try {
                    JSONObject json = new JSONObject(jsonData);
                    // A missing "trainData" key or a value of the wrong type throws JSONException,
                    // which the catch below turns into a failed load.
                    JSONArray jsonArray1 = json.getJSONArray("trainData");
                    for (int i = 0; i < jsonArray1.length(); i++) {

                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        // Overwritten on every entry. Without a match it ends holding the last
                        // entry's number, but data_flag stays false, so it is never displayed.
                        traincode = jsonObject1.getString("trainNumber");

                        // The loop stops at the first match, so traincode keeps the matched number.
                        if (traincode.equalsIgnoreCase(train_code)) {
                            trainname = jsonObject1.getString("trainName".trim());
                            departure = jsonObject1.getString("departureTime").trim();
                            arrival = jsonObject1.getString("arrivalTime").trim();
                            traveltime = jsonObject1.getString("duration").trim();
                            // Station values are split as "Name (CODE)": "Alpha Junction (ABC)"
                            // gives the name "Alpha Junction" and the code "ABC". A value without
                            // "(" makes indexOf return -1, substring throws, and the catch marks
                            // the load failed.
                            srcname = jsonObject1.getString("originStation").substring(0, jsonObject1.getString("originStation").indexOf("(")).trim();
                            dstname = jsonObject1.getString("destinationStation").substring(0, jsonObject1.getString("destinationStation").indexOf("(")).trim();
                            srccode = jsonObject1.getString("originStation").substring(jsonObject1.getString("originStation").indexOf("(") + 1, jsonObject1.getString("originStation").indexOf(")")).trim();
                            dstcode = jsonObject1.getString("destinationStation").substring(jsonObject1.getString("destinationStation").indexOf("(") + 1, jsonObject1.getString("destinationStation").indexOf(")")).trim();
                            daysOfWeek = jsonObject1.getString("daysOfWeek").trim();
                            classes = jsonObject1.getString("classes").trim();
                            distance = jsonObject1.getString("distance").trim();
                            trainType = jsonObject1.getString("trainType").trim();
                            avgSpeed = jsonObject1.getString("avgSpeed").trim();
                            pantry = jsonObject1.getString("pantry").trim();
                            // Each fare is copied as a string in array order; nothing here ties a
                            // fare to a class.
                            JSONArray faresArray = jsonObject1.getJSONArray("fares");
                            for (int k = 0; k < faresArray.length(); k++) {
                                fares.add(faresArray.getString(k));
                            }
                            // The lookahead splits before every character except the first, so
                            // "1010101" becomes seven one-character strings with no leading empty
                            // entry. Index 0 is Monday, matching the mon view in onPostExecute.
                            daysOfWeek_split = daysOfWeek.split("(?!^)");
                            class_split = classes.split("(?!^)");
                            // data_flag becomes true only after every field above has parsed. A
                            // throw part-way through leaves it false and sets flag instead.
                            data_flag = true;
                            break;
                        }
                    }

                } catch (Exception e) {
                    // Any exception during parsing sets flag, so onPostExecute shows the refresh
                    // icon, and anything parsed before the throw is ignored.
                    flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - toolappszone_SeatQueryResult - CATCH - ").append(url)
                            .append(" - ").append(e.getMessage());
                }
            } else {

                flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - toolappszone_SeatQueryResult - JSON NULL - ").append(url);
            }

            return null;
        }

        /**
         * Runs on the UI thread with three outcomes: flag shows the refresh icon, data_flag fills
         * the screen, and otherwise a no-data toast appears. Anything thrown while filling the
         * screen lands in the catch at the end.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                // The progress bar is hidden after the if/else, on this path as well.
                if (flag) {

                    refresh_img.setVisibility(View.VISIBLE);
                    train_details.setVisibility(View.INVISIBLE);
                    pager_ll.setVisibility(View.INVISIBLE);
                } else {
                    if (data_flag) {
                        refresh_img.setVisibility(View.GONE);

                        train_details.setVisibility(View.VISIBLE);

                        ImageView pantry_imageview = (ImageView) findViewById(R.id.pantry);
                        final toolappszone_SegmentedRadioGroup segmentGroup = (toolappszone_SegmentedRadioGroup) findViewById(R.id.segment_classes);
                        TextView trainname_textview = (TextView) findViewById(R.id.trainname);
                        LinearLayout fare_ll = (LinearLayout) findViewById(R.id.fare_ll_new);
                        TextView mon = (TextView) findViewById(R.id.mon);
                        RadioButton seg_3e = (RadioButton) findViewById(R.id.seg_3e);
                        TextView tue = (TextView) findViewById(R.id.tue);
                        RadioButton seg_2s = (RadioButton) findViewById(R.id.seg_2s);
                        wed = (TextView) findViewById(R.id.wed);
                        RadioButton seg_sl = (RadioButton) findViewById(R.id.seg_sl);
                        TextView thu = (TextView) findViewById(R.id.thu);
                        RadioButton seg_fc = (RadioButton) findViewById(R.id.seg_fc);
                        TextView fri = (TextView) findViewById(R.id.fri);
                        RadioButton seg_cc = (RadioButton) findViewById(R.id.seg_cc);
                        TextView sat = (TextView) findViewById(R.id.sat);
                        RadioButton seg_3a = (RadioButton) findViewById(R.id.seg_3a);
                        TextView sun = (TextView) findViewById(R.id.sun);
                        RadioButton seg_2A = (RadioButton) findViewById(R.id.seg_2a);
                        final TextView fare_txtview = (TextView) findViewById(R.id.fare_txt);
                        RadioButton seg_1A = (RadioButton) findViewById(R.id.seg_1a);
                        LinearLayout dts_ll = (LinearLayout) findViewById(R.id.dts_ll);
                        TextView arr_code = (TextView) findViewById(R.id.arr_code);
                        TextView dep_code = (TextView) findViewById(R.id.dep_code);
                        TextView distance_txtview = (TextView) findViewById(R.id.distance);
                        TextView arr = (TextView) findViewById(R.id.arr);
                        TextView time = (TextView) findViewById(R.id.time);
                        TextView dep = (TextView) findViewById(R.id.dep);
                        TextView speed = (TextView) findViewById(R.id.speed);
                        // Units are appended to the raw strings; a duration of "12.30" is shown as
                        // "12:30 Hrs".
                        speed.setText(avgSpeed.concat(" Km/hr").trim());
                        distance_txtview.setText(distance.concat(" Km").trim());
                        time.setText(traveltime.replace(".", ":").concat(" Hrs").trim());

                        // Only the exact string "1" shows the pantry icon; anything else,
                        // including an empty value, shows the no-pantry icon.
                        if (pantry.equals("1"))
                            pantry_imageview.setImageResource(R.drawable.pantry);
                        else
                            pantry_imageview.setImageResource(R.drawable.no_pantry);

                        trainname_textview.setText(trainname + " - " + traincode);
                        // Running days are green and other days light gray. A daysOfWeek string
                        // shorter than seven characters throws here, and the outer catch takes
                        // over.
                        if (daysOfWeek_split[0].equals("1"))
                            mon.setTextColor(getResources().getColor(R.color.green));
                        else
                            mon.setTextColor(Color.LTGRAY);
                        if (daysOfWeek_split[1].equals("1"))
                            tue.setTextColor(getResources().getColor(R.color.green));
                        else
                            tue.setTextColor(Color.LTGRAY);
                        if (daysOfWeek_split[2].equals("1"))
                            wed.setTextColor(getResources().getColor(R.color.green));
                        else
                            wed.setTextColor(Color.LTGRAY);
                        if (daysOfWeek_split[3].equals("1"))
                            thu.setTextColor(getResources().getColor(R.color.green));
                        else
                            thu.setTextColor(Color.LTGRAY);
                        if (daysOfWeek_split[4].equals("1"))
                            fri.setTextColor(getResources().getColor(R.color.green));
                        else
                            fri.setTextColor(Color.LTGRAY);
                        if (daysOfWeek_split[5].equals("1"))
                            sat.setTextColor(getResources().getColor(R.color.green));
                        else
                            sat.setTextColor(Color.LTGRAY);
                        if (daysOfWeek_split[6].equals("1"))
                            sun.setTextColor(getResources().getColor(R.color.green));
                        else
                            sun.setTextColor(Color.LTGRAY);

                        // parseInt throws when a stored day, month or year is missing or not
                        // numeric. The catch at the end of onPostExecute then hides the progress
                        // bar and shows the refresh icon.
                        int day = Integer.parseInt(prefs.getString("day", ""));
                        // Calendar months are zero-based, hence month - 1 when building the
                        // calendar below.
                        int month = Integer.parseInt(prefs.getString("month", ""));
                        GregorianCalendar c = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")), month - 1, Integer.parseInt(prefs.getString("day", "")));
                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E", Locale.US);
                        // The weekday is that of the stored travel date.
                        // Locale.US keeps the abbreviations as "Mon".."Sun" on every device, so
                        // the string comparisons below match. Anything that is not Mon–Sat falls
                        // through to 6 (Sunday).
                        String dayOfTheWeek = simpleDateformat.format(c.getTime());
                        // Length of the stored month, such as 30 for a 30-day month, used to roll
                        // the day over while stepping forward.
                        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                        // Uses the same Monday-first indexing as daysOfWeek_split, so it can be
                        // used directly as an index into it.
                        int true_day = 0;
                        if (dayOfTheWeek.equalsIgnoreCase("Mon")) {
                            true_day = 0;

                        } else if (dayOfTheWeek.equalsIgnoreCase("Tue")) {
                            true_day = 1;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Wed")) {
                            true_day = 2;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Thu")) {
                            true_day = 3;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Fri")) {
                            true_day = 4;
                        } else if (dayOfTheWeek.equalsIgnoreCase("Sat")) {
                            true_day = 5;
                        } else {
                            true_day = 6;
                        }
                        // if the train doesn't run today, move the date forward to its next running day this week
                        if (daysOfWeek_split[true_day].equalsIgnoreCase("0")) {
                            // Steps forward one day at a time from the day after the stored one up
                            // to Sunday, stopping on the first running day. For example, from
                            // Wednesday the 30th of a 30-day month with flags "1000100": Thursday
                            // is "0", so day becomes 31 and rolls to day 1 of the next month;
                            // Friday is "1", so day becomes 2 and the loop stops. With no later
                            // running day this week, day ends 6 - true_day days ahead.
                            for (int i = true_day + 1; i <= 6; i++) {
                                System.out.println("1st for:::::::::::::::::::" + dayOfTheWeek);
                                if (daysOfWeek_split[i].equalsIgnoreCase("1")) {
                                    day = day + 1;
                                    // This rolls over to day 1 of the next month once day passes
                                    // daysInMonth. A month past December turns into January of
                                    // the next year below.
                                    if (day > daysInMonth) {
                                        month = month + 1;
                                        day = 1;
                                    }
                                    break;
                                } else {
                                    day = day + 1;
                                    if (day > daysInMonth) {
                                        month = month + 1;
                                        day = 1;
                                    }
                                }

                            }

                        } else {
                            // The train runs on the stored day, so the stored day and month are
                            // used unchanged.
                            day = Integer.parseInt(prefs.getString("day", ""));
                            month = Integer.parseInt(prefs.getString("month", ""));

                        }
                        // The year stays a string and is parsed only when the month rolls past
                        // December.
                        String year = prefs.getString("year", "2018");
                        // The month can pass 12 only through the rollover above. From 31 December
                        // moved forward one day, month is 13 and day 1, which becomes 01-01 of the
                        // next year.
                        if (month > 12) {
                            month = 1;
                            year = String.valueOf(Integer.parseInt(year) + 1);
                        }
                        // This builds day-month-year with zero padding. Day 5 and month 3 give
                        // "05-03-" followed by the year.
                        if (day < 10) {
                            train_running_date = "0" + String.valueOf(day);
                        } else {
                            train_running_date = String.valueOf(day);
                        }
                        if (month < 10) {
                            train_running_date = train_running_date + "-" + "0" + String.valueOf(month);
                        } else {
                            train_running_date = train_running_date + "-" + String.valueOf(month);
                        }
                        // The result has the form dd-MM-yyyy and is handed to loadPagers as the
                        // travel date for every class tab.
                        train_running_date = train_running_date + "-" + year;

                        // Departure and arrival strings are shown as received; the codes are those
                        // parsed from the station strings, not the ones from the Intent.
                        dep.setText(departure);
                        arr.setText(arrival);
                        dep_code.setText(srccode);
                        arr_code.setText(dstcode);

                        // The strip holding distance, time and speed is hidden when no fares were
                        // parsed; otherwise it keeps the visibility the layout gives it.
                        if (fares.size() == 0 || fares == null) {
                            dts_ll.setVisibility(View.INVISIBLE);
                        } else if (fares.isEmpty() && avgSpeed.equals("") && distance.equals("") && traveltime.equals("") && pantry.equals("")) {
                            dts_ll.setVisibility(View.INVISIBLE);
                        }


                        // Index of the next unused fare when fares are handed out in order of the
                        // available classes.
                        int count = 0;
                        Integer flag1 = 1;// non-null when fares are taken in order of the available classes
                        // When the stored link contains the host tested here and fares exist,
                        // fares are read by fixed position (0 1A, 1 2A, 2 3A, 3 CC, 4 FC, 5 SL, 6
                        // 2S, 7 3E) whatever classes the train has. Fewer than eight entries
                        // throws and the outer catch takes over. Setting flag1 to null then skips
                        // the per-class assignment in the blocks below.
                        if (prefs.getString("link_search_train", "").contains("api.indianrails.in") && fares.size() > 0) {
                            str_fare_1A = fares.get(0);
                            str_fare_2A = fares.get(1);
                            str_fare_3a = fares.get(2);
                            str_fare_3e = fares.get(7);
                            str_fare_cc = fares.get(3);
                            str_fare_fc = fares.get(4);
                            str_fare_sl = fares.get(5);
                            str_fare_2s = fares.get(6);
                            flag1 = null;
                        }

                        Integer noneChecked;// non-null while no class button has been checked yet
                        // Codes of the shown classes in button order; they become the tab titles
                        // and are passed to the pager adapter.
                        final ArrayList<String> array = new ArrayList<String>();
                        // Each of the eight blocks shows or hides one button. When fares follow
                        // class order, the block takes fares.get(count) and advances count; the
                        // first shown button is checked, turned white and its fare displayed, and
                        // later ones turn dark gray. With classes "01100100" and fares
                        // ["900","600","300"], 2A gets 900 and is checked, 3A gets 600, SL gets
                        // 300, and array becomes ["2A","3A","SL"]. Fewer fares than shown classes
                        // throws and the outer catch takes over.
                        if (class_split[0].equals("1")) {
                            this.segmented1 = seg_1A;
                            this.segmented1.setVisibility(View.VISIBLE);
                            if (flag1 != null) {
                                str_fare_1A = fares.get(0);
                                count++;
                            }
                            // 1A is the first button, so when present it is always the checked one
                            // and noneChecked is cleared.
                            this.segmented1.setChecked(true);
                            this.segmented1.setTextColor(Color.WHITE);
                            fare_txtview.setText(str_fare_1A);
                            array.add("1A");
                            noneChecked = null;
                        } else {
                            // Both branches of every block store the button in its field, so the
                            // listener below can recolor all eight, hidden ones included, without
                            // meeting a null.
                            this.segmented1 = seg_1A;
                            this.segmented1.setVisibility(View.GONE);
                            // noneChecked stays non-null until some later block finds an available
                            // class.
                            noneChecked = 1;
                        }
                        if (class_split[1].equals("1")) {
                            this.segmented2 = seg_2A;
                            this.segmented2.setVisibility(View.VISIBLE);
                            if (flag1 != null) {
                                str_fare_2A = fares.get(count);
                                count++;
                            }
                            if (noneChecked != null) {
                                this.segmented2.setChecked(true);
                                fare_txtview.setText(str_fare_2A);
                                this.segmented2.setTextColor(Color.WHITE);
                                noneChecked = null;
                            } else {
                                this.segmented2.setTextColor(Color.DKGRAY);
                            }
                            array.add("2A");
                        } else {
                            this.segmented2 = seg_2A;
                            this.segmented2.setVisibility(View.GONE);
                        }
                        if (class_split[2].equals("1")) {
                            this.segmented3 = seg_3a;
                            this.segmented3.setVisibility(View.VISIBLE);
                            if (flag1 != null) {
                                str_fare_3a = fares.get(count);
                                count++;
                            }
                            if (noneChecked != null) {
                                this.segmented3.setChecked(true);
                                fare_txtview.setText(str_fare_3a);
                                this.segmented3.setTextColor(Color.WHITE);
                                noneChecked = null;
                            } else {
                                this.segmented3.setTextColor(Color.DKGRAY);
                            }
                            array.add("3A");
                        } else {
                            this.segmented3 = seg_3a;
                            this.segmented3.setVisibility(View.GONE);
                        }
                        if (class_split[3].equals("1")) {
                            this.segmented4 = seg_cc;
                            this.segmented4.setVisibility(View.VISIBLE);
                            if (flag1 != null) {
                                str_fare_cc = fares.get(count);
                                count++;
                            }
                            if (noneChecked != null) {

                                this.segmented4.setChecked(true);
                                fare_txtview.setText(str_fare_cc);
                                this.segmented4.setTextColor(Color.WHITE);
                                noneChecked = null;
                            } else {
                                this.segmented4.setTextColor(Color.DKGRAY);
                            }
                            array.add("CC");
                        } else {
                            this.segmented4 = seg_cc;
                            this.segmented4.setVisibility(View.GONE);
                        }
                        if (class_split[4].equals("1")) {
                            this.segmented5 = seg_fc;
                            this.segmented5.setVisibility(View.VISIBLE);
                            if (flag1 != null) {
                                str_fare_fc = fares.get(count);
                                count++;
                            }
                            if (noneChecked != null) {

                                this.segmented5.setChecked(true);
                                fare_txtview.setText(str_fare_fc);
                                this.segmented5.setTextColor(Color.WHITE);
                                noneChecked = null;
                            } else {
                                this.segmented5.setTextColor(Color.DKGRAY);
                            }
                            array.add("FC");
                        } else {
                            this.segmented5 = seg_fc;
                            this.segmented5.setVisibility(View.GONE);
                        }
                        if (class_split[5].equals("1")) {
                            this.segmented6 = seg_sl;
                            this.segmented6.setVisibility(View.VISIBLE);
                            if (flag1 != null) {
                                str_fare_sl = fares.get(count);
                                count++;
                            }
                            if (noneChecked != null) {

                                this.segmented6.setChecked(true);
                                fare_txtview.setText(str_fare_sl);
                                this.segmented6.setTextColor(Color.WHITE);
                                noneChecked = null;
                            } else {
                                this.segmented6.setTextColor(Color.DKGRAY);
                            }
                            array.add("SL");
                        } else {
                            this.segmented6 = seg_sl;
                            this.segmented6.setVisibility(View.GONE);
                        }
                        if (class_split[6].equals("1")) {
                            this.segmented7 = seg_2s;
                            this.segmented7.setVisibility(View.VISIBLE);
                            if (flag1 != null) {
                                str_fare_2s = fares.get(count);
                                count++;
                            }
                            if (noneChecked != null) {

                                this.segmented7.setChecked(true);
                                fare_txtview.setText(str_fare_2s);
                                this.segmented7.setTextColor(Color.WHITE);
                                noneChecked = null;
                            } else {
                                this.segmented7.setTextColor(Color.DKGRAY);
                            }
                            array.add("2S");
                        } else {
                            this.segmented7 = seg_2s;
                            this.segmented7.setVisibility(View.GONE);
                        }
                        // 3E is the last class, so count is not advanced after it.
                        if (class_split[7].equals("1")) {
                            this.segmented8 = seg_3e;
                            this.segmented8.setVisibility(View.VISIBLE);
                            if (flag1 != null) {
                                str_fare_3e = fares.get(count);
                            }
                            if (noneChecked != null) {

                                this.segmented8.setChecked(true);
                                fare_txtview.setText(str_fare_3e);
                                this.segmented8.setTextColor(Color.WHITE);
                                noneChecked = null;
                            } else {
                                this.segmented8.setTextColor(Color.DKGRAY);
                            }
                            array.add("3E");
                        } else {
                            this.segmented8 = seg_3e;
                            this.segmented8.setVisibility(View.GONE);
                        }
                        // Non-null here means no class flag was "1", so there is no fare to show
                        // and the fare row is removed.
                        if (noneChecked != null) {
                            fare_ll.setVisibility(View.GONE);
                        } else {
                            fare_ll.setVisibility(View.VISIBLE);
                        }
                        // Each of the eight switches handles one button: the matching case turns
                        // it white and shows its fare, and the default turns it dark gray. After
                        // any change only the checked button is white. Fares are read from the
                        // task's fields when the user taps, so they are the values set above.
                        segmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {

                                // The listener is registered only on segmentGroup; this test is a
                                // guard.
                                if (group == segmentGroup) {
                                    switch (checkedId) {
                                        case R.id.seg_1a:
                                            fare_txtview.setText(str_fare_1A);
                                            segmented1.setTextColor(Color.WHITE);
                                            break;
                                        default:
                                            segmented1.setTextColor(Color.DKGRAY);
                                            break;

                                    }
                                    switch (checkedId) {
                                        case R.id.seg_2a:
                                            fare_txtview.setText(str_fare_2A);
                                            segmented2.setTextColor(Color.WHITE);
                                            break;
                                        default:
                                            segmented2.setTextColor(Color.DKGRAY);
                                            break;
                                    }
                                    switch (checkedId) {
                                        case R.id.seg_3a:
                                            fare_txtview.setText(str_fare_3a);
                                            segmented3.setTextColor(Color.WHITE);
                                            break;
                                        default:
                                            segmented3.setTextColor(Color.DKGRAY);
                                            break;
                                    }
                                    switch (checkedId) {
                                        case R.id.seg_3e:
                                            fare_txtview.setText(str_fare_3e);
                                            segmented8.setTextColor(Color.WHITE);
                                            break;
                                        default:
                                            segmented8.setTextColor(Color.DKGRAY);
                                            break;
                                    }
                                    switch (checkedId) {
                                        case R.id.seg_cc:
                                            fare_txtview.setText(str_fare_cc);
                                            segmented4.setTextColor(Color.WHITE);
                                            break;
                                        default:
                                            segmented4.setTextColor(Color.DKGRAY);
                                            break;
                                    }
                                    switch (checkedId) {
                                        case R.id.seg_fc:
                                            fare_txtview.setText(str_fare_fc);
                                            segmented5.setTextColor(Color.WHITE);
                                            break;
                                        default:
                                            segmented5.setTextColor(Color.DKGRAY);
                                            break;
                                    }
                                    switch (checkedId) {
                                        case R.id.seg_sl:
                                            fare_txtview.setText(str_fare_sl);
                                            segmented6.setTextColor(Color.WHITE);
                                            break;
                                        default:
                                            segmented6.setTextColor(Color.DKGRAY);
                                            break;
                                    }
                                    switch (checkedId) {
                                        case R.id.seg_2s:
                                            fare_txtview.setText(str_fare_2s);
                                            segmented7.setTextColor(Color.WHITE);
                                            break;
                                        default:
                                            segmented7.setTextColor(Color.DKGRAY);
                                            break;
                                    }
                                }
                            }

                        });
                        // Called last, once the date and class list are complete. It runs inside
                        // the try, so an exception from it also takes the catch path.
                        loadPagers(array, train_running_date);
                    } else {
                        // The download parsed without error but no entry matched train_code.
                        Toasty.error(activityContext, activityContext.getResources().getString(R.string.text_no_data), Toast.LENGTH_LONG).show();
                        refresh_img.setVisibility(View.VISIBLE);
                        train_details.setVisibility(View.INVISIBLE);
                        pager_ll.setVisibility(View.INVISIBLE);
                    }
                }
                // Reached after both the failure and the data paths; the catch below hides the bar
                // as well.
                progressBar.setVisibility(View.GONE);

            } catch (Exception e1) {
                // On an exception the progress bar is hidden and the refresh icon shown, but
                // panels made visible before the throw stay visible.
                progressBar.setVisibility(View.GONE);
                refresh_img.setVisibility(View.VISIBLE);
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("POST CATCH - toolappszone_SeatQueryResult - ").append(url).append(" - ")
                        .append(e1.getMessage());
            }
        }

    }

    /**
     * With no classes this only hides the pager area. Otherwise it adds a tab per class code and
     * links tabs and pager both ways. The spinner listener rebuilds the adapter whenever a quota
     * is picked, and the flag1 block attaches one with the current quota at once.
     */
    private void loadPagers(final ArrayList<String> array, String train_date) {

        if (array.size() > 0) {
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            for (int i = 0; i < array.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(array.get(i)));
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Copied to a final local because the anonymous spinner listener captures it and the
            // parameter is not declared final.
            final String T_date = train_date;
            quota_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the values array, which is parallel to the labels shown in
                    // the spinner.
                    quota = quota_values_string_array[position];
                    final toolappszone_CustomViewPager viewPager = (toolappszone_CustomViewPager) findViewById(R.id.pager);
                    // A new adapter is built on each selection, so every page is created again
                    // with the newly chosen quota along with the date, route, train and class
                    // codes.
                    viewPager.setAdapter(new toolappszone_PagerAdapter_SeatAvailability(getSupportFragmentManager(), tabLayout.getTabCount(), array, T_date, src_code, dst_code, train_code, quota));
                    viewPager.setOffscreenPageLimit(0);
                    // Swiping the pager selects the matching tab, and the tab listener below moves
                    // the pager when a tab is tapped, keeping the two in step.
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
                    // After a quota change the first class tab is selected, which moves the pager
                    // back to page 0.
                    tabLayout.getTabAt(0).select();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Reads the activity's field flag1, which is true from its declaration and not changed
            // by any code shown, so the pager gets an adapter with the current quota, "GN" by
            // default, without waiting for a spinner selection.
            if (flag1) {
                final toolappszone_CustomViewPager viewPager = (toolappszone_CustomViewPager) findViewById(R.id.pager);
                viewPager.setAdapter(new toolappszone_PagerAdapter_SeatAvailability(getSupportFragmentManager(), tabLayout.getTabCount(), array, train_date, src_code, dst_code, train_code, quota));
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
            // The pager area is shown only once the tabs and listeners are in place.
            pager_ll.setVisibility(View.VISIBLE);
        } else {
            pager_ll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow closes the screen, the same as going back.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
