/*
 * Fetches the current day's partially cancelled trains by posting a form to a URL kept in shared
 * preferences, parses the returned HTML table with Jsoup and lists one entry per train.
 * onCreateView formats the date, finds the views and calls networkconn, which either shows a retry
 * dialog or starts the background task. The task fills the fragment fields title and rowdata off
 * the UI thread, and onPostExecute hands rowdata to the ListData adapter. Tapping a row's route
 * area writes "traincode" to the same preferences file and opens the route screen, which gets
 * nothing through the intent itself.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_TrainCancelled_partially extends Fragment {
    /**
     * Text of the first table row, set by the background task and shown in titleView only if
     * parsing succeeds.
     */
    String title;
    /**
     * Set in onCreateView before the task starts; the task sends it as both excpDate and
     * excpDateType.
     */
    String created_at;
    SharedPreferences prefs;
    String src;
    /**
     * These five fields are scratch values the background thread writes for each parsed row before
     * copying them into that row's map.
     */
    String trainno;
    String source;
    String destination;
    String starttime;
    String from;
    String to;
    ListView list;
    AVLoadingIndicatorView progressIndicator;
    TextView titleView;
    /**
     * Created once per onCreateView; the task only appends to it, and ListData reads the same list
     * object.
     */
    List<HashMap<String, String>> rowdata;
    int count=0;

    public void onDestroy() {
        super.onDestroy();
    }
    public void onResume() {
        super.onResume();
    }
    public void onStart()
    {
        super.onStart();
    }
    public void onStop()
    {
        super.onStop();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        ViewGroup v = (ViewGroup)inflater.inflate(R.layout.toolappszone_list_without_toolbar,container,false);
        Date date = new Date();
        // MMM is formatted in English, the month abbreviation the server reads, whatever language is chosen.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        created_at = sdf.format(date);
        System.out.println("Date: " + created_at);

        progressIndicator = (AVLoadingIndicatorView) v.findViewById(R.id.progressBar1);
        titleView = (TextView) v.findViewById(R.id.title);
        list = (ListView) v.findViewById(R.id.list);

        // Same file ListData opens: "link_partially" is read from it by the task and "traincode"
        // is written to it on a row click.
        prefs = getActivity().getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

        rowdata = new ArrayList<HashMap<String, String>>();

        // Runs after the views and rowdata are assigned, because the task's onPreExecute and
        // onPostExecute use them.
        networkconn();
        return v;
    }

    @SuppressLint("NewApi")
    public void networkconn() {
        if (!isNetworkConnected(getActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The dialog cannot be dismissed without a choice: Yes calls networkconn again, which
            // re-checks and may show a new dialog, and No finishes the host activity.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    networkconn();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    getActivity().finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {

            // From Honeycomb on, the thread pool executor lets this task run in parallel rather
            // than queue behind other AsyncTasks; the "" argument is never read by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new get_partially_cancelled().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new get_partially_cancelled().execute();
            }
        }

    }

    /**
     * Returns true only when the mobile or the Wi-Fi NetworkInfo reports connected; a null
     * context, a null manager or any other transport type gives false.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (null != context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {

                NetworkInfo mobile_info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi_info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobile_info != null ? mobile_info.isConnected() : false) || (wifi_info != null ? wifi_info.isConnected() : false))
                    return true;
            }
        }
        return false;
    }

    /**
     * flag records any failure; onPostExecute fills the title and list only while it is still
     * false.
     */
    private class get_partially_cancelled extends AsyncTask<String, Integer, String> {
        boolean flag=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the indicator is visible for the
            // whole request.
            progressIndicator.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {

                // An unset preference gives an empty link, which is passed to the post unchanged.
                String link=prefs.getString("link_partially", "");
                try {
                    // Both type fields carry "EPC" and both date fields carry the same created_at
                    // string.
                    HashMap<String, String> nameValuePairs = new HashMap<String, String>();
                    nameValuePairs.put("cancelType", "EPC");
                    nameValuePairs.put("excpDate", created_at);
                    nameValuePairs.put("excpDateType", created_at);
                    nameValuePairs.put("excpType", "EPC");

                    result = toolappszone_HttpHandler.post(getActivity(), link, nameValuePairs);
                    if (result != null) {

                        Document doc = Jsoup.parse(result);
                        // The selector matches tables having all three classes; if none match,
                        // get(0) throws, the inner catch sets flag and nothing is shown.
                        Elements tables = doc.select("table.table-bordered.table-condensed.table-striped");
                        Iterator<Element> rows = tables.get(0).select("tr").iterator();
                        int i=0;
                        // first row holds the title, the next two rows are skipped
                        while (rows.hasNext()) {
                            Element row = rows.next();
                            Iterator<Element> colmes = row.select("td").iterator();
                            // i stops at 3 after the third row, so every later row takes the data
                            // branch.
                            if(i==0){
                                title=row.text();
                                i++;
                            } else if(i<=2){
                                i++;

                            }else{
                                // This local map shadows the rowdata field, which is why the add
                                // below names the outer instance explicitly.
                                HashMap<String,String> rowdata=new HashMap<String, String>();
                                // from and to come only from this row's fourth cell
                                from = null;
                                to = null;
                                int k=0;
                                while (colmes.hasNext()) {

                                    Element eltd = colmes.next();
                                    // trainno, source, destination and starttime are fields and
                                    // are not reset per row. A row lacking a column keeps the
                                    // previous row's value. Cell 1 and cells past 3 are ignored.
                                    switch (k){
                                        case 0:
                                            // A span "A" and link text "B" give "A (B)"; the click
                                            // handler later splits this on the first space.
                                            trainno=eltd.select("span").get(0).text()+" ("+eltd.select("a").get(0).text()+")";
                                            String station=eltd.select("font").get(0).text();
                                            // A station text "X-Y" gives source X and destination
                                            // Y; text without a hyphen makes names[1] throw, the
                                            // catch sets flag and rows already added are never
                                            // shown.
                                            String[] names = station.split("-");
                                            source=names[0];
                                            destination=names[1];
                                            break;
                                        case 2:
                                            starttime=eltd.text();
                                            break;
                                        case 3:
                                            // Needs at least two spans in this cell; fewer throws
                                            // and ends parsing of the whole table with flag set.
                                            from=eltd.select("span").get(0).text();
                                            to=eltd.select("span").get(1).text();
                                            break;
                                        default:
                                            break;
                                    }
                                    k++;
                                }
                                rowdata.put("trainno",trainno);
                                rowdata.put("source",source);
                                rowdata.put("destination",destination);
                                rowdata.put("starttime",starttime);
                                rowdata.put("from",from);
                                rowdata.put("to",to);
                                // Adds to the list the adapter will use; this happens on the
                                // background thread before onPostExecute reads it.
                                toolappszone_TrainCancelled_partially.this.rowdata.add(rowdata);
                            }
                        }

                    } else {
                        // A null response counts as a failure, so only the indicator changes on
                        // screen.
                        flag=true;
                        HitBuilders.EventBuilder AppzentralEvent1 = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,toolappszone_Constants.ACTION_EXCEPTION);
                        String Error = "ELSE - JSON NULL - TrainCancelled_Partially - ";
                        Error=Error+link;
                    }
                } catch (Exception e) {
                    flag=true;
                    HitBuilders.EventBuilder AppzentralEvent1 = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,toolappszone_Constants.ACTION_EXCEPTION);
                    String Error = "CATCH - TrainCancelled_Partially - ";
                    Error=Error+link;
                    Error=Error+" - "+e.getMessage();
                }
            } catch (Exception e) {
                // Catches failures outside the inner try, such as reading the link from
                // preferences.
                flag=true;
                HitBuilders.EventBuilder AppzentralEvent1 = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,toolappszone_Constants.ACTION_EXCEPTION);
                String Error = "CATCH - TrainCancelled_Partially - ";
                Error=Error+result;
                Error=Error+" - "+e.getMessage();
            }
            // The result is always null; onPostExecute works only from the fields and flag set
            // above.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The indicator is hidden on success and failure alike; on failure no message
                // appears, the title stays as it was and no adapter is set.
                progressIndicator.setVisibility(View.GONE);
                if(!flag){
                    titleView.setText(title);
                    // Any exception here, such as getActivity() returning null after the fragment
                    // is detached, is caught and ignored.
                    list.setAdapter(new ListData(getActivity().getApplicationContext(),rowdata));
                }
            }catch(Exception e){}
        }
    }

    /**
     * Adapts the list of row maps, keyed trainno, source, destination, starttime, from and to, to
     * row views.
     */
    public class ListData extends BaseAdapter {
        List<HashMap<String, String>> row;
        LayoutInflater inflater;
        Context con;
      SharedPreferences  prefs;

        public ListData(Context con, List<HashMap<String, String>> row) {
            try {
                this.row = row;
                this.con = con;
                inflater = (LayoutInflater) con
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The adapter's own handle to the fragment's preferences file, used by the click
                // handler to store "traincode".
                prefs = con.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled view is reused as is; only a null convertView is inflated afresh.
            if (convertView == null) {
                try {
                   vi = inflater.inflate(R.layout.traincancelled_row_partially, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TextView Source =(TextView)vi.findViewById(R.id.Source);
            TextView Destination =(TextView)vi.findViewById(R.id.Destination);
            TextView starttime =(TextView)vi.findViewById(R.id.starttime);
            TextView from =(TextView)vi.findViewById(R.id.from);
            TextView to =(TextView)vi.findViewById(R.id.to);


                TextView  trainNumber =(TextView)vi.findViewById(R.id.trainNumber);
                trainNumber.setText(row.get(position).get("trainno"));

            Source.setText(row.get(position).get("source"));
            Destination.setText(row.get(position).get("destination"));
            starttime.setText(row.get(position).get("starttime"));
            // "]" is appended to the from and to values; a row parsed without them shows none.
            from.setText(row.get(position).get("from") == null ? "" : row.get(position).get("from").concat("]"));
            to.setText(row.get(position).get("to") == null ? "" : row.get(position).get("to").concat("]"));

            LinearLayout linearLayoutroute=(LinearLayout)vi.findViewById(R.id.route);
            // A new listener is set on each bind, so a recycled view always opens the route for
            // its current position.
            linearLayoutroute.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),toolappszone_RouteResult.class);
                    // For "A (B)", the text before the first space gives train number "A".
                    String trainNo = row.get(position).get("trainno").substring(0,row.get(position).get("trainno").indexOf(" "));
                    String trainNo1 = trainNo.trim();

                    // The text after the first space, "(B)", loses its parentheses to give name
                    // "B", stored as "B - A".
                    String trainName = row.get(position).get("trainno").substring(row.get(position).get("trainno").indexOf(" ") + 1,
                            row.get(position).get("trainno").length());
                    trainName = trainName.replace("(", "");
                    trainName = trainName.replace(")", "");
                    // commit() writes synchronously, so the value is saved before the route
                    // activity starts.
                    prefs.edit().putString("traincode",trainName + " - " + trainNo1).commit();

                    System.out.println("tranin;;;;;;;;;;;;;;"+trainName + " - " + trainNo1);
                    startActivity(intent);
                }
            });

            return vi;
        }
    }

}
