/*
 * Looks up the fare for one train between two stations on a given date, class and quota, and shows
 * it as labelled amounts. onCreate reads the search from intent extras, zero-pads day and month,
 * and splits the train and station strings at their last dash. It then builds the request URL into
 * a field and calls networkconn. networkconn checks the mobile and Wi-Fi links and either asks the
 * user to try again or starts getData, which sends the request asynchronously. The reply fills
 * rowdata, whose first twelve rows go into fixed title and amount views; failures go to
 * showRetryDialog, whose Retry button leads back through networkconn.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single fare query. Every request parameter lives in instance fields set once in
 * onCreate, so each retry resends exactly the same url.
 */
public class toolappszone_TrainFareDetails extends toolappszone_BaseActivity {

    public static final String SHARED_PREF_NAME = "railway_app";
    SharedPreferences prefs;
    /**
     * True between onResume and onPause; onError reads it to choose a retry dialog while the
     * screen is visible or a plain toast otherwise. It starts true, so an error that arrives
     * before the first onResume still gets the dialog.
     */
    private boolean isActivityActive = true;
    /**
     * One map per fare row with the keys fare_type and fare, in the order the response lists them;
     * getData appends to it and later reads rows by position.
     */
    ArrayList<HashMap<String, String>> rowdata = new ArrayList<>();
    /**
     * Search parameters: the raw extras, the pieces cut out of them in onCreate, and the finished
     * request URL.
     */
    String train_name,train_code,src,dst,day,month,year,class1,quota,src_code,dst_code,url,src_name,dst_name,train_name_no;

    TextView from, to,train_name_code;
    AVLoadingIndicatorView p1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isActivityActive = true;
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
        isActivityActive = false;
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_train_fare_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry1));

        from = findViewById(R.id.from);
        to = findViewById(R.id.to);
        train_name_code=findViewById(R.id.train_name_code);
        p1=findViewById(R.id.progressBar1);
        // All extras are read as strings. day and month must hold integers, since parseInt throws
        // otherwise, and train_name_no, src and dst must each contain a dash, because the
        // substring calls below need one.
        train_name_no=getIntent().getStringExtra("train_name_no");
        src=getIntent().getStringExtra("src");
        dst=getIntent().getStringExtra("dst");
        day=getIntent().getStringExtra("day");
        month=getIntent().getStringExtra("month");
        year=getIntent().getStringExtra("year");
        class1=getIntent().getStringExtra("class");
        quota=getIntent().getStringExtra("quota");

        // Pads single-digit values so the date always goes out with two digits: day "5" becomes
        // "05", while "12" is left as it is.
        if (Integer.parseInt(day)<10)
            day="0"+day;

        if (Integer.parseInt(month)<10)
            month="0"+month;


        // Splits at the last dash, so any dash inside the name stays in the name: "Alpha-Beta
        // Express - 12345" gives the name "Alpha-Beta Express" and the code "12345", both trimmed.
        train_name=train_name_no.substring(0,train_name_no.lastIndexOf("-")).trim();
        train_code=train_name_no.substring(train_name_no.lastIndexOf("-")+1,train_name_no.length()).trim();

        // The station code is everything after the last dash, so "Alpha Junction-AJ" gives "AJ".
        // It is not trimmed here; the URL builder trims it.
        src_code=src.substring(src.lastIndexOf("-")+1,src.length());
        dst_code=dst.substring(dst.lastIndexOf("-")+1,dst.length());

        // The name is not trimmed, so "Alpha Junction - AJ" shows "Alpha Junction " with its
        // trailing space.
        src_name=src.substring(0,src.lastIndexOf("-"));
        dst_name=dst.substring(0,dst.lastIndexOf("-"));

        from.setText(src_name);
        to.setText(dst_name);
        train_name_code.setText(train_name_no);




        // Each value is trimmed as it is joined into the query. The date is sent as day, month and
        // year joined by dashes, using the padded day and month.
        url = "http://api.indianrails.in/fare"+"?"+"trainNo="+train_code.trim()+"&"+"dt="+day.trim()+"-"+month.trim()+"-"+year.trim()+"&"+"sourceStation="+src_code.trim()+"&"+"destinationStation="+dst_code.trim()+"&"+"class="+class1.trim()+"&"+"quota="+quota.trim();
        networkconn();
    }
    /**
     * Starts every attempt and is called from onCreate and from both retry paths. When connected
     * it runs getData. Otherwise it shows a dialog with setCancelable(false), so neither back nor
     * an outside tap closes it: Yes checks the connection again and No closes the screen.
     */
    @SuppressLint("NewApi")
    public void networkconn() {

        if (isNetworkConnected(this)) {
            getData();
        }else {
            // network is not connected

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String message = "Unable to reach network" + ""
                    + "\n\n"+"please connect your device to internet?";

            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(final DialogInterface d,
                                                    final int id) {
                                    // Runs the whole check again. If the device is still offline,
                                    // a fresh dialog appears, so the user can keep retrying until
                                    // a link comes up.
                                    networkconn();

                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface d,
                                                    final int id) {
                                    finish();

                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();

        }

    }
    /**
     * Returns true when either the mobile or the Wi-Fi network reports connected. A null context,
     * a missing ConnectivityManager or a null NetworkInfo for either type counts as not connected,
     * and no other network type is queried. Because it is static, it needs only a Context.
     */
    public static final boolean isNetworkConnected(final Context context) {
        if (context != null) {
            final ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                final NetworkInfo mobNetInfo = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                final NetworkInfo wifiNetInfo = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                final boolean mobile = mobNetInfo != null ? mobNetInfo
                        .isConnected() : false;
                final boolean wifi = wifiNetInfo != null ? wifiNetInfo
                        .isConnected() : false;
                return mobile || wifi;
            }
        }
        return false;
    }
    /**
     * Sends the fare request to the url built in onCreate and turns the reply into either the fare
     * table or a message with a retry option.
     */
    private void getData() {
        // The progress indicator is shown before the request starts. It is hidden once the answer
        // or an error arrives.
        p1.setVisibility(View.VISIBLE);
        // A GET with HIGH priority that expects a JSON object body; the result arrives later in
        // one of the two callbacks below.
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden first, so the indicator ends up hidden whichever branch below
                        // runs.
                        p1.setVisibility(View.GONE);
                        String displayString = "";

                        // Success is decided only by whether a fareDetail key is present; any
                        // other body, including one without an error key, takes the failure
                        // branch.
                        if (response.has("fareDetail"))
                        {
                            //SUCCESS
                            JSONArray results = null;
                            try {
                                results = response.getJSONArray("fareDetail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            for(int i = 0; i < results.length(); i++) {
                                //JSONObject for each fare entry
                                JSONObject rowObj = null;
                                try {
                                    rowObj = results.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Each array element becomes one map. When fareType or fare is
                                // missing, getString throws, the trace is printed, and that key is
                                // simply left out of the map.
                                HashMap<String, String> ann_entry = new HashMap<>();
                                try {
                                    ann_entry.put("fare_type", rowObj.getString("fareType"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ann_entry.put("fare", rowObj.getString("fare"));
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                rowdata.add(ann_entry);
                            }
                            System.out.println("DATA ------ rowdata:: " + rowdata.size());
                            // No rows means the query matched nothing. The dialog reports this
                            // with the invalid train number text, and the method returns before
                            // any fare view is touched.
                            if (rowdata.size() <= 0) {
                                try {
                                    showRetryDialog(getResources().getString(R.string.enter_valid_train_no));
                                } catch (Exception ex) {
                                    p1.setVisibility(View.GONE);
                                    return;
                                }
                                // nothing to show without fare rows
                                return;
                            }

                            // The views are looked up on every successful response rather than
                            // kept in fields. Each title and amount pair below receives one row.
                            TextView base_fare=(TextView)findViewById(R.id.base_fare);TextView reservation_fare_title=(TextView)findViewById(R.id.reservation_fare_title);
                            TextView reservation_fare=(TextView)findViewById(R.id.reservation_fare);TextView superfast_fare_title=(TextView)findViewById(R.id.superfast_fare_title);
                            TextView superfast_fare=(TextView)findViewById(R.id.superfast_fare);TextView fuel_fare_title=(TextView)findViewById(R.id.fuel_fare_title);
                            TextView fuel_fare=(TextView)findViewById(R.id.fuel_fare);TextView concession_fare_title=(TextView)findViewById(R.id.concession_fare_title);
                            TextView concession_fare=(TextView)findViewById(R.id.concession_fare);TextView tatkal_fare_title=(TextView)findViewById(R.id.tatkal_fare_title);
                            TextView tatkal_fare=(TextView)findViewById(R.id.tatkal_fare);TextView service_fare_title=(TextView)findViewById(R.id.service_fare_title);
                            TextView service_fare=(TextView)findViewById(R.id.service_fare);TextView other_fare_title=(TextView)findViewById(R.id.other_fare_title);
                            TextView other_fare=(TextView)findViewById(R.id.other_fare);TextView catering_fare_title=(TextView)findViewById(R.id.catering_fare_title);
                            TextView catering_fare=(TextView)findViewById(R.id.catering_fare);TextView dynamic_fare_title=(TextView)findViewById(R.id.dynamic_fare_title);
                            TextView dynamic_fare=(TextView)findViewById(R.id.dynamic_fare);TextView total_fare_title=(TextView)findViewById(R.id.total_fare_title);
                            TextView total_fare=(TextView)findViewById(R.id.total_fare);TextView wp_service_tax_title=(TextView)findViewById(R.id.wp_service_tax_title);
                            TextView wp_service_tax=(TextView)findViewById(R.id.wp_service_tax);TextView base_fare_title=(TextView)findViewById(R.id.base_fare_title);

                            // Rows go to views purely by position, index 0 to 11. The title views
                            // show the server's own fareType text, so the response order decides
                            // which label lands in which slot. Each amount is prefixed with the
                            // R.string.Rs text.
                            base_fare_title.setText(rowdata.get(0).get("fare_type"));
                            base_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(0).get("fare"));

                            reservation_fare_title.setText(rowdata.get(1).get("fare_type"));
                            reservation_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(1).get("fare"));

                            superfast_fare_title.setText(rowdata.get(2).get("fare_type"));
                            superfast_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(2).get("fare"));

                            fuel_fare_title.setText(rowdata.get(3).get("fare_type"));
                            fuel_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(3).get("fare"));

                            concession_fare_title.setText(rowdata.get(4).get("fare_type"));
                            concession_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(4).get("fare"));

                            tatkal_fare_title.setText(rowdata.get(5).get("fare_type"));
                            tatkal_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(5).get("fare"));

                            service_fare_title.setText(rowdata.get(6).get("fare_type"));
                            service_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(6).get("fare"));

                            other_fare_title.setText(rowdata.get(7).get("fare_type"));
                            other_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(7).get("fare"));

                            catering_fare_title.setText(rowdata.get(8).get("fare_type"));
                            catering_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(8).get("fare"));

                            dynamic_fare_title.setText(rowdata.get(9).get("fare_type"));
                            dynamic_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(9).get("fare"));

                            total_fare_title.setText(rowdata.get(10).get("fare_type"));
                            total_fare.setText(getResources().getString(R.string.Rs)+rowdata.get(10).get("fare"));

                            wp_service_tax_title.setText(rowdata.get(11).get("fare_type"));
                            wp_service_tax.setText(getResources().getString(R.string.Rs)+rowdata.get(11).get("fare"));
                        }
                        else {
                            //FAILURE
                            String error = "";
                            try {
                                // Uses the server's error text when there is one, and the fixed
                                // message otherwise. If reading it throws, error stays empty and
                                // an empty message is shown.
                                if (response.has("error"))
                                    error = response.getString("error");
                                else
                                    error = "Error in getting data. Please try again later.";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Drops everything from the last dash on, so "Train not found-E12"
                            // shows "Train not found"; text with no dash is shown whole.
                            int dashIndex = error.lastIndexOf('-');
                            displayString = dashIndex >= 0 ? error.substring(0, dashIndex) : error;

                            // The server's message with Retry/Cancel; a toast when the dialog cannot be
                            // shown.
                            try {
                                // When the dialog cannot be built or shown, the same text falls
                                // back to a short error toast, which offers no retry.
                                showRetryDialog(displayString);
                            } catch (Exception ex) {
                                Toasty.error(toolappszone_TrainFareDetails.this, displayString, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        System.out.println("DATA ------ (ERROR) onError:: " + error.getMessage());
                        p1.setVisibility(View.GONE);
                        // While the screen is visible the user gets the retry dialog. After
                        // onPause only a short toast appears, and nothing restarts the request.
                        if (isActivityActive) {
                            try {
                                // A fixed message, no server detail.
                                showRetryDialog("Error in getting data. Please try again later.");
                            } catch (Exception ex) {
                                Toasty.error(toolappszone_TrainFareDetails.this, "Error in getting data. Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toasty.error(toolappszone_TrainFareDetails.this, "Error in getting data. Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the message with Retry, which runs the network check again, and Cancel, which closes
     * the screen. Throws when the dialog cannot be built or shown.
     */
    private void showRetryDialog(String message) {
        // Retry goes through networkconn rather than straight to getData, so connectivity is
        // checked again before the same url is resent. The dialog keeps the builder's default
        // cancelable setting, so back dismisses it and leaves the screen open with no request
        // pending.
        new AlertDialog.Builder(toolappszone_TrainFareDetails.this)
                .setTitle(getResources().getString(R.string.input_error)).setMessage(message)
                .setIcon(R.drawable.alert_logo).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        networkconn();
                    }
                }).create().show();
    }
}
