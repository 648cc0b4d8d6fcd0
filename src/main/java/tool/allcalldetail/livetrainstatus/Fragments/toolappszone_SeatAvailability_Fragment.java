/*
 * Shows seat availability for one train, class and quota between two stations, starting from a
 * given date. onCreate copies the fragment arguments into fields. onCreateView binds the views and
 * starts a ProgressAsyncTask, which builds a request URL from a base address kept in shared
 * preferences, fetches JSON off the main thread and collects parallel date and status lists.
 * onPostExecute then either shows an error with a refresh button, or fills the list and wires the
 * previous and next buttons. Those buttons rewrite the shared start date mdy from the date_np set
 * and launch a new task, so every run reads and writes the same fragment fields.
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
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Adapters.toolappszone_SeatCustomAdapter;
import tool.allcalldetail.livetrainstatus.R;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.toolappszone_HttpHandler;

public class toolappszone_SeatAvailability_Fragment extends Fragment {

    ProgressBar progressBar;
    ListView list;
    /**
     * mdy is the start date sent as the dt parameter; after either page button it holds
     * day-month-year joined by "-", with day and month padded to two digits.
     */
    String src_code, dst_code, cls, mdy, train_code, quota;
    LinearLayout data_ll;
    CardView prev_cv, next_cv;
    /**
     * Keeps every date fetched so far in insertion order with duplicates dropped; it grows on each
     * successful fetch, and only the previous button trims it.
     */
    Set<String> date_np = new LinkedHashSet<>();
    /**
     * Assigned in onCreateView before any task starts, because doInBackground reads the base URL
     * from it.
     */
    SharedPreferences prefs;
    ImageView refresh_img;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; src_code and dst_code must also be non-null, since
        // doInBackground trims them outside its try block.
        Bundle bundle = getArguments();
        cls = bundle.getString("cls");
        mdy = bundle.getString("mdy");
        src_code = bundle.getString("src_code");
        dst_code = bundle.getString("dst_code");
        train_code = bundle.getString("train_code");
        quota = bundle.getString("quota");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.toolappszone_seat_availability_pager_fragment, container, false);

        progressBar = rootView.findViewById(R.id.p1);
        list = rootView.findViewById(R.id.list);
        data_ll = rootView.findViewById(R.id.data_ll);
        prev_cv = rootView.findViewById(R.id.prev_cv);
        next_cv = rootView.findViewById(R.id.next_cv);
        refresh_img = rootView.findViewById(R.id.refresh_img);

        // Refresh repeats the request with the current mdy and filters.
        refresh_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 11 and later the thread-pool executor lets tasks run in parallel; the
                // empty string argument is never read by doInBackground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
                }
                else {
                    new ProgressAsyncTask().execute();
                }
            }
        });
        prefs = getActivity().getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
        }
        else {
            new ProgressAsyncTask().execute();
        }

        return rootView;
    }

    /**
     * Turns a day-month-year string into year-month-day, so a date such as dd-MM-yyyy comes out as
     * yyyy-MM-dd; on a ParseException it prints the trace and returns null, which then lands in
     * sa_date and date_np.
     */
    public String parseDateToyyyyMMdd(String time) {
        String pattern = "dd-MM-yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
        Date date = null;
        String str = null;

        try {
            date = simpleDateFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * One fetch per instance; sa_date and sa_status start empty for each run, and flag records any
     * failure for onPostExecute.
     */
    public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Set when the server returns errorMessage, when the response is null, or when any
         * exception is thrown while parsing.
         */
        boolean flag = false;
        String url;
        ArrayList<String> sa_date = new ArrayList<>();
        ArrayList<String> sa_status = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            refresh_img.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            // An absent "link_seat_avail" preference yields an empty base, leaving only the query
            // string; station codes are trimmed before use.
            url = prefs.getString("link_seat_avail", "") + "?trainNo=" + train_code + "&dt=" + mdy + "&sourceStation=" + src_code.trim() + "&destinationStation=" + dst_code.trim() + "&class=" + cls + "&quota=" + quota;
            System.out.println("xixixi__ URL::::::::::::::::::======== " + url);

            // Returns the response body, or null, which the else branch below treats as a failure.
            String jsonStr = toolappszone_HttpHandler.get(getActivity(), url);
            System.out.println("xixixi__ jsonStr::::::::::::::::::======== " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The warning shows the text before the first "-", so "Seat error - detail"
                    // becomes "Seat error ". Without a "-", indexOf gives -1, substring throws,
                    // and the catch sets flag. The toast is posted to the UI thread because this
                    // code runs on a worker thread.
                    if (jsonObj.has("errorMessage")) {
                        String err_msg = jsonObj.getString("errorMessage");
                        final String err_text = err_msg.substring(0,err_msg.indexOf("-"));
                        final Context activity = getActivity();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.warning(activity, err_text, Toast.LENGTH_LONG).show();
                            }
                        });
                        flag = true;
                    }
                    else {

                        // The clusterStation array must be present, otherwise getJSONArray throws
                        // and the catch sets flag.
                        JSONArray jsonArray_1 = jsonObj.getJSONArray("clusterStation");
                        for (int i = 0; i < jsonArray_1.length(); i++) {
                            JSONObject object = jsonArray_1.getJSONObject(i);
                            String trainNo = object.getString("trainNo");
                            String dt = object.getString("dt");
                            String sourceStation = object.getString("sourceStation");
                            String destinationStation = object.getString("destinationStation");
                        }

                        // Each entry adds one date and one status at the same index, keeping the
                        // two lists aligned for the adapter.
                        JSONArray jsonArray = jsonObj.getJSONArray("seatAvailability");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            sa_date.add(parseDateToyyyyMMdd(object.getString("date")));
                            sa_status.add(object.getString("status"));
                        }
                        // Merges this page's dates into the shared set; dates already seen on an
                        // overlapping page keep their first position.
                        date_np.addAll(sa_date);
                    }
                } catch (final Exception e) {
                    flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - toolappszone_SeatAvailability_Fragment - ").append(url)
                            .append(" - ").append(e.getMessage());
                }
            } else {
                flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("ELSE - JSON NULL - toolappszone_SeatAvailability_Fragment - ").append(url);
            }
            // The result is unused; onPostExecute reads the task's fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Runs on the UI thread, so view changes are allowed here.
                progressBar.setVisibility(View.GONE);

                if (flag) {
                    Toasty.error(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    data_ll.setVisibility(View.GONE);
                    refresh_img.setVisibility(View.VISIBLE);
                } else if (sa_date.size() < 1 || sa_status.size() < 1) {
                    Toasty.error(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                    data_ll.setVisibility(View.GONE);
                    refresh_img.setVisibility(View.VISIBLE);
                } else {
                    refresh_img.setVisibility(View.GONE);

                    list.setAdapter(new toolappszone_SeatCustomAdapter(getActivity(), sa_date, sa_status, cls));

                    // Listeners are set again on every successful run, replacing those from the
                    // previous run.
                    prev_cv.setOnClickListener(new View.OnClickListener() {
              private String dateLast;

              @Override
                        public void onClick(View v) {

                          try {
                              // Needs more than ten dates, meaning at least one page before the
                              // current ten. With 20 dates the loop removes indexes 19 down to 10,
                              // leaving 10; index 9 becomes dateLast and the new start date.
                              if (date_np.size() > 10) {

                                  Collection<String> date_np_al = new ArrayList<>();
                                  date_np_al.addAll(date_np);
                                  System.out.println("DATA--=: date_np_al.size()before::: " + date_np_al.size());
                                  // drop the last ten dates
                                  int size = date_np_al.size();
                                  // Removing from the end keeps the lower indexes valid while the
                                  // loop runs.
                                  for (int i = size - 1; i > size - 11; i--) {
                                      System.out.println("DATA--=: date_np_al_for::: " + i);
                                      ((ArrayList<String>) date_np_al).remove(i);
                                  }
                                  System.out.println("DATA--=: date_np_al.size()after::: " + date_np_al.size());

                                  // Rebuilds the set from the trimmed list so its order stays the
                                  // same.
                                  date_np.removeAll(date_np);
                                  date_np.addAll(date_np_al);
                                  date_np_al.removeAll(date_np_al);

                                  // After the loop, dateLast holds the last remaining date.
                                  for (String s : date_np) {
                                      System.out.println("DATA--=: " + s);
                                      dateLast = s;
                                  }

                                  System.out.println("DATA--=: date_last::: "+dateLast);
                                  // Expects dateLast as year-month-day joined by "-", the format
                                  // parseDateToyyyyMMdd produces. A null or short value throws
                                  // into the catch below.
                                  String[] date_month_year = dateLast.split("-");
                                  String date = date_month_year[2];
                                  String month = date_month_year[1];
                                  String year = date_month_year[0];

                                  System.out.println("DATA--=: date::: " + date);
                                  System.out.println("DATA--=: month::: " + month);
                                  System.out.println("DATA--=: year::: " + year);

                                  // Each part is committed on its own, synchronously, and stored
                                  // unpadded, exactly as split.
                                  prefs.edit().putString("day", date).commit();
                                  prefs.edit().putString("month", month).commit();
                                  prefs.edit().putString("year", year).commit();

                                  // Pads single digits, so "5" becomes "05"; parts split from
                                  // yyyy-MM-dd already have two digits.
                                  if (date.trim().length() < 2) date = "0" + date;
                                  if (month.trim().length() < 2) month = "0" + month;
                                  // The new task reads this mdy when it builds its URL.
                                  mdy = date + "-" + month + "-" + year;

                                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                                      new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"");
                                  }
                                  else {
                                      new ProgressAsyncTask().execute();
                                  }
                              } else {
                                  // Shown when the set holds ten dates or fewer, so there is no
                                  // earlier page to go back to.
                                  Toasty.warning(getActivity(), getResources().getString(R.string.toast_min_avail), Toast.LENGTH_LONG).show();
                              }
                          }
                          catch (Exception e)
                          {
                              // Any failure, such as a null dateLast from an unparsable date, is
                              // shown as its exception text.
                              Toasty.error(getActivity(),e.toString(), Toast.LENGTH_LONG).show();
                          }
                        }
                    });

                    next_cv.setOnClickListener(new View.OnClickListener() {
              private String dateLast;

              @Override
                        public void onClick(View v) {
              try {
                  // Takes the newest date in the set, so the next request starts at the last date
                  // already fetched; the set keeps one copy of that overlapping date.
                  for (String s : date_np) {
                      dateLast = s;
                  }
                  // With an empty set dateLast stays null, the split throws, and the empty catch
                  // below swallows it, so nothing happens.
                  String[] date_month_year = dateLast.split("-");
                  String date = date_month_year[2];
                  String month = date_month_year[1];
                  String year = date_month_year[0];

                  prefs.edit().putString("day", date).commit();
                  prefs.edit().putString("month", month).commit();
                  prefs.edit().putString("year", year).commit();

                  if (date.trim().length() < 2) date = "0" + date;
                  if (month.trim().length() < 2) month = "0" + month;
                  mdy = date + "-" + month + "-" + year;

                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                      new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                  } else {
                      new ProgressAsyncTask().execute();
                  }
              }catch(Exception ee){

              }
                      }
                            });
                    // The data panel is made visible only on this success path; both failure
                    // branches hide it.
                    data_ll.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Exceptions thrown while updating the views are caught here, so a failed update
                // leaves the screen as it was instead of crashing.
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH1 - toolappszone_SeatAvailability_Fragment - ").append(url)
                        .append(" - ").append(e.getMessage());
            }
        }
    }
}
