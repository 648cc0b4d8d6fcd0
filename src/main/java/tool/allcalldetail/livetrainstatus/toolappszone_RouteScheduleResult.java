/*
 * Fetches a train's schedule by posting the train name from the intent's trainname extra to a
 * remote HTML form, then parses the first bordered table into rows. The rows are shown with the
 * route schedule list adapter. onCreate sets up the views and calls networkconn, which either asks
 * the user to connect or starts ProgressAsyncTask. The task's background step does the request and
 * parsing, fills the shared rowdata list and sets its flag on failure. onPostExecute then shows
 * either a retry dialog that calls networkconn again or the list, and hides the progress
 * indicator.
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

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_RouteScheduleResult extends toolappszone_BaseActivity {

    static final String KEY_FROM = "from";
    static final String KEY_TO = "to";
    static final String KEY_STATION = "stationname";
    String dstcode;
    String srccode;
    RelativeLayout relativeLayout;
    LinearLayout ll1;
    SharedPreferences prefs;
    ListView list;
    /**
     * Created once in onCreate, filled by the background task and bound to the list in
     * onPostExecute.
     */
    List<HashMap<String, String>> rowdata;
    AVLoadingIndicatorView progressBar;
    int month;
    int day;
    String src;
    String dst;
    Document doc;
    Element table;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.trainschedule);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.route_details));

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        list = (ListView) findViewById(R.id.list);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

        rowdata = new ArrayList<HashMap<String, String>>();

        networkconn();


    }

    /*
         Method to check network connection on Build Version
      */
    @SuppressLint("NewApi")
    public void networkconn() {

        // When offline, shows a dialog that cannot be cancelled. Yes re-runs this check, so the
        // dialog returns until a connection exists or the user picks No, which finishes the
        // screen.
        if (!isNetworkConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    networkconn();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        // Build version is 3.0 onwards
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later the task runs on the shared thread pool, in parallel with other
            // tasks; older versions use plain execute.
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        // Execute the Thread
        else
            new ProgressAsyncTask().execute();
    }

    /*
     check Network Connections
     */
    public final static boolean isNetworkConnected(Context context) {
        // Only mobile and Wi-Fi networks are checked, and either being connected returns true; a
        // null context or a missing service returns false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info[] = { connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
                        connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) };
                if (info != null)
                    for (int i = 0; i < info.length; i++)
                        if (info[i] != null && info[i].isConnected())
                            return true;
            }
        }
        return false;
    }

    /*
     Class For AsyncTask - RouteSchedule
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Set when the request fails or the schedule table is missing; onPostExecute reads it
         * after doInBackground returns.
         */
        boolean flag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            Document doc = null;
            // Post the train name to the schedule form
            try {
                // Form post with browser-like headers, a 15000 ms timeout and the train name sent
                // as lccp_trnname; any exception leaves doc null.
                doc = Jsoup
                        .connect(
                                "http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi")
                        .header("Host", "www.indianrail.gov.in")
                        .header("User-Agent",
                                "Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
                        .header("Accept",
                                "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                        .header("Accept-Language", "en-us,en;q=0.5")
                        .header("Accept-Encoding", "gzip, deflate")
                        .header("Connection", "keep-alive")
                        .header("Content-Type",
                                "application/x-www-form-urlencoded")
                        .referrer(
                                "http://www.indianrail.gov.in/train_Schedule.html")
                        .timeout(15000)
                        .data("lccp_trnname",
                                getIntent().getStringExtra("trainname"))
                        .data("getIt", "Get Schedule").post();

            } catch (Exception e) {
                try {
                    HitBuilders.EventBuilder ev = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    String message = "CATCH - toolappszone_RouteScheduleResult - JSOUP - " + e.getMessage();
                    doc = null;
                } catch (Exception e2) {
                    flag = true;
                    HitBuilders.EventBuilder ev = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    String message = "CATCH - toolappszone_RouteScheduleResult - doInBackground - " + e2.getMessage();
                    return null;
                }

            }
            // A failed request leaves no document, so the task marks failure and skips parsing.
            if (doc == null) {
                flag = true;
                return null;
            }
            // first table with the schedule
            Elements tables = doc.select("table.table_border_both");
            // Only the first table with class table_border_both is parsed; if there is none, the
            // task reports failure.
            table = tables.isEmpty() ? null : tables.get(0);

            if (table == null)
                flag = true;
            else {
                Elements rows = table.select("tr");

                // skip the two header rows
                int tr = 0;
                for (Element row : rows) {
                    Elements columns = row.select("td");
                    // The first two rows are headers, so the counter stops at 2 and every later
                    // row becomes a map.
                    if (tr < 2) {
                        tr++;
                        continue;
                    }
                    HashMap<String, String> map = new HashMap<String, String>();

                    String name = null;
                    String from = null;
                    String to = null;
                    int td = 0;
                    // Cells are combined in pairs by position. For cells A B C D E F the map gets
                    // stationname "A B", from "D C" and to "F E". Cells past the sixth are
                    // ignored, and a short row lacks the later keys.
                    for (Element column : columns) {
                        switch (td) {
                            case 0:
                                name = column.text();
                                break;
                            case 1:
                                map.put(KEY_STATION, name + " " + column.text());
                                break;
                            case 2:
                                from = column.text();
                                break;
                            case 3:
                                map.put(KEY_FROM, column.text() + " " + from);
                                break;
                            case 4:
                                to = column.text();
                                break;
                            case 5:
                                map.put(KEY_TO, column.text() + " " + to);
                                break;

                        }
                        td++;
                    }

                    // Every data row is added, so a row with no cells gives an empty map.
                    rowdata.add(map);

                }
            }

            // The returned value is unused; success or failure reaches onPostExecute through flag
            // and rowdata.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {

                // Retry repeats the network check and starts a fresh task, while Cancel finishes
                // the screen.
                if (flag) {
                    new AlertDialog.Builder(toolappszone_RouteScheduleResult.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            finish();
                                        }
                                    })
                            .setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            networkconn();
                                        }
                                    }).create().show();
                } else {
                    // The adapter is built on this activity, so a row tap reads this activity's
                    // intent for the flag extra that picks the next screen.
                    toolappszone_RouteScheduleListData adapter = new toolappszone_RouteScheduleListData(toolappszone_RouteScheduleResult.this, rowdata);
                    Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
                    list.setAdapter(adapter);
                    Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                }

                // Hidden after either the error dialog or the list has been set up.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }
}
