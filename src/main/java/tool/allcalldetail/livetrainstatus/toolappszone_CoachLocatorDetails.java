/*
 * Shows a train's coach layout. onCreate reads the coach number and name from the launching
 * intent, sets the name as title and calls networkconn, which either asks the user to connect or
 * starts get_coach_details. That task fetches JSON from a stored base URL plus the train number
 * and takes the first and last station names. It splits the coach-position string into codes, maps
 * each code to a coach type label and blanks repeated labels. On the UI thread it then shows the
 * stations and hands codes and labels to the list adapter, or on failure shows a dialog whose
 * Retry re-enters networkconn.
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_CoachLocatorDetails extends AppCompatActivity {
    Document doc;
    /**
     * These defaults are replaced in onCreate by the intent extras; coach_no goes into the request
     * URL and coach_name becomes the title.
     */
    String coach_name = "null", coach_no = "null";
    AVLoadingIndicatorView progressBar;
    SharedPreferences prefs;
    ListView coach_list_view;
    TextView coach_from, coach_to;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_coach_locator_details);

        coach_no = getIntent().getStringExtra("coach_no");
        coach_name = getIntent().getStringExtra("coach_name");

        // Supplies the "link_coach" base URL read by the fetch task.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(coach_name);

        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

        coach_from = (TextView) findViewById(R.id.coach_from);
        coach_to = (TextView) findViewById(R.id.coach_to);

        coach_list_view = (ListView) findViewById(R.id.coach_list_view);

        // Fetching starts as soon as the activity is created.
        networkconn();
    }


    /**
     * On no connection it shows a non-cancelable dialog: Yes checks again, which can show the
     * dialog again, and No closes the screen. When connected it starts a new task on each call,
     * needed because an AsyncTask instance runs only once; each retry also starts with empty
     * lists.
     */
    public void networkconn() {
        if (!isNetworkConnected(toolappszone_CoachLocatorDetails.this)) {
            AlertDialog.Builder build = new AlertDialog.Builder(
                    toolappszone_CoachLocatorDetails.this);
            build.setMessage(
                    "Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int id) {

                            networkconn();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int id) {

                            finish();

                        }
                    });


            final AlertDialog alert = build.create();

            alert.show();

        } else {
            // On API 11 and up the task runs on the thread pool instead of the serial executor, so
            // it does not queue behind other tasks; the "" argument is ignored by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new get_coach_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            } else {
                new get_coach_details().execute();
            }
        }
    }

    // ------------------------------For checking Net connection
    // state------------------->>>>>>>>>>>>>>>>>>
    public static final boolean isNetworkConnected(final Context context) {

        // Returns true only when the mobile or Wi-Fi network reports connected; a null context, a
        // missing service or any other network type yields false.
        if (context != null) {
            final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {

                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo info2 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                final boolean isConnected = info != null ? info.isConnected() : false;
                final boolean isConnected2 = info2 != null ? info2.isConnected() : false;
                if (isConnected || isConnected2) {
                    return true;
                }

            }
        }
        return false;
    }

    // Fetches the coach position data and maps coach codes to coach types
    private class get_coach_details extends AsyncTask<String, Integer, String> {
        /**
         * map holds raw coach codes in order, coach one type label per code, and coach_final the
         * same labels with repeats blanked, so all three end the same length.
         */
        ArrayList<String> map = new ArrayList<>();
        ArrayList<String> coach = new ArrayList<>();
        ArrayList<String> coach_final = new ArrayList<>();
        private toolappszone_CoachLocationCustomAdapter coachLocationCustomAdapter;
        /**
         * Set when the reply is null or anything throws; onPostExecute reads it to choose the
         * error dialog over the results.
         */
        boolean flag = false;
        String from = "";
        String to = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            try {
                // The URL is the stored base plus a trainNum query; with no stored base only the
                // query part remains.
                url = prefs.getString("link_coach", "") + "?trainNum=" + coach_no;
                String htmlStr = toolappszone_HttpHandler.get(toolappszone_CoachLocatorDetails.this, url);
                if (htmlStr != null) {
                    JSONObject json = new JSONObject(htmlStr);
                    JSONArray scheduleData = json.getJSONArray("scheduleData");
                    // from is taken from the first entry and to from the last; a one-entry array
                    // sets only from, and an empty array leaves both empty.
                    for (int i = 0; i < scheduleData.length(); i++) {
                        if (i == 0) {
                            // Non-ASCII characters are removed from station names.
                            from = scheduleData.getJSONObject(i).getString("stationName").replaceAll("[^\\p{ASCII}]", "");
                        } else if (i == scheduleData.length() - 1) {
                            to = scheduleData.getJSONObject(i).getString("stationName").replaceAll("[^\\p{ASCII}]", "");
                        }
                    }
                    // Non-ASCII characters become spaces so they act as separators; splitting on
                    // single spaces leaves empty tokens for runs of spaces, which the loop drops,
                    // e.g. "L  GS S1" gives L, GS, S1.
                    String coachPosition = json.getString("coachPosition").replaceAll("[^\\p{ASCII}]", " ");
                    String[] parts = coachPosition.split(" ");

                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].isEmpty() || parts[i].equals("")) {

                        } else {
                            map.add(parts[i]);
                        }

                    }
                    // Test order matters: single-letter types need length 2, so "B1" is AC Three
                    // Tier while "HA1" (length 3) falls to the composite branch; the S and G
                    // exclusions keep "GS" out of the Sleeper and Gareeb Rath branches so it
                    // reaches General Sitting. "L" alone is Engine, and unknown codes get an empty
                    // label so the lists stay aligned.
                    for (int i = 0; i < map.size(); i++) {
                        String cc = map.get(i);
                        if (cc.contains("H") && cc.length() == 2) {
                            coach.add("AC One Tier");
                        } else if (cc.contains("A") && cc.length() == 2) {
                            coach.add("AC Two Tier");
                        } else if (cc.contains("B") && cc.length() == 2) {
                            coach.add("AC Three Tier");
                        } else if (cc.contains("HA") && cc.length() == 3) {
                            coach.add("Composite AC One Tier/Two Tier");
                        } else if (cc.contains("HB") && cc.length() == 3) {
                            coach.add("Composite AC One Tier/Three Tier (rarely observed)");
                        } else if (cc.contains("AB") && cc.length() == 3) {
                            coach.add("Composite AC Two Tier/Three Tier");
                        } else if (cc.contains("S") && !cc.contains("G") && cc.length() == 2) {
                            coach.add("Sleeper");
                        } else if (cc.contains("C") && cc.length() == 2) {
                            coach.add("AC Chair Car");
                        } else if (cc.contains("J") && cc.length() == 2) {
                            coach.add("Gareeb Rath AC Chair Car");
                        } else if (cc.contains("G") && !cc.contains("S") && cc.length() == 2) {
                            coach.add("Gareeb Rath AC Three Tier");
                        } else if (cc.contains("D") && cc.length() == 2) {
                            coach.add("Non AC Chair Car/Sitting (reserved)");
                        } else if (cc.contains("E") && cc.length() == 2) {
                            coach.add("Executive Chair Car");
                        } else if (cc.equalsIgnoreCase("GS") && cc.length() == 2) {
                            coach.add("General Sitting (unreserved)");
                        } else if (cc.equalsIgnoreCase("SLR") && cc.length() == 3) {
                            coach.add("General Sitting with Luggage Room and Guard");
                        } else if (cc.equalsIgnoreCase("L") && cc.length() == 1) {
                            coach.add("Engine");
                        } else {
                            coach.add("");
                        }
                    }

                    // Only label the first coach of each run of the same type
                    String back_coach = "";
                    // For example Sleeper, Sleeper, AC Three Tier becomes Sleeper, "", AC Three
                    // Tier; since back_coach starts empty, a leading unknown code stays blank
                    // either way.
                    for (int i = 0; i < coach.size(); i++) {
                        String current_coach = coach.get(i);
                        if (back_coach.equalsIgnoreCase(current_coach)) {
                            coach_final.add("");
                        } else {
                            coach_final.add(current_coach);
                            back_coach = current_coach;
                        }
                    }


                } else {
                    // A null reply counts as a failure, just like an exception.
                    flag = true;
                    // =========Analytics
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("ELSE - JSON NULL - toolappszone_CoachLocatorDetails - ").append(url);
                }
            } catch (Exception e) {
                try {
                    flag = true;
                    // =========Analytics
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - toolappszone_CoachLocatorDetails - ").append(url).append(" - ").append(e.getMessage());
                } catch (Exception e1) {
                    flag = true;
                    // =========Analytics
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - toolappszone_CoachLocatorDetails - ").append(url).append(" - ").append(e1.getMessage());

                }
            }
            // Results reach onPostExecute through the task's fields, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // The progress indicator is hidden before either outcome is shown.
                progressBar.setVisibility(View.GONE);

                if (flag) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            toolappszone_CoachLocatorDetails.this)
                            .setTitle(
                                    getResources().getString(
                                            R.string.server_error))
                            .setMessage(
                                    getResources()
                                            .getString(
                                                    R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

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
                                            // Retry goes back through networkconn, so connectivity
                                            // is checked again and a fresh task is started.
                                            networkconn();
                                        }
                                    });
                    alertDialogBuilder.create().show();
                } else {
                    coach_from.setText(from.trim());
                    coach_to.setText(to.trim());
                    // With no coach codes the list is left unset, but the stations are still
                    // shown.
                    if (map.size() > 0) {
                        // The adapter gets the raw codes and the blanked labels as parallel lists.
                        coachLocationCustomAdapter = new toolappszone_CoachLocationCustomAdapter(toolappszone_CoachLocatorDetails.this, map, coach_final);
                        coach_list_view.setAdapter(coachLocationCustomAdapter);
                        coachLocationCustomAdapter.notifyDataSetChanged();
                    }


                }

            } catch (Exception e) {
            }
        }


    }


    // Resume On Method------------------>>>>>>>>>>>>>>>>>>

    @Override
    public void onResume() {
        super.onResume();
    }


    // OnbackPress method------------------>>>>>>>>>>>>>>>>>>

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    // To handle Backpress

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home is the up arrow enabled in onCreate; finishing closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // start onDestroy MEthod------------------>>>>>>>>>>>>>>>>>>

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // Start Method------------------>>>>>>>>>>>>>>>>>>

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Stop method------------------>>>>>>>>>>>>>>>>>>

    @Override
    protected void onStop() {
        super.onStop();
    }

    // PauseMethodmethod------------------>>>>>>>>>>>>>>>>>>

    @Override
    protected void onPause() {
        super.onPause();
    }


}
