/*
 * Shows the fare breakdown for one train journey. onCreate binds the header views and opens
 * preferences, then networkconn either asks the user to connect or starts a get_fare_details task.
 * The task reads the query from intent extras in onPreExecute and fetches JSON in doInBackground
 * from the base URL stored under "link_fare". It builds one of two request and response formats,
 * chosen by a substring of that URL, and fills two parallel lists of fare labels and amounts.
 * onPostExecute then shows either a retry dialog, when the background step set its failure flag,
 * or the header fields and a FareCustomAdapter over the lists.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_FareQueryResult extends AppCompatActivity
{
    String destination = null;
    String distance = null;
    ArrayList<RelativeLayout> layout = new ArrayList<RelativeLayout>();
    String quata = null;
    String source = null;
    Element table = null;
    String traindate = null;
    String trainname = null;
    String trainno = null;
    String traintype = null;
    String type = null;
    ArrayList<TextView> view1 = new ArrayList<TextView>();
    ArrayList<TextView> view2 = new ArrayList<TextView>();
    LinearLayout main;
    TextView train,date,from,to,dist,classtv,quotatv;
    ListView fare_list;
    AVLoadingIndicatorView progressBar;
    /**
     * Holds the "link_fare" base URL that decides both the request format and the response parsing
     * in get_fare_details.
     */
    SharedPreferences prefs;

    @Override
    public void onResume() {
        super.onResume();

    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_farequeryresult);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry));

        main = (LinearLayout) findViewById(R.id.main);

        train = (TextView) findViewById(R.id.trainname);
        date = (TextView) findViewById(R.id.traindate);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        dist = (TextView) findViewById(R.id.dist);
        classtv = (TextView) findViewById(R.id.classtv);
        quotatv = (TextView) findViewById(R.id.quotatv);

        fare_list = (ListView) findViewById(R.id.fare_list);

        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

        // Each call to networkconn starts a fresh task, so the first fetch begins as soon as the
        // views are bound.
        networkconn();

    }

    /**
     * The dialog cannot be cancelled, so the user must choose: "Yes" calls this method again,
     * which re-checks and may show the dialog again, and "No" closes the activity.
     */
    public void networkconn()
    {
        if(!isNetworkConnected(this))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\n" + "please connect your device to internet?")
                    .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    networkconn();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
            builder.create().show();
        }
        else
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                // On these versions plain execute() runs tasks one at a time on a shared serial
                // executor; the thread pool lets this fetch run in parallel. The "" argument is
                // ignored by doInBackground.
                new get_fare_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
            else
            {
                new get_fare_details().execute();
            }
        }
    }

    /**
     * Returns true only when the mobile or Wi-Fi network info reports connected. A null context,
     * null manager or any other network type, such as Ethernet alone, gives false.
     */
    public static final boolean isNetworkConnected(Context context)
    {
        boolean mobileDataEnabled = false;
        boolean wifiDataEnabled = false;
        if (context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifinf = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                mobileDataEnabled = mNetworkInfo != null ? mNetworkInfo.isConnected() : false;
                wifiDataEnabled = wifinf != null ? wifinf.isConnected() : false;
                if (mobileDataEnabled || wifiDataEnabled)
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Single-use task. Its fields are written in doInBackground and read in onPostExecute, and
     * AsyncTask makes those writes visible on the UI thread. A retry therefore creates a new
     * instance rather than re-running this one.
     */
    private class get_fare_details extends AsyncTask<String, Integer, String>
    {
        String url_trainno;
        String url_date;
        String url_source_code;
        String url_destination_code;
        String url_class;
        String url_quota;

        String cs_trainNo = "";
        String cs_trainName = "";
        String cs_dt = "";
        String cs_sourceStation = "";
        String cs_destinationStation = "";
        String cs_quota = "";
        String tt_trainType = "";
        String tt_distance = "";
        /**
         * Parallel lists: the label at index i belongs to the amount at index i, and the adapter
         * reads both by the same position.
         */
        ArrayList<String>  fareType = new ArrayList<String>();
        ArrayList<String>  fare = new ArrayList<String>();

        /**
         * Set when the response is null or any step throws; it is the only signal to onPostExecute
         * that the fetch failed, because the returned result is always null.
         */
        boolean flag = false;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            String month = "0";
            String day = "0";

            try
            {
                progressBar.setVisibility(View.VISIBLE);
                url_trainno = getIntent().getStringExtra("train_name_no");
                // Keeps the text after the last hyphen, e.g. "EXPRESS - 12345" gives "12345"; with
                // no hyphen, lastIndexOf gives -1, so the whole string is kept.
                url_trainno = url_trainno.substring(url_trainno.lastIndexOf("-") + 1, url_trainno.length()).trim();
                day = getIntent().getStringExtra("day");
                month = getIntent().getStringExtra("month");

                // Pads to two digits so the date reads dd-MM-yyyy, e.g. day 5 and month 3 give
                // "05-03-" followed by the year. The "ZZ" of a search without a date stays as it is.
                if (day.length()< 2){
                    day = "0"+day;
                }
                if (month.length()< 2){
                    month = "0"+month;
                }

                // Throws if the "year" extra is missing; the catch then leaves url_date and every
                // later url_ field null.
                url_date = day.trim()+"-"+month.trim()+"-"+getIntent().getStringExtra("year").trim();

                url_source_code = getIntent().getStringExtra("src");
                // Uses the first hyphen, unlike the train number: "Some Station - ABC" gives
                // "ABC", but any later hyphen stays in the code.
                url_source_code = url_source_code.substring(url_source_code.indexOf("-") + 1, url_source_code.length()).trim();
                url_destination_code= getIntent().getStringExtra("dst");
                url_destination_code = url_destination_code.substring(url_destination_code.indexOf("-") + 1, url_destination_code.length()).trim();
                url_class= getIntent().getStringExtra("class").trim();
                url_quota = getIntent().getStringExtra("quota").trim();


            }
            catch (Exception e)
            {
                // the exception event and message are built but not sent anywhere
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - toolappszone_FareQueryResult- preexecute - train_name_no:::: ").append(url_trainno).append("::::date:::").append(day).append("::::month:::").append(month).append("::::url_source_code::::").append(url_source_code).append("::::url_destination_code::::").append(url_destination_code).append("::: - ").append(e.getMessage());
            }

        }

        @Override
        protected String doInBackground(String... arg)
        {
            String jsonStr = "";
            try
            {
                // The substring test on the stored URL picks the format: a path-style request
                // whose response has capitalised keys and a "Total" field, or a query-string
                // request whose response has clusterStation, trainType and fareDetail arrays.
                if(prefs.getString("link_fare","").contains("confirmtkt")){
                    // Produces
                    // base/trainNo/fare?source=…&destination=…&doj=dd-MM-yyyy&travelclass=…&quota=….
                    String querystring2 = prefs.getString("link_fare","")+"/"+url_trainno+"/fare?source="+url_source_code+"&destination="+url_destination_code+"&doj="+url_date+"&travelclass="+url_class+"&quota="+url_quota;
                    System.out.println("sdfsdfsdfsdfsdf:::: 1: "+querystring2);
                    jsonStr = toolappszone_HttpHandler.get(toolappszone_FareQueryResult.this, querystring2);
                    // A null response is treated as failure without parsing; any missing key below
                    // throws JSONException, which also ends in the catch that sets flag.
                    if (jsonStr != null) {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        cs_trainNo = jsonObj.getString("TrainNo");
                        cs_trainName = jsonObj.getString("TrainName");
                        cs_dt = jsonObj.getString("JourneyDate");
                        cs_sourceStation = jsonObj.getString("Source");
                        cs_destinationStation = jsonObj.getString("Destination");
                        cs_quota = "";
                        tt_distance = jsonObj.getString("Distance");
                        JSONArray fareDetail = jsonObj.getJSONArray("Details");
                        for (int i = 0; i < fareDetail.length(); i++) {
                            JSONObject c = fareDetail.getJSONObject(i);
                            String fare = c.getString("Value");
                            // Zero components are dropped by exact string match, so only the
                            // literal "0" is skipped.
                            if (!fare.equals("0")) {
                                this.fareType.add(c.getString("Key"));
                                this.fare.add(fare);
                            }
                        }
                        // Appended last so the total is the final list row; the adapter highlights
                        // a row by matching this label, ignoring case.
                        this.fareType.add("Total Fare");
                        this.fare.add(jsonObj.getString("Total"));
                    }else{
                        flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("ELSE 1 - toolappszone_FareQueryResult - ").append(querystring2);
                    }

                }else{
                    String querystring = prefs.getString("link_fare","")+"?trainNo="+url_trainno+"&dt="+url_date+"&sourceStation="+url_source_code+"&destinationStation="+url_destination_code+"&class="+url_class+"&quota="+url_quota;
                    System.out.println("sdfsdfsdfsdfsdf:::: 2: "+querystring);
                    jsonStr = toolappszone_HttpHandler.get(toolappszone_FareQueryResult.this, querystring);
                    System.out.println("sdfsdfsdfsdfsdf:::: jsonStr2: "+jsonStr);
                    if (jsonStr != null) {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Each element overwrites the same fields, so the last cluster entry wins;
                        // an empty array leaves them "".
                        JSONArray clusterStation = jsonObj.getJSONArray("clusterStation");
                        for (int i = 0; i < clusterStation.length(); i++)
                        {
                            JSONObject c = clusterStation.getJSONObject(i);
                            cs_trainNo = c.getString("trainNo");
                            cs_trainName = c.getString("trainName");
                            cs_dt = c.getString("dt");
                            cs_sourceStation = c.getString("sourceStation");
                            cs_destinationStation = c.getString("destinationStation");
                            cs_quota = c.getString("quota");
                        }
                        // Distance comes from the first trainType entry only; an empty array
                        // throws and sets flag.
                        tt_distance = jsonObj.getJSONArray("trainType").getJSONObject(0).getString("distance");

                        JSONArray fareDetail = jsonObj.getJSONArray("fareDetail");
                        for (int i = 0; i < fareDetail.length(); i++)
                        {
                            JSONObject c = fareDetail.getJSONObject(i);
                            String fare = c.getString("fare");
                            if (!fare.equals("0")){
                                this.fareType.add(c.getString("fareType"));
                                this.fare.add(fare);
                            }
                        }
                    }else{
                        flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("ELSE 2 - toolappszone_FareQueryResult - ").append(querystring);
                    }
                }
            }
            catch (Exception e)
            {
                // A parse failure part-way leaves whatever rows were already added in the lists,
                // but flag stops them from being shown.
                flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - toolappszone_FareQueryResult - doinbackground -  ").append(jsonStr).append(" - ").append(e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String result)
        {
            super.onPostExecute(result);

            try
            {
                progressBar.setVisibility(View.GONE);
                // On failure, Cancel closes the screen and Retry goes back through networkconn,
                // which re-checks connectivity before starting a new task.
                if(flag)
                {
                    new AlertDialog.Builder(toolappszone_FareQueryResult.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) 
                                {
                                    finish();
                                }
                            })
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    networkconn();
                                }
                            }).create().show();
                }
                else
                {
                    // The adapter keeps references to these lists rather than copies, so it shows
                    // exactly what doInBackground collected.
                    FareCustomAdapter adapter = new FareCustomAdapter(toolappszone_FareQueryResult.this, fareType, fare);
                    train.setText(cs_trainNo);
                    date.setText(cs_dt);
                    from.setText(cs_sourceStation);
                    to.setText(cs_destinationStation);
                    dist.setText(tt_distance+" Km");
                    // Shows the class that was requested, not a value from the response.
                    classtv.setText(url_class);
                    // Empty in the path-style format, since cs_quota is reset to "" there.
                    quotatv.setText(cs_quota);
                    fare_list.setAdapter(adapter);
                }
            }
            catch (Exception e)
            {
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - toolappszone_FareQueryResult - PostExecute - ").append(e.getMessage());
            }
        }
    }

    /**
     * Lists fare rows, or a single "no data" row when there are no labels; it relies on ca_fare
     * being at least as long as ca_fareType.
     */
    private class FareCustomAdapter extends BaseAdapter
    {
        private Context activity;
        ArrayList<String> ca_fareType = new ArrayList<String>();
        ArrayList<String> ca_fare = new ArrayList<String>();
        private LayoutInflater inflater = null;

        public FareCustomAdapter(Context a, ArrayList<String> fareType , ArrayList<String> fare)
        {
            activity = a;
            ca_fareType = fareType;
            ca_fare = fare;
        }

        @Override
        public int getCount()
        {
            // Reports one row for an empty list so getView can show the "no data" placeholder
            // instead of an empty list.
            if(ca_fareType.size() <= 0)
                return 1;

            else
                return ca_fareType.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View vi = convertView;
            ViewHolder holder;
            // Reuses recycled rows: the holder is created once per inflated row and fetched from
            // the tag afterwards, so findViewById runs only on new rows.
            if(convertView == null)
            {
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.toolappszone_fare_list_item, null);
                holder = new ViewHolder();
                holder.tv_faretype = (TextView) vi.findViewById(R.id.fare_list_faretype);
                holder.tv_fare = (TextView) vi.findViewById(R.id.fare_list_fare);
                vi.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) vi.getTag();
            }

            if(ca_fareType.size() <= 0)
            {
                holder.tv_faretype.setText(getResources().getString(R.string.text_no_data));
                // Placeholder amount shown with the "no data" label.
                holder.tv_fare.setText("Rs. 00");
            }
            else
            {
                // Both branches set colours because a recycled row keeps the colour of its last
                // use; without the else branch, a normal row could stay highlighted after showing
                // the total.
                if (ca_fareType.get(position).equalsIgnoreCase("Total Fare")){
                    holder.tv_faretype.setTextColor(ContextCompat.getColor(activity, R.color.primary));
                    holder.tv_fare.setTextColor(ContextCompat.getColor(activity, R.color.primary));
                }else{
                    holder.tv_faretype.setTextColor(ContextCompat.getColor(activity, R.color.text_subheading));
                    holder.tv_fare.setTextColor(ContextCompat.getColor(activity, R.color.black));
                }
                    holder.tv_faretype.setText(ca_fareType.get(position));
                // Amounts are shown as received from the server, with only the "Rs. " prefix
                // added.
                holder.tv_fare.setText("Rs. " + ca_fare.get(position));
            }
            return vi;
        }

        public class ViewHolder
        {
            public TextView tv_faretype;
            public TextView tv_fare;
        }
    }


}
