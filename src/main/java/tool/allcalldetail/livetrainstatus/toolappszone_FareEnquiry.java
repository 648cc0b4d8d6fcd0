/*
 * Lets the user pick a train, a source and a destination, then opens the fare result screen. Train
 * suggestions load from the local database off the UI thread. Choosing a train, or arriving in
 * "st" mode, starts setCustonSrcDstDate. That task fetches the train's stops from the timetable
 * link kept in preferences and falls back to the local database, then limits the station
 * suggestions to those stops. submit checks that each field has the "name - code" form and writes
 * the choice into the shared preferences. It records new searches in history and starts the result
 * activity, and loadRecentSearch lists that history again on every resume.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.ProgressDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Adapters.toolappszone_FareEnquiry_RecentSearchCustomAdapter;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_FareEnquiry;

public class toolappszone_FareEnquiry extends AppCompatActivity {

    /**
     * Holds the timetable link and saved src1/dst1 values. submit and the recent-search handler
     * also write the chosen codes, train name and date here.
     */
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    LinearLayout recent_search_ll, trainno_srcdst_ll;
    toolappszone_NonScrollListView recent_search_lv;
    TextView clear_search;
    /**
     * src and dst are not set in onCreate. setDefaultSrcDst or the schedule task's onPostExecute
     * looks them up, and submit reads them, so one of those must have run before a submit.
     */
    AutoCompleteTextView train_no_name, src, dst;
    /**
     * Filled on a background thread and read only in that task's onPostExecute on the UI thread.
     */
    List<String> train_no_name_array;

    /**
     * Captured once in onCreate, so every search sends the date the screen was opened, not the
     * date of the tap; mMonth keeps Calendar's zero-based month.
     */
    private int mYear, mMonth, mDay;

    /**
     * from_class "" means a plain start, and "st" means the train arrives by extra and its
     * stations load at once. selectedTrain must hold a "name - number" text before
     * setCustonSrcDstDate starts, because the task reads the number from it.
     */
    String train_intent = "", src_intent = "", dst_intent = "", from_class = "", selectedTrain = null;
    toolappszone_History_FareEnquiry history_fareEnquiry;
    boolean isActive;

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isActive = true;
        super.onResume();
        // Reloaded on each resume, so a search saved by submit shows in the list when the user
        // comes back from the result screen.
        loadRecentSearch();
    }

    @Override
    protected void onStart() {
        isActive = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.toolappszone_fare_enquiry);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry1));

        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus",
                MODE_PRIVATE);

        progressDialog = new ProgressDialog(this,
                getResources().getString(R.string.please_wait));
        // Not cancelable by the user; it stays up until a schedule task dismisses it at the end of
        // onPostExecute.
        progressDialog.setCancelable(false);

        try {
            // A missing extra reads as "", and an intent without extras throws, so the catch
            // restores "".
            train_intent = getIntent().getExtras().getString("train", "");
            src_intent = getIntent().getExtras().getString("src", "");
            dst_intent = getIntent().getExtras().getString("dst", "");
            from_class = getIntent().getExtras().getString("from_class", "");
        } catch (Exception e) {
            train_intent = "";
            src_intent = "";
            dst_intent = "";
            from_class = "";
        }

        history_fareEnquiry = new toolappszone_History_FareEnquiry(this);

        recent_search_ll = findViewById(R.id.recent_search_ll);

        trainno_srcdst_ll = findViewById(R.id.trainno_srcdst_ll);
        clear_search = findViewById(R.id.clear_search);

        train_no_name = findViewById(R.id.train_no_name);
        train_no_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (order left, top,
                // right, bottom). With a 600 px wide field and a 48 px icon, a press at x 552 or
                // more clears the text. Returning true consumes that press so the field does not
                // also handle it.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // touch on the right-hand drawable clears the field
                    if (event.getX() >= (train_no_name.getWidth() - train_no_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        train_no_name.getText().clear();

                        return true;
                    }
                }
                return false;
            }
        });

        // Loads every train suggestion without blocking the UI. The database is created, opened,
        // read and closed in doInBackground, and the adapter is bound in onPostExecute on the UI
        // thread. Exceptions in either step are swallowed.
        try {
            new AsyncTask<Void, Void, Void>() {
                private ArrayAdapter arrayAdapter;

                @Override
                protected Void doInBackground(Void... arg0) {

                    try {
                        toolappszone_DataAdapter toolappszoneDataAdapter = new toolappszone_DataAdapter(
                                toolappszone_FareEnquiry.this);
                        toolappszoneDataAdapter.createDatabase();
                        toolappszoneDataAdapter.open();
                        train_no_name_array = toolappszoneDataAdapter.getTrainname();
                        toolappszoneDataAdapter.close();

                    } catch (Exception e) {
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try {

                        arrayAdapter = new ArrayAdapter<String>(
                                toolappszone_FareEnquiry.this,
                                android.R.layout.simple_dropdown_item_1line,
                                train_no_name_array);
                        // A threshold of 1 shows suggestions from the first typed character.
                        train_no_name.setThreshold(1);
                        train_no_name.setAdapter(arrayAdapter);

                        train_no_name
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> adp,
                                                            View arg1, int pos, long arg3) {

                                        // Must be set before the task starts, since doInBackground
                                        // takes the train number from the text after its last
                                        // hyphen.
                                        selectedTrain = adp.getAdapter()
                                                .getItem(pos).toString().trim();

                                        // From API 11 on, executeOnExecutor with
                                        // THREAD_POOL_EXECUTOR runs the task in parallel instead
                                        // of queueing it behind other AsyncTasks on the default
                                        // serial executor. The "" argument is never read by
                                        // doInBackground.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                            new setCustonSrcDstDate().executeOnExecutor(
                                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                                    "");
                                        } else {
                                            new setCustonSrcDstDate().execute();
                                        }
                                    }
                                });

                    } catch (Exception e) {
                    }
                }
            }.execute();
        } catch (Exception e) {
        }

            // An empty train field, or any change in "st" mode, calls setDefaultSrcDst again. That
            // rebinds both station fields and starts a fresh load of all stations each time. The
            // station row is hidden only while the trimmed train text is empty.
            train_no_name.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    if (s.toString().trim().isEmpty() || from_class.equalsIgnoreCase("st")) {
                        setDefaultSrcDst();
                    }

                    if (s.toString().trim().isEmpty()) {
                        trainno_srcdst_ll.setVisibility(View.GONE);
                    } else {
                        trainno_srcdst_ll.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Set after the watcher is registered so the watcher also runs for the incoming value.
            // For an empty value or "st" mode, that is how src and dst first get set up.
            train_no_name.setText(train_intent);

            // In "st" mode no dropdown item is clicked, so the field text itself becomes the
            // selected train and the schedule load starts directly. That text needs the "name -
            // number" form for the task to find the number.
            if (from_class.equalsIgnoreCase("st")) {

                selectedTrain = train_no_name.getText().toString().trim();

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new setCustonSrcDstDate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "");
                } else {
                    new setCustonSrcDstDate().execute();
                }
            }

            // month is zero-based here; the +1 is applied when it is written to preferences.
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @SuppressLint("StaticFieldLeak")
    private void setDefaultSrcDst() {

        src = findViewById(R.id.src);

        if (from_class.equalsIgnoreCase("")) {
            src.setText(prefs.getString("src1", ""));
        }

        src.setOnTouchListener(new View.OnTouchListener() {
            // As for the train field, a press inside the right-hand icon's width clears the text
            // and consumes the touch.
            final int DRAWABLE_RIGHT = 2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (src.getWidth() - src
                            .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                            .width())) {
                        src.getText().clear();

                        return true;
                    }
                }
                return false;
            }
        });

        dst = findViewById(R.id.dst);

        if (from_class.equalsIgnoreCase("")) {
            dst.setText(prefs.getString("dst1", ""));
        }

        dst.setOnTouchListener(new View.OnTouchListener() {
            final int DRAWABLE_RIGHT = 2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (dst.getWidth() - dst
                            .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                            .width())) {
                        dst.getText().clear();

                        return true;
                    }
                }
                return false;
            }
        });

        if (from_class.equalsIgnoreCase("")) {
            src.setText(src_intent);
            dst.setText(dst_intent);
        }

        // Station rows come back as [name, code] pairs. One adapter built from them serves both
        // fields, so their suggestion lists are identical. A failure while reading leaves the list
        // partial or empty without any message.
        try {
            new AsyncTask<Void, Void, Void>() {
                private ArrayAdapter arrayAdapter;
                List<String> station = new ArrayList<String>();

                @Override
                protected Void doInBackground(Void... arg0) {

                    try {
                        toolappszone_DataAdapter toolappszoneDataAdapter = new toolappszone_DataAdapter(
                                toolappszone_FareEnquiry.this);
                        toolappszoneDataAdapter.createDatabase();
                        toolappszoneDataAdapter.open();

                        ArrayList<ArrayList<String>> arrayList = toolappszoneDataAdapter
                                .get_station_names();

                        // A row ["Central", "ABC"] becomes "Central - ABC", the form that submit
                        // later splits at its last hyphen.
                        for (int i = 0; i < arrayList.size(); i++) {
                            station.add(arrayList.get(i).get(0) + " - "
                                    + arrayList.get(i).get(1));
                        }

                    } catch (Exception e) {
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try {

                        arrayAdapter = new ArrayAdapter<String>(
                                toolappszone_FareEnquiry.this,
                                android.R.layout.simple_dropdown_item_1line,
                                station);
                        src.setThreshold(1);
                        src.setAdapter(arrayAdapter);

                        dst.setThreshold(1);
                        dst.setAdapter(arrayAdapter);

                    } catch (Exception e) {
                    }
                }
            }.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the recent-search section from the history store. The section shows only when at
     * least one row exists. Tapping a row repeats that search, and the clear link wipes the
     * history and calls this method again to refresh.
     */
    private void loadRecentSearch() {

        // allData is final so the click handler can read the same rows the adapter shows; a
        // position maps straight to a row.
        final ArrayList<ArrayList<String>> allData = history_fareEnquiry.getAllData();

        if (allData.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }

        recent_search_lv = findViewById(R.id.recent_search_lv);
        recent_search_lv.setAdapter(new toolappszone_FareEnquiry_RecentSearchCustomAdapter(this, allData));

        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // In each row, index 1 is the source text, 2 the destination text and 3 the train
                // text. These are the raw "name - code" strings submit passes to addData in that
                // order.
                String tn_name = allData.get(pos).get(3);
                String src_code = allData.get(pos).get(1);
                String dst_code = allData.get(pos).get(2);

                // The code is whatever follows the last hyphen, trimmed. "Central - ABC" gives
                // "ABC", and text without a hyphen gives lastIndexOf -1, so the whole trimmed
                // text.
                src_code = src_code.substring(src_code.lastIndexOf("-") + 1, src_code.length()).trim();
                dst_code = dst_code.substring(dst_code.lastIndexOf("-") + 1, dst_code.length()).trim();
                String tn_code = tn_name.substring(tn_name.lastIndexOf("-") + 1, tn_name.length()).trim();
                // The name is the part before the last hyphen, so "Some Express - 12345" gives
                // "Some Express".
                String train_name = tn_name.substring(0, tn_name.lastIndexOf("-")).trim();

                // Same keys and constant "yes"/"seat" values as submit, so a search repeated from
                // history leaves the preferences just as a fresh one would. Each edit is committed
                // on its own, synchronously.
                prefs.edit().putString("srccode", src_code).commit();
                prefs.edit().putString("dstcode", dst_code).commit();
                prefs.edit().putString("traincode", tn_code).commit();
                prefs.edit().putString("trainname", train_name).commit();
                prefs.edit().putString("day", String.valueOf(mDay)).commit();
                // Calendar months start at 0, so a stored mMonth of 2 is written as "3".
                prefs.edit().putString("month", String.valueOf(mMonth + 1)).commit();
                prefs.edit().putString("year", String.valueOf(mYear)).commit();
                prefs.edit().putString("withclass", "yes").commit();
                prefs.edit().putString("tag", "seat").commit();

                // The three codes travel both as extras and in preferences.
                Intent intent = new Intent(toolappszone_FareEnquiry.this, toolappszone_FareEnquiryResult.class);
                intent.putExtra("src_code", src_code.trim());
                intent.putExtra("dst_code", dst_code.trim());
                intent.putExtra("train_code", tn_code.trim());
                startActivity(intent);
            }
        });

        // Replaces any listener set by an earlier call. After a successful delete the reload finds
        // no rows and hides the section; on failure a toast shows and the list is left as it was.
        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (history_fareEnquiry.deleteAllData()) {
                    loadRecentSearch();
                } else {
                    Toasty.error(toolappszone_FareEnquiry.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Checks the three fields in order and stops at the first problem with a warning toast. Only
     * when all pass does it save the choice and open the result screen.
     */
    public void submit(View view) {

        String tn_name = train_no_name.getText().toString().trim();

        // The train text must contain a hyphen, which the "name - number" suggestions do. A bare
        // typed number such as "12345" is rejected here.
        if (!tn_name.contains("-")) {
            Toasty.warning(toolappszone_FareEnquiry.this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
        } else if (src.getText().toString().length() <2 || dst.getText().toString().length() <2) {
            Toasty.warning(toolappszone_FareEnquiry.this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
        } else if (!src.getText().toString().trim().contains("-") || !dst.getText().toString().trim().contains("-")){
            Toasty.warning(toolappszone_FareEnquiry.this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
        }
        else {

            // "Central - ABC" yields "ABC". train_code and train_name split the train text the
            // same way: "Some Express - 12345" gives "12345" and "Some Express".
            String src_code = src.getText().toString().substring(src.getText().toString().lastIndexOf("-") + 1, src.getText().toString().length()).trim();
            String dst_code = dst.getText().toString().substring(dst.getText().toString().lastIndexOf("-") + 1, dst.getText().toString().length()).trim();
            String train_code = tn_name.substring(tn_name.lastIndexOf("-") + 1, tn_name.length()).trim();

            String train_name = tn_name.substring(0, tn_name.lastIndexOf("-")).trim();

            // Written before the history save and the activity launch, with the date captured in
            // onCreate.
            prefs.edit().putString("srccode", src_code).commit();
            prefs.edit().putString("dstcode", dst_code).commit();
            prefs.edit().putString("traincode", train_code).commit();
            prefs.edit().putString("trainname", train_name).commit();
            prefs.edit().putString("day", String.valueOf(mDay)).commit();
            prefs.edit().putString("month", String.valueOf(mMonth + 1)).commit();
            prefs.edit().putString("year", String.valueOf(mYear)).commit();
            prefs.edit().putString("withclass", "yes").commit();
            prefs.edit().putString("tag", "seat").commit();

            // saving in sqlite
            if (!history_fareEnquiry.ifAlreadyExists(src.getText().toString(), dst.getText().toString(), tn_name)) {
                try {
                    history_fareEnquiry.addData(src.getText().toString(), dst.getText().toString(), tn_name);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The codes are trimmed once more before being passed as extras.
            Intent intent = new Intent(this, toolappszone_FareEnquiryResult.class);
            intent.putExtra("src_code", src_code.trim());
            intent.putExtra("dst_code", dst_code.trim());
            intent.putExtra("train_code", train_code.trim());
            startActivity(intent);
        }
    }

    // background thread

    private class setCustonSrcDstDate extends AsyncTask<String, Integer, String> {

        /**
         * setCustonSrcDstDate shows the shared progress dialog, then builds the stop list and
         * running days for selectedTrain. It tries the online timetable first and the local
         * database second. On the UI thread it then binds either those stops, or every station
         * when both sources failed, as suggestions for src and dst. arrayAdapter holds whichever
         * list is bound.
         */
        private ArrayAdapter arrayAdapter;
        /**
         * Collects "name - code" for each stop of the train in schedule order; it is shown only
         * when data_flag ends false.
         */
        ArrayList<String> station_data = new ArrayList<String>();

        /**
         * Filled from whichever source answered. They start false and are set only for days the
         * source marks as running.
         */
        boolean sun = false, mon = false, tue = false, wed = false, thu = false,
                fri = false, sat = false;
        /**
         * true after a failed or empty online fetch, which triggers the database fallback. If it
         * is still true at onPostExecute, every station is offered instead of the train's stops.
         */
        boolean data_flag = false;

        private HitBuilders.EventBuilder eventBuilder2;

        String url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Several tasks may run at once and share one dialog, so it is shown only if not
            // already up; the first task to finish dismisses it.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {

                // "Some Express - 12345" gives "12345". A null selectedTrain throws here and ends
                // in the outermost catch with data_flag set.
                String trainno = selectedTrain.substring(selectedTrain.lastIndexOf("-") + 1,
                        selectedTrain.length()).trim();

                toolappszone_DataAdapter toolappszoneDataAdapter;

                // If the adapter cannot be built, the task returns before both the online fetch
                // and the fallback, so onPostExecute offers the full station list.
                try {
                    toolappszoneDataAdapter = new toolappszone_DataAdapter(
                            toolappszone_FareEnquiry.this);
                } catch (Exception e) {
                    data_flag = true;

                    new HitBuilders.EventBuilder(
                            toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);

                    return null;
                }

                try {

                    toolappszoneDataAdapter.createDatabase();
                    toolappszoneDataAdapter.open();

                    // The stored link's text chooses one of two response formats; they also differ
                    // in query name, trainNo versus trainNum.
                    if (prefs.getString("link_timetable", "").contains("confirmtkt")) {

                        url = prefs.getString("link_timetable", "")
                                + "?trainNo=" + trainno;

                        // Making a request to url and getting response
                        String jsonStr = toolappszone_HttpHandler.get(toolappszone_FareEnquiry.this, url);

                        if (jsonStr != null) {
                            JSONObject jsonObj = new JSONObject(jsonStr);

                            // First format: a "Schedule" array whose entries carry "StationCode".
                            // Each code is looked up in the local database for its display name.
                            JSONArray schedulingArray = jsonObj
                                    .getJSONArray("Schedule");
                            for (int s = 0; s < schedulingArray.length(); s++) {
                                JSONObject st1 = schedulingArray
                                        .getJSONObject(s);

                                String station_code = st1.getString(
                                        "StationCode").trim();

                                String station_name = toolappszoneDataAdapter
                                        .getStationnameByCode(station_code);

                                station_data.add(station_name + " - "
                                        + st1.getString("StationCode").trim());
                            }

                            // "DaysOfRun" holds one boolean per day under "Sun" to "Sat"; a
                            // missing key throws and leads to the catch below.
                            JSONObject dayOfRunning = jsonObj.getJSONObject("DaysOfRun");

                            if (dayOfRunning != null) {
                                if (dayOfRunning.getBoolean("Sun")) {
                                    sun = true;
                                }
                                if (dayOfRunning.getBoolean("Mon")) {
                                    mon = true;
                                }
                                if (dayOfRunning.getBoolean("Tue")) {
                                    tue = true;
                                }
                                if (dayOfRunning.getBoolean("Wed")) {
                                    wed = true;
                                }
                                if (dayOfRunning.getBoolean("Thu")) {
                                    thu = true;
                                }
                                if (dayOfRunning.getBoolean("Fri")) {
                                    fri = true;
                                }
                                if (dayOfRunning.getBoolean("Sat")) {
                                    sat = true;
                                }
                            }

                        } else {
                            // A null response sets the flag so the database fallback below runs.
                            data_flag = true;
                            eventBuilder2 = new HitBuilders.EventBuilder(
                                    toolappszone_Constants.CATEGORY,
                                    toolappszone_Constants.ACTION_EXCEPTION);
                        }

                    } else {

                        url = prefs.getString("link_timetable", "")
                                + "?trainNum=" + trainno;

                        // Making a request to url and getting response
                        String jsonStr = toolappszone_HttpHandler.get(toolappszone_FareEnquiry.this, url);

                        if (jsonStr != null) {
                            JSONObject jsonObj = new JSONObject(jsonStr);

                            // The part after the first ": " is split on spaces, so "Runs: Mon Wed
                            // Fri" sets mon, wed and fri. Tokens that are not day names are
                            // ignored. Text without ": " has no index 1 and throws into the catch
                            // below.
                            String dayslist = jsonObj.getString("daysRunning").split(": ")[1];
                            String[] daystring = dayslist.split(" ");
                            for (int i = 0; i < daystring.length; i++) {
                                if (daystring[i].trim().equalsIgnoreCase("Mon")) {
                                    mon = true;
                                } else if (daystring[i].trim().equalsIgnoreCase(
                                        "Tue")) {
                                    tue = true;
                                } else if (daystring[i].trim().equalsIgnoreCase(
                                        "Wed")) {
                                    wed = true;
                                } else if (daystring[i].trim().equalsIgnoreCase(
                                        "Thu")) {
                                    thu = true;
                                } else if (daystring[i].trim().equalsIgnoreCase(
                                        "Fri")) {
                                    fri = true;
                                } else if (daystring[i].trim().equalsIgnoreCase(
                                        "Sat")) {
                                    sat = true;
                                } else if (daystring[i].trim().equalsIgnoreCase(
                                        "Sun")) {
                                    sun = true;
                                }
                            }

                            // Second format: each "scheduleData" entry names its station with the
                            // code in parentheses.
                            JSONArray schedulingArray = jsonObj.getJSONArray("scheduleData");

                            for (int s = 0; s < schedulingArray.length(); s++) {
                                JSONObject st1 = schedulingArray.getJSONObject(s);

                                String station = st1.getString("stationName");
                                // The code is taken from between the last "(" and the last ")", so
                                // "Central Station (ABC)" gives "ABC".
                                String station_code = station.substring(station.lastIndexOf("(") + 1,
                                        station.lastIndexOf(")")).trim();

                                String station_name = toolappszoneDataAdapter.getStationnameByCode(station_code);

                                station_data.add(station_name + " - " + station_code);
                            }

                        } else {
                            data_flag = true;

                            eventBuilder2 = new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        }
                    }

                } catch (Exception e) {
                    // Any exception in either online branch sets the flag and returns at once. The
                    // database fallback is then skipped, and any stops already collected are
                    // ignored by onPostExecute.
                    data_flag = true;

                    new HitBuilders.EventBuilder(
                            toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);

                    return null;
                }

                try {

                    // fall back to the local database when the online schedule was unavailable
                    if (data_flag) {

                        // Clears the flag and the day values so only what the database gives
                        // counts. If the fallback throws, the flag is set again and onPostExecute
                        // offers every station.
                        data_flag = false;

                        sun = false;
                        mon = false;
                        tue = false;
                        wed = false;
                        thu = false;
                        fri = false;
                        sat = false;

                        // From the train's detail row, index 4 is the running-days string and
                        // index 0 the train id.
                        ArrayList<String> details = toolappszoneDataAdapter
                                .get_trainDetails(trainno);

                        String trainDays = details.get(4).trim();
                        // Split behind a leading blank, indices 1 to 7 are read below as Monday
                        // through Sunday, one "Y" or other character per day.
                        String[] days = (" " + trainDays).split("");

                        if (days[1].trim().equalsIgnoreCase("Y")) {
                            mon = true;
                        }
                        if (days[2].trim().equalsIgnoreCase("Y")) {
                            tue = true;
                        }
                        if (days[3].trim().equalsIgnoreCase("Y")) {
                            wed = true;
                        }
                        if (days[4].trim().equalsIgnoreCase("Y")) {
                            thu = true;
                        }
                        if (days[5].trim().equalsIgnoreCase("Y")) {
                            fri = true;
                        }
                        if (days[6].trim().equalsIgnoreCase("Y")) {
                            sat = true;
                        }
                        if (days[7].trim().equalsIgnoreCase("Y")) {
                            sun = true;
                        }

                        // The id fetches the train's stops; each stop row's first entry is a
                        // station code, turned into "name - code" like the online path.
                        String train_id = details.get(0).trim();

                        ArrayList<ArrayList<String>> stations = toolappszoneDataAdapter
                                .get_trainstationidAndTime(train_id);

                        for (int i = 0; i < stations.size(); i++) {
                            String st2 = stations.get(i).get(0);
                            String station_name = toolappszoneDataAdapter
                                    .getStationnameByCode(st2);
                            station_data.add(station_name + " - " + st2);
                        }

                    }

                } catch (Exception e) {
                    data_flag = true;

                    new HitBuilders.EventBuilder(
                            toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                }

            } catch (Exception e) {
                // Catches failures outside the inner blocks, such as a null or malformed
                // selectedTrain.
                data_flag = true;
                new HitBuilders.EventBuilder(
                        toolappszone_Constants.CATEGORY,
                        toolappszone_Constants.ACTION_EXCEPTION);

                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Both fields are emptied so stations typed for an earlier train do not stay, and the
            // clear-on-icon touch handlers are attached again to the looked-up views.
            src = findViewById(R.id.src);
            src.setText("");
            src.setOnTouchListener(new View.OnTouchListener() {
                final int DRAWABLE_RIGHT = 2;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getX() >= (src.getWidth() - src
                                .getCompoundDrawables()[DRAWABLE_RIGHT]
                                .getBounds().width())) {
                            src.getText().clear();

                            return true;
                        }
                    }
                    return false;
                }
            });

            dst = findViewById(R.id.dst);
            dst.setText("");
            dst.setOnTouchListener(new View.OnTouchListener() {
                final int DRAWABLE_RIGHT = 2;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getX() >= (dst.getWidth() - dst
                                .getCompoundDrawables()[DRAWABLE_RIGHT]
                                .getBounds().width())) {
                            dst.getText().clear();

                            return true;
                        }
                    }
                    return false;
                }
            });

            // When no stop list could be built, every station is read from the database here on
            // the UI thread, and the full list is offered just as setDefaultSrcDst offers it.
            if (data_flag) {
                try {
                    toolappszone_DataAdapter toolappszoneDataAdapter = new toolappszone_DataAdapter(
                            toolappszone_FareEnquiry.this);
                    toolappszoneDataAdapter.createDatabase();
                    toolappszoneDataAdapter.open();
                    ArrayList<ArrayList<String>> arrayList = toolappszoneDataAdapter
                            .get_station_names();

                    List<String> station = new ArrayList<String>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        station.add(arrayList.get(i).get(0) + " - "
                                + arrayList.get(i).get(1));
                    }

                    arrayAdapter = new ArrayAdapter<String>(
                            toolappszone_FareEnquiry.this,
                            android.R.layout.simple_dropdown_item_1line,
                            station);
                    src.setThreshold(1);
                    src.setAdapter(arrayAdapter);

                    dst.setThreshold(1);
                    dst.setAdapter(arrayAdapter);

                } catch (Exception e) {
                    new HitBuilders.EventBuilder(
                            toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                }
            } else {
                try {

                    // On success, suggestions are limited to the selected train's own stops,
                    // shared by both fields.
                    arrayAdapter = new ArrayAdapter<String>(
                            toolappszone_FareEnquiry.this,
                            android.R.layout.simple_dropdown_item_1line,
                            station_data);
                    src.setThreshold(1);
                    src.setAdapter(arrayAdapter);

                    dst.setThreshold(1);
                    dst.setAdapter(arrayAdapter);

                } catch (Exception e) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            // Dismissed here on every path, including after the fallback and after a binding
            // error.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button closes this screen instead of navigating elsewhere.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
