/*
 * Fetches and shows the fare breakdown for one train journey. onCreate reads the journey
 * parameters from the fragment arguments. onCreateView builds the view, opens the preferences
 * holding the fare base URL and starts a background task, which the refresh icon can start again.
 * The task builds a request URL in one of two formats and parses the JSON reply into parallel
 * lists of fare labels and amounts. Back on the main thread, it either shows an error along with
 * the refresh icon or hands the lists to a nested adapter.
 */
package tool.allcalldetail.livetrainstatus.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.R;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.toolappszone_HttpHandler;

public class toolappszone_FareEnquiry_Fragment extends Fragment {
    String cls;
    LinearLayout data_ll;
    String dst_code;
    ListView fare_list;
    String mdy;
    ProgressBar p1;
    SharedPreferences prefs;
    String quota;
    ImageView refresh_img;
    String src_code;
    String train_code;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used directly, so the fragment must be created with an arguments Bundle.
        // A missing key leaves its field null, and string concatenation then puts "null" into the
        // request URL.
        Bundle args = getArguments();
        this.cls = args.getString("cls");
        this.mdy = args.getString("mdy");
        this.src_code = args.getString("src_code");
        this.dst_code = args.getString("dst_code");
        this.train_code = args.getString("train_code");
        this.quota = args.getString("quota");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toolappszone_fare_enquiry_pager_fragment, container, false);
        this.p1 = (ProgressBar) view.findViewById(R.id.p1);
        this.fare_list = (ListView) view.findViewById(R.id.fare_list);
        this.data_ll = (LinearLayout) view.findViewById(R.id.data_ll);
        this.refresh_img = (ImageView) view.findViewById(R.id.refresh_img);
        // Each tap starts a fresh task instance, because an AsyncTask can execute only once.
        this.refresh_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Honeycomb on, the shared thread pool lets this task run alongside other
                // AsyncTasks instead of queuing behind them. The empty string argument is never
                // read by doInBackground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new ProgressAsyncTask().execute(new String[0]);
                }
            }
        });
        // "link_fare" in this preferences file supplies the base URL.
        this.prefs = getActivity().getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        // prefs is assigned before the first task starts because doInBackground reads link_fare
        // from it. Refresh taps can only arrive after this view is returned, by which time prefs
        // is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new ProgressAsyncTask().execute(new String[0]);
        }
        return view;
    }

    /**
     * A new instance is made for each fetch, so the fare lists start empty and flag starts false,
     * and a refresh never appends to earlier results. The network call and parsing run in
     * doInBackground, while onPreExecute and onPostExecute touch views on the main thread.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
        String cs_destinationStation = "";
        String cs_dt = "";
        String cs_quota = "";
        String cs_sourceStation = "";
        String cs_trainName = "";
        String cs_trainNo = "";
        ArrayList<String> fare = new ArrayList<>();
        ArrayList<String> fareType = new ArrayList<>();
        /**
         * Set when the reply is null or any exception occurs while fetching or parsing.
         * onPostExecute then shows the server error state.
         */
        boolean flag = false;
        String tt_distance = "";
        String url_fare = "";

        public ProgressAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner and hides refresh, so no second fetch can be started from the icon
            // while this one runs.
            toolappszone_FareEnquiry_Fragment.this.p1.setVisibility(View.VISIBLE);
            toolappszone_FareEnquiry_Fragment.this.refresh_img.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The configured fare link decides which of the two response formats is requested
                if (toolappszone_FareEnquiry_Fragment.this.prefs.getString("link_fare", "").contains("confirmtkt")) {
                    // Path-style request: the base URL, then the train code as a path segment,
                    // then source, destination, date, class and quota as query parameters.
                    this.url_fare = toolappszone_FareEnquiry_Fragment.this.prefs.getString("link_fare", "") + "/" + toolappszone_FareEnquiry_Fragment.this.train_code + "/fare?source=" + toolappszone_FareEnquiry_Fragment.this.src_code + "&destination=" + toolappszone_FareEnquiry_Fragment.this.dst_code + "&doj=" + toolappszone_FareEnquiry_Fragment.this.mdy + "&travelclass=" + toolappszone_FareEnquiry_Fragment.this.cls + "&quota=" + toolappszone_FareEnquiry_Fragment.this.quota;
                    System.out.println("sdfsdfsdfsdfsdf:::: 1: " + this.url_fare);
                    // A null reply is treated as a failure below rather than parsed.
                    String jsonStr = toolappszone_HttpHandler.get(toolappszone_FareEnquiry_Fragment.this.getActivity(), this.url_fare);
                    if (jsonStr != null) {
                        JSONObject trainObject = new JSONObject(jsonStr);
                        this.cs_trainNo = trainObject.getString("TrainNo");
                        this.cs_trainName = trainObject.getString("TrainName");
                        this.cs_dt = trainObject.getString("JourneyDate");
                        this.cs_sourceStation = trainObject.getString("Source");
                        this.cs_destinationStation = trainObject.getString("Destination");
                        this.tt_distance = trainObject.getString("Distance");
                        this.cs_quota = "";
                        JSONArray fareDetailsArray = trainObject.getJSONArray("Details");
                        for (int i = 0; i < fareDetailsArray.length(); i++) {
                            JSONObject faredetailObject = fareDetailsArray.getJSONObject(i);
                            // Only the exact string "0" is skipped, and the remaining components
                            // keep the order of the reply. Labels and amounts are appended
                            // together, so both lists stay the same length.
                            if (!faredetailObject.getString("Value").equals("0")) {
                                this.fareType.add(faredetailObject.getString("Key"));
                                this.fare.add(faredetailObject.getString("Value"));
                            }
                        }
                        // This format always ends with a Total Fare row, so a successful parse
                        // never leaves the lists empty. The adapter highlights this row by
                        // matching its label.
                        this.fareType.add("Total Fare");
                        this.fare.add(trainObject.getString("Total"));
                    } else {
                        this.flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        StringBuilder sb = new StringBuilder();
                        sb.append("ELSE 1 - FareEnquiryFragment - ");
                        sb.append(this.url_fare);
                    }
                } else {
                    // Query-string request used for any base URL without that marker: train
                    // number, date, both stations, class and quota are all query parameters.
                    this.url_fare = toolappszone_FareEnquiry_Fragment.this.prefs.getString("link_fare", "") + "?trainNo=" + toolappszone_FareEnquiry_Fragment.this.train_code + "&dt=" + toolappszone_FareEnquiry_Fragment.this.mdy + "&sourceStation=" + toolappszone_FareEnquiry_Fragment.this.src_code + "&destinationStation=" + toolappszone_FareEnquiry_Fragment.this.dst_code + "&class=" + toolappszone_FareEnquiry_Fragment.this.cls + "&quota=" + toolappszone_FareEnquiry_Fragment.this.quota;
                    System.out.println("sdfsdfsdfsdfsdf:::: 2: " + this.url_fare);
                    String jsonStr = toolappszone_HttpHandler.get(toolappszone_FareEnquiry_Fragment.this.getActivity(), this.url_fare);
                    System.out.println("sdfsdfsdfsdfsdf:::: jsonStr2: " + jsonStr);
                    if (jsonStr != null) {
                        JSONObject trainObject = new JSONObject(jsonStr);
                        JSONArray clusterStationArray = trainObject.getJSONArray("clusterStation");
                        // Each clusterStation entry overwrites the same fields, so the values of
                        // the last entry are the ones kept.
                        for (int i = 0; i < clusterStationArray.length(); i++) {
                            JSONObject clusterStationObject = clusterStationArray.getJSONObject(i);
                            this.cs_trainNo = clusterStationObject.getString("trainNo");
                            this.cs_trainName = clusterStationObject.getString("trainName");
                            this.cs_dt = clusterStationObject.getString("dt");
                            this.cs_sourceStation = clusterStationObject.getString("sourceStation");
                            this.cs_destinationStation = clusterStationObject.getString("destinationStation");
                            this.cs_quota = clusterStationObject.getString("quota");
                        }
                        // The distance comes from the first trainType entry. An empty trainType
                        // array makes getJSONObject throw, which ends up in the catch below.
                        this.tt_distance = trainObject.getJSONArray("trainType").getJSONObject(0).getString("distance");
                        JSONArray fareDetailsArray = trainObject.getJSONArray("fareDetail");
                        // Unlike the other format, no total row is added here. If fareDetail is
                        // empty or every fare is "0", both lists stay empty and onPostExecute
                        // shows No Data.
                        for (int j = 0; j < fareDetailsArray.length(); j++) {
                            JSONObject faredetailObject = fareDetailsArray.getJSONObject(j);
                            if (!faredetailObject.getString("fare").equals("0")) {
                                this.fareType.add(faredetailObject.getString("fareType"));
                                this.fare.add(faredetailObject.getString("fare"));
                            }
                        }
                    } else {
                        this.flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("ELSE 2 - FareEnquiryFragment - ");
                        sb2.append(this.url_fare);
                    }
                }
            } catch (Exception e) {
                // Any exception, including a key missing from the reply, stops parsing early.
                // Entries already appended stay in the lists, but flag makes onPostExecute show
                // the error instead of them.
                this.flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("CATCH - FareEnquiryFragment - doinbackground -  ");
                sb3.append(this.url_fare);
                sb3.append(" - ");
                sb3.append(e.getMessage());
            }
            // Results reach onPostExecute through this task's fields, not through the returned
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Every view update is inside this try, so an exception leaves the screen as far as it
            // got instead of propagating.
            try {
                toolappszone_FareEnquiry_Fragment.this.p1.setVisibility(View.GONE);
                // The checks run in order: the failure flag wins over list contents, then empty
                // lists, then success. Both error paths hide the data area and reveal refresh so
                // the user can retry.
                if (this.flag) {
                    Toasty.error(toolappszone_FareEnquiry_Fragment.this.getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    toolappszone_FareEnquiry_Fragment.this.data_ll.setVisibility(View.GONE);
                    toolappszone_FareEnquiry_Fragment.this.refresh_img.setVisibility(View.VISIBLE);
                } else if (this.fareType.size() < 1 || this.fare.size() < 1) {
                    Toasty.error(toolappszone_FareEnquiry_Fragment.this.getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                    toolappszone_FareEnquiry_Fragment.this.data_ll.setVisibility(View.GONE);
                    toolappszone_FareEnquiry_Fragment.this.refresh_img.setVisibility(View.VISIBLE);
                } else {
                    toolappszone_FareEnquiry_Fragment.this.refresh_img.setVisibility(View.GONE);
                    // The adapter takes this task's own lists, which nothing changes after
                    // doInBackground has returned.
                    toolappszone_FareEnquiry_Fragment.this.fare_list.setAdapter(new FareCustomAdapter(toolappszone_FareEnquiry_Fragment.this.getActivity(), this.fareType, this.fare));
                    toolappszone_FareEnquiry_Fragment.this.data_ll.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                StringBuilder sb = new StringBuilder();
                sb.append("POST CATCH1 - FareEnquiryFragment - ");
                sb.append(this.url_fare);
                sb.append(" - ");
                sb.append(e.getMessage());
            }
        }
    }

    /**
     * Two-column fare list over parallel label and amount lists, both indexed by the same
     * position. Each amount is shown with an "Rs. " prefix.
     */
    private class FareCustomAdapter extends BaseAdapter {
        ArrayList<String> ca_fare = new ArrayList<>();
        ArrayList<String> ca_fareType = new ArrayList<>();
        private Context activity;
        private LayoutInflater inflater = null;

        public FareCustomAdapter(Context activity, ArrayList<String> faretype, ArrayList<String> fare) {
            this.activity = activity;
            this.ca_fareType = faretype;
            this.ca_fare = fare;
        }

        public int getCount() {
            // An empty label list yields one placeholder row. onPostExecute only builds this
            // adapter once both lists are non-empty, so that path never creates the placeholder.
            if (this.ca_fareType.size() <= 0) {
                return 1;
            }
            return this.ca_fareType.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = this.inflater.inflate(R.layout.toolappszone_fare_list_item, null);
                holder = new ViewHolder();
                holder.tv_faretype = (TextView) convertView.findViewById(R.id.fare_list_faretype);
                holder.tv_fare = (TextView) convertView.findViewById(R.id.fare_list_fare);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (this.ca_fareType.size() <= 0) {
                holder.tv_faretype.setText(toolappszone_FareEnquiry_Fragment.this.getResources().getString(R.string.text_no_data));
                holder.tv_fare.setText("Rs. 00");
            } else {
                // The Total Fare row, matched case-insensitively, gets the primary color. Every
                // other row sets its colors back explicitly, because a recycled row may still
                // carry the highlight of an earlier total row.
                if (this.ca_fareType.get(position).equalsIgnoreCase("Total Fare")) {
                    holder.tv_faretype.setTextColor(ContextCompat.getColor(this.activity, R.color.primary));
                    holder.tv_fare.setTextColor(ContextCompat.getColor(this.activity, R.color.primary));
                } else {
                    holder.tv_faretype.setTextColor(ContextCompat.getColor(this.activity, R.color.text_subheading));
                    holder.tv_fare.setTextColor(ContextCompat.getColor(this.activity, R.color.black));
                }
                holder.tv_faretype.setText(this.ca_fareType.get(position));
                holder.tv_fare.setText("Rs. " + this.ca_fare.get(position));
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_fare;
            public TextView tv_faretype;

            public ViewHolder() {
            }
        }
    }
}
