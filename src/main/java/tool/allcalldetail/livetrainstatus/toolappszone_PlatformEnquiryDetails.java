/*
 * Fetches the station-by-station platform schedule for one train and shows it in a list that a
 * search box can filter. onCreate reads the train_name and train_no extras, sets the name as the
 * toolbar title and calls networkconn, which either asks the user to connect or starts a GetData
 * task. GetData builds the request URL from the link_platform preference and the train number,
 * parses the scheduleData array into rows of four string fields, and sets a flag on any failure.
 * Its onPostExecute then shows either a retry dialog, whose Retry calls networkconn again, or the
 * list with its filter.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Adapters.toolappszone_PlatformDetailsCustomAdapter;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_PlatformEnquiryDetails extends AppCompatActivity {

    ListView platform_details_lv;
    String train_name, train_no;
    SharedPreferences prefs;
    EditText search;
    /**
     * Loading indicator, shown in GetData.onPreExecute and hidden again in onPostExecute.
     */
    AVLoadingIndicatorView progressBar1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_platform_enquiry_details);
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
        // The search screens put both extras; train_no goes into the request and train_name
        // becomes the title.
        train_name = getIntent().getStringExtra("train_name");
        train_no = getIntent().getStringExtra("train_no");

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(train_name);

        search = (EditText) findViewById(R.id.search);
        platform_details_lv = (ListView) findViewById(R.id.platform_details_lv);
        progressBar1 = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
        networkconn();
    }

    /**
     * Starts loading. It is called from onCreate, from the offline dialog's Yes and from the error
     * dialog's Retry. Each call that finds a connection starts a fresh GetData, because one
     * AsyncTask instance can run only once.
     */
    public void networkconn() {
        if (!isNetworkConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed with back or an outside tap, so the user must choose.
            // Yes checks the connection again and may show this dialog again; No closes the
            // screen.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    networkconn();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    (toolappszone_PlatformEnquiryDetails.this).finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // From Honeycomb on, execute runs tasks one at a time on a shared serial executor; the
            // thread pool executor lets this fetch run beside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetData().execute();
            }
        }
    }

    /**
     * Reports a connection only when the mobile or Wi-Fi network is connected. A null context, a
     * missing connectivity service, or neither type being connected gives false.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // getNetworkInfo can return null for a network type the device lacks, hence the
                // null checks before isConnected.
                NetworkInfo mobile = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                NetworkInfo wifi = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isNetworkConnectedMobile = false;
                boolean isNetworkConnectedWiFi = false;
                if (mobile != null) {
                    isNetworkConnectedMobile = mobile.isConnected();
                }
                if (wifi != null) {
                    isNetworkConnectedWiFi = wifi.isConnected();
                }
                return (isNetworkConnectedMobile || isNetworkConnectedWiFi);
            }
        }
        return false;
    }

    private class GetData extends AsyncTask<Void, Void, Void> {
        /**
         * Rows for the adapter, each a map keyed stationName, platform, arrivalTime and
         * departureTime. It is filled on the background thread and read in onPostExecute.
         */
        private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        /**
         * Set when the response is null or when anything in the fetch or parse throws;
         * onPostExecute then shows the error dialog instead of the list.
         */
        boolean flag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String response = "";
            String url = "";

            try {
                // The base address comes from preferences, with the train number appended as the
                // trainNum query parameter, giving the base followed by "?trainNum=12345".
                url = prefs.getString("link_platform", "") + "?" + "trainNum=" + train_no;

                response = toolappszone_HttpHandler.get(toolappszone_PlatformEnquiryDetails.this, url);

                if (response != null) {
                    JSONObject jsonObj = new JSONObject(response);
                    // getJSONArray throws if scheduleData is missing, which lands in the catch and
                    // sets flag.
                    JSONArray scheduleData = jsonObj.getJSONArray("scheduleData");

                    for (int i = 0; i < scheduleData.length(); i++) {
                        JSONObject explrObject = scheduleData.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();

                        // getString throws if any of the four keys is missing, so one bad entry
                        // ends the loop. Rows already added stay in data, but the flag makes
                        // onPostExecute show the error dialog instead of them.
                        String station = explrObject.getString("stationName");
                        String platform = explrObject.getString("platform");
                        String arrivalTime = explrObject.getString("arrivalTime");
                        String departureTime = explrObject.getString("departureTime");

                        map.put("stationName", station);
                        map.put("platform", platform);
                        map.put("arrivalTime", arrivalTime);
                        map.put("departureTime", departureTime);
                        data.add(map);
                    }

                } else {
                    // A null response is treated as a server error.
                    flag = true;
                    HitBuilders.EventBuilder eventBuilders = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    String label = "ELSE - JSON NULL - toolappszone_PlatformEnquiryDetails - " + url;
                }
            } catch (Exception e) {
                try {
                    flag = true;
                    HitBuilders.EventBuilder eventBuilders = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    String label = "CATCH - toolappszone_PlatformEnquiryDetails - " + url + " - " + e.getMessage();
                } catch (Exception e1) {
                    flag = true;
                    HitBuilders.EventBuilder eventBuilders1 = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    String label1 = "CATCH - toolappszone_PlatformEnquiryDetails - " + response + " - " + e1.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Runs on the main thread after doInBackground, so it can touch the views.
                if (flag) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(toolappszone_PlatformEnquiryDetails.this);
                    builder.setTitle(getResources().getString(R.string.server_error)).
                            setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // Cancel closes the whole screen.
                                            finish();
                                        }
                                    })

                            .setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // Retry starts over through networkconn, which checks
                                            // the connection again and runs a new GetData.
                                            networkconn();
                                        }
                                    }).create().show();
                } else {
                    // The adapter is created only on success and holds every parsed row.
                    toolappszone_PlatformDetailsCustomAdapter platformDetailsCustomAdapter = new toolappszone_PlatformDetailsCustomAdapter(toolappszone_PlatformEnquiryDetails.this, data);
                    platform_details_lv.setAdapter(platformDetailsCustomAdapter);

                    search.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                        }

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        // Each change passes the box's whole current text, not just the changed
                        // part, so every call filters from the full search string.
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            try {
                                String text = search.getText().toString();
                                if (platformDetailsCustomAdapter != null) {
                                    platformDetailsCustomAdapter.searchStation(text);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
                // Hides the indicator once either the dialog or the list is in place.
                progressBar1.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // The toolbar up arrow closes this screen.
        if (menu.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menu);
    }
}
