/*
 * Shows the status of one ticket, looked up by the number passed in the launching intent under
 * "pnr". onCreate binds the views and opens the preferences, then networkconn either shows an
 * offline dialog or starts ProgressAsyncTask. The task reads the stored "link_pnr" address,
 * fetches the response for that number and parses one of two JSON layouts into the activity's
 * string fields. onPostExecute then writes those fields into the text views, or shows a
 * retry/cancel dialog when the task flagged a failure. The fields are written on the background
 * thread and read on the main thread only after the task completes.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_PnrStatusResult extends AppCompatActivity {
    String spareText1;
    String spareText2;
    String spareText3;
    SimpleDateFormat numericDateFormat;
    SimpleDateFormat displayDateFormat;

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
     * Views bound in onCreate. They must be set before any task finishes, because onPostExecute
     * writes into them without null checks.
     */
    TextView train_text, from_text, to_text, date_text, cl_text, booking_text, current_text, coach_text, chart_text;
    LinearLayout main,share,option,Route,Live_Status;
    AVLoadingIndicatorView progressBar;
    SharedPreferences prefs;
    RelativeLayout relativeLayout;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.toolappszone_pnrstatusresult);


        // The toolbar has to be installed first so that getSupportActionBar returns it. ab is then
        // used without a null check.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status1_details));



        main = (LinearLayout) findViewById(R.id.main);

        train_text = (TextView) findViewById(R.id.trainname);
        from_text = (TextView) findViewById(R.id.from);
        to_text = (TextView) findViewById(R.id.to);
        date_text = (TextView) findViewById(R.id.date);
        cl_text = (TextView) findViewById(R.id.cl);
        booking_text = (TextView) findViewById(R.id.booking);
        current_text = (TextView) findViewById(R.id.current);
        coach_text = (TextView) findViewById(R.id.coach);
        chart_text = (TextView) findViewById(R.id.chart);


        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        numericDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        displayDateFormat = new SimpleDateFormat("E dd MMM, yyyy", Locale.US);

        // Must be opened before networkconn runs, since doInBackground reads "link_pnr" from these
        // preferences.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus",MODE_PRIVATE);
        // Called last, so the views and preferences are ready before the first task can start.
        networkconn();




    }

    /**
     * When offline, shows a dialog that cannot be dismissed by tapping outside it. "Yes" runs this
     * check again, which may show another dialog; "No" closes the screen. When online, it starts a
     * new task on every call, which is also how the error dialog's Retry works, because an
     * AsyncTask instance can run only once.
     */
    public void networkconn() {
        if (!isNetworkConnected(toolappszone_PnrStatusResult.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_PnrStatusResult.this);
            builder.setMessage("Unable to reach network\n\n" + "please connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            networkconn();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } else {

            // From API 11, tasks run one at a time by default, so the thread-pool executor lets
            // this one run alongside others. The "" argument is ignored by doInBackground.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new ProgressAsyncTask().execute();
            }
        }
    }

    /**
     * Returns true only if the mobile or Wi-Fi NetworkInfo reports connected. A null context or a
     * null ConnectivityManager gives false, and so does a connection of any other type.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo mobileNetwork = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                final boolean isMobileConnected = (mobileNetwork != null) ? mobileNetwork.isConnected()
                        : false;
                final boolean isWifiConnected = (wifiNetwork != null) ? wifiNetwork.isConnected() : false;

                return (isMobileConnected || isWifiConnected);
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The action-bar up arrow closes this screen instead of navigating to a parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Result fields filled by doInBackground and read by onPostExecute. They stay null if parsing
     * stops early, and in that case flag is set.
     */
    String BoardingPoint = null;
    String BoardingStationName = null;
    String BookingStatus = null;
    String ChartPrepared = null;
    String Class = null;
    String CoachPosition = null;
    String CurrentStatus = null;
    String Doj = null;
    String ExpectedPlatformNo = null;
    String ReservationUpto = null;
    String ReservationUptoName = null;
    String TrainName = null;
    String TrainNo = null;
    String booking = null;
    String chart = null;
    String cl = null;
    String coach = null;
    String current = null;
    String date = null;
    String from = null;
    HashMap<String, String> map = new HashMap<String, String>();
    Document doc;
    Elements table = null;
    String to = null;
    String trainname = null;

    /**
     * Inner task, so it reads and writes the activity's fields and views directly.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Set to true on a null response or any exception. onPostExecute uses it to choose between
         * the error dialog and showing the results.
         */
        boolean flag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            String data = null;
            try {
                // If the extra is absent, pnrno is null and string concatenation puts the text
                // "null" into the request.
                String pnrno = getIntent().getStringExtra("pnr");
                // The response layout is chosen by whether the stored link contains a fixed
                // marker. A missing preference reads as "", which fails contains and falls to the
                // second branch.
                if (prefs.getString("link_pnr","").contains("confirmtkt")) {
                    url = prefs.getString("link_pnr","");
                    // The number is appended directly to the link, so link L with number
                    // 1234567890 requests L + "1234567890".
                    data = toolappszone_HttpHandler.get(toolappszone_PnrStatusResult.this,url + pnrno);
                    if (data != null) {
                        // getString and getJSONArray throw on missing keys, which lands in the
                        // catch below. Only the first passenger (index 0) is read, and an empty
                        // array also throws.
                        JSONObject obj = new JSONObject(data);
                        JSONArray psgnobj = obj.getJSONArray("PassengerStatus");
                        TrainName = obj.getString("TrainName");
                        TrainNo = obj.getString("TrainNo");
                        Doj = obj.getString("Doj");
                        Class = obj.getString("Class");
                        BoardingStationName = obj.getString("BoardingStationName");
                        BoardingPoint = obj.getString("BoardingPoint");
                        ReservationUptoName = obj.getString("ReservationUptoName");
                        ReservationUpto = obj.getString("ReservationUpto");
                        ChartPrepared = obj.getString("ChartPrepared");
                        BookingStatus = psgnobj.getJSONObject(0).getString("BookingStatus");
                        CurrentStatus = psgnobj.getJSONObject(0).getString("CurrentStatus");
                        CoachPosition = psgnobj.getJSONObject(0).getString("CoachPosition");

                    } else {
                        flag = true;
                        HitBuilders.EventBuilder detail = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String label = "ELSE 1 - PNRStatusResult - " + pnrno;
                    }
                } else {
                    url = prefs.getString("link_pnr","");
                    // This layout sends the number as a query parameter: L + "?pnr=1234567890".
                    data = toolappszone_HttpHandler.get(toolappszone_PnrStatusResult.this,url + "?pnr=" + pnrno);
                    System.out.println("data:::::::::::::::::"+data);
                    if (data != null) {
                        JSONObject obj = new JSONObject(data);
                        JSONArray jsonArray = obj.getJSONArray("journeyDetails");
                        TrainName = jsonArray.getJSONObject(0).getString("trainName");
                        TrainNo = jsonArray.getJSONObject(0).getString("trainNumber");
                        Doj = jsonArray.getJSONObject(0).getString("boardingDate");
                        Class = jsonArray.getJSONObject(0).getString("class");
                        BoardingStationName = jsonArray.getJSONObject(0).getString("from");
                        BoardingPoint = jsonArray.getJSONObject(0).getString("boardingPoint");
                        // Both destination fields read the same "reservedUpto" key, so to_text
                        // shows the same value twice, as in "X (X)".
                        ReservationUptoName = jsonArray.getJSONObject(0).getString("reservedUpto");
                        ReservationUpto = jsonArray.getJSONObject(0).getString("reservedUpto");
                        JSONArray otherDetails = obj.getJSONArray("otherDetails");
                        // The chart state comes from the first otherDetails entry and is later
                        // compared to "true".
                        ChartPrepared = otherDetails.getJSONObject(0).getString("chartingStatus");
                        JSONArray psgnDetails = obj.getJSONArray("psgnDetails");
                        BookingStatus = psgnDetails.getJSONObject(0).getString("bookingStatus");
                        CurrentStatus = psgnDetails.getJSONObject(0).getString("currentStatus");
                        CoachPosition = psgnDetails.getJSONObject(0).getString("berth");

                    }else{
                        flag = true;
                        HitBuilders.EventBuilder detail = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String label = "ELSE 2 - PNRStatusResult - " + pnrno;
                    }
                }
            } catch (Exception e) {
                flag = true;
                HitBuilders.EventBuilder detail = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                String label = "CATCH - PNRStatusResult - " + e.getMessage();

            }

            // Always null. onPostExecute ignores its argument and relies on the fields and flag
            // instead.
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            // Hidden before the finishing check, so the spinner stops even when nothing else is
            // shown.
            progressBar.setVisibility(View.GONE);
            // A screen closed during the fetch shows nothing.
            if (isFinishing()) return;

            // Retry goes through networkconn, so connectivity is checked again before a new task
            // starts. The dialog stays cancelable by Back, which leaves the screen empty.
            if (flag) {
                new AlertDialog.Builder(toolappszone_PnrStatusResult.this)
                        .setTitle(getResources().getString(R.string.server_error))
                        .setMessage(getResources().getString(R.string.msg_server_error))
                        .setIcon(R.drawable.alert_logo)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface arg0, final int arg1) {
                                finish();

                            }
                        })
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                networkconn();
                            }
                        })
                        .create()
                        .show();
            } else {

                // Values are joined as name then code, e.g. "Name (12345)". Any field still null
                // prints as "null".
                train_text.setText(TrainName + " (" + TrainNo + ")");
                from_text.setText(BoardingPoint + " (" + BoardingStationName + ")");
                to_text.setText(ReservationUpto + " (" + ReservationUptoName + ")");
                cl_text.setText(Class);
                date_text.setText(Doj);
                current_text.setText(CurrentStatus);
                booking_text.setText(BookingStatus);
                coach_text.setText(CoachPosition);

                // Only the exact string "true" counts as prepared. Any other value, such as
                // "false" or different casing, shows the not-prepared text.
                if (ChartPrepared.equals("true")) {
                    chart_text.setText(getResources().getString(R.string.text_chart_prepared));
                } else {
                    chart_text.setText(getResources().getString(R.string.text_chart_not_prepared));
                }
            }
        }
    }
}
