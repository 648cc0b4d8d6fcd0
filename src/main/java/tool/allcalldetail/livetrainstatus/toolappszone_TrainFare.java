/*
 * Collects a train, a source and destination station, an optional journey date, a class and a
 * quota, then opens toolappszone_FareQueryResult with them as extras and records the search in the
 * fare history. Train suggestions come from the local database. Picking a train starts
 * setCustonSrcDstDate, which fetches that train's timetable from the URL stored under
 * "link_timetable". It narrows the station suggestions to the train's route and records its
 * running days, which the date picker then highlights. If the fetch fails it falls back to the
 * local database's route or to every station. onDateSet fills mDay, mMonth and mYear, the class
 * and quota dialogs fill spn_class_pos and spn_quota_pos, and submit reads all of them. Past
 * searches are listed, and tapping one relaunches the result screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Adapters.toolappszone_FareEnquiry_RecentSearchCustomAdapter;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_Fare;

/**
 * The activity is also the date picker's listener, so every DatePickerDialog built here reports
 * its choice through onDateSet below.
 */
public class toolappszone_TrainFare extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Non-cancelable spinner shown while the timetable task runs, so the route fields are not
     * edited mid-load.
     */
    ProgressDialog progressDialog;
    /**
     * from_class "st" means the screen was opened with a train already chosen: the route is
     * fetched at once and every edit of the train field resets the stations. An empty from_class
     * lets setDefaultSrcDst prefill the stations. selectedTrain stays null until a train is picked
     * or passed in.
     */
    String dst_intent = "", from_class = "", selectedTrain = null;
    /**
     * -1 means nothing chosen yet; submit refuses to continue while either is negative, and
     * otherwise uses them as indexes into cls and qouta.
     */
    int spn_class_pos = -1, spn_quota_pos = -1;
    /**
     * Value arrays parallel to the label arrays shown in the dialogs, so the dialog position picks
     * the code sent on.
     */
    String[] qouta, cls;
    /**
     * src and dst are not bound in onCreate; they stay null until setDefaultSrcDst or
     * onPostExecute runs findViewById for them.
     */
    AutoCompleteTextView src, dst, train_no_name, spn_class, spn_quota;
    SharedPreferences prefs;
    /**
     * Reused by setDefaultSrcDst, which clears and refills it each time it runs.
     */
    List<String> station = new ArrayList<>();
    String src_intent = "";
    List<String> train_no_name_array;
    /**
     * Start at today's date in onCreate and are overwritten by onDateSet; mMonth is zero-based, as
     * Calendar months are.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    AutoCompleteTextView datepick;
    String train_intent = "";
    toolappszone_History_Fare history_fare;
    LinearLayout recent_search_ll;
    toolappszone_NonScrollListView recent_search_lv;
    TextView clear_search;
    /**
     * Holds the class labels first and is then reassigned to the quota labels, so the class dialog
     * works from the strArr copy and the quota dialog reads this field when clicked.
     */
    private String[] stringArray;
    boolean isActive;

    @Override
    protected void onDestroy() {
        // isActive is true between onStart or onResume and the next onPause, onStop or onDestroy.
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isActive = true;
        super.onResume();
        // Reloaded on every resume, so a search that submit added shows up after returning from
        // the result screen.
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
        setContentView(R.layout.toolappszone_activity_fare);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_details));
        // Private preferences that supply the saved stations "src1" and "dst1" and the timetable
        // endpoint "link_timetable".
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this, getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        // This first listener offers any date from today on, with nothing highlighted.
        // onPostExecute replaces it with one that highlights the train's running days.
        datepick = findViewById(R.id.date);
        datepick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(toolappszone_TrainFare.this, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                // The minimum is today, so days before today cannot be chosen.
                datePickerDialog.setMinDate(Calendar.getInstance(Locale.ENGLISH));
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

            }
        });

        // A missing extra reads as "", and an intent without extras (the side menu's) throws, so
        // the catch restores "".
        try {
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

        history_fare = new toolappszone_History_Fare(this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);

        train_no_name = findViewById(R.id.train_no_name);
        // A press whose x falls inside the rightmost drawable-width strip clears the field. With a
        // width of 400 and a drawable 48 wide, any x of 352 or more clears it. Returning true
        // consumes the press so it does nothing else. The field needs a right-hand compound
        // drawable for this check to work.
        train_no_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (train_no_name.getWidth() - train_no_name.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        train_no_name.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        try {
            // createDatabase runs before open, the same order every database use in this screen
            // follows.
            toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(this);
            mDbHelper.createDatabase();
            mDbHelper.open();
            train_no_name_array = mDbHelper.getTrainname();
            mDbHelper.close();

            ArrayAdapter<String> adapt2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, train_no_name_array);
            // A threshold of 1 shows suggestions after the first typed character.
            train_no_name.setThreshold(1);
            train_no_name.setAdapter(adapt2);
            train_no_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Takes the full suggestion text; doInBackground later cuts the train number
                    // from what follows its last "-".
                    selectedTrain = parent.getAdapter().getItem(position).toString().trim();
                    // On API 11 and above the task goes to the thread pool so it does not queue
                    // behind other AsyncTasks on the serial executor; older versions only have
                    // execute.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new setCustonSrcDstDate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    else new setCustonSrcDstDate().execute();
                }
            });
        } catch (Exception e) {
            // If this fails, the train field has no suggestions, but the text watcher below is
            // still attached.
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            String message = "CATCH - toolappszone_TrainFare - onCreate - toolappszone_DataAdapter - " + e.getMessage();
        }
        // The watcher is attached before setText(train_intent), because that setText also notifies
        // watchers. With an empty train extra, or with from_class "st", that first call runs
        // setDefaultSrcDst, which binds src and dst.
        train_no_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied train field, or any edit when opened with "st", resets stations and
                // date because the old route no longer applies.
                if (s.toString().trim().isEmpty() || from_class.equalsIgnoreCase("st")) {
                    setDefaultSrcDst();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        train_no_name.setText(train_intent);

        // With a train passed in, the intent text is treated as the picked train and its route is
        // fetched without waiting for a dropdown choice.
        if (from_class.equalsIgnoreCase("st")) {
            selectedTrain = train_no_name.getText().toString().trim();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new setCustonSrcDstDate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            else new setCustonSrcDstDate().execute();
        }

        cls = getResources().getStringArray(R.array.class_arrayValues);
        stringArray = getResources().getStringArray(R.array.class_arrays);
        // Only the first eight class labels are offered, so class_arrays needs at least eight
        // entries. The chosen position indexes cls in submit.
        final String[] strArr = {stringArray[0], stringArray[1], stringArray[2], stringArray[3], stringArray[4], stringArray[5], stringArray[6], stringArray[7]};

        spn_class = (AutoCompleteTextView) findViewById(R.id.spinnerclass);
        spn_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(toolappszone_TrainFare.this);
                builder1.setTitle(getResources().getString(R.string.select_class));
                builder1.setItems(strArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int item) {
                        // Label and position are stored together; submit sends cls[spn_class_pos],
                        // not the label text.
                        spn_class.setText(strArr[item]);
                        spn_class_pos = item;
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        qouta = getResources().getStringArray(R.array.quota_seat_arrayValues);
        stringArray = getResources().getStringArray(R.array.quota_seat_arrays);
        spn_quota = (AutoCompleteTextView) findViewById(R.id.spinnerquota);
        spn_quota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(toolappszone_TrainFare.this);
                builder1.setTitle(getResources().getString(R.string.select_quota));
                // stringArray is read when the dialog opens, and by then it holds the quota labels
                // assigned above.
                builder1.setItems(stringArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int item) {
                        spn_quota.setText(stringArray[item]);
                        spn_quota_pos = item;
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        // These are only sent by submit when the date field has text, and in this code only
        // onDateSet puts text there after setting them.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Binds the station fields and gives them suggestions from every station in the local
     * database, so they work before any route is known.
     */
    private void setDefaultSrcDst() {
        src = findViewById(R.id.src);
        // Only when no from_class was given does the saved station prefill the field. The intent
        // extras applied further down then replace it, even when the extra is empty.
        if (from_class.equalsIgnoreCase(""))
            src.setText(prefs.getString("src1", ""));
        // Setting the listener again on each call replaces the earlier one; the clear-on-icon rule
        // matches the train field.
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        src.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        dst = findViewById(R.id.dst);
        if (from_class.equalsIgnoreCase(""))
            dst.setText(prefs.getString("dst1", ""));
        dst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Same clear-on-icon rule as the source field.
                    if (event.getX() >= (dst.getWidth() - dst.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        dst.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        // Intent extras are applied last, so they take precedence over the saved preferences.
        if (from_class.equalsIgnoreCase("")) {
            src.setText(src_intent);
            dst.setText(dst_intent);
        }

        // The date is cleared because it may not suit the newly chosen train; mDay, mMonth and
        // mYear keep old values but submit ignores them while the field is empty.
        datepick.setText("");

        try {
            toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(toolappszone_TrainFare.this);
            mDbHelper.createDatabase();
            mDbHelper.open();
            ArrayList<ArrayList<String>> station_data = mDbHelper.get_station_names();

            // Each row's first and second columns are joined with " - ", the same shape as route
            // entries, which is what submit's "-" check expects.
            station.clear();
            for (int i = 0; i < station_data.size(); i++) {
                station.add(station_data.get(i).get(0) + " - " + station_data.get(i).get(1));
            }
            // One adapter is shared by both fields, so source and destination offer the same list.
            // If an exception occurs, the fields keep whatever adapter they had.
            ArrayAdapter<String> adapt2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, station);
            src.setThreshold(1);
            src.setAdapter(adapt2);
            dst.setThreshold(1);
            dst.setAdapter(adapt2);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the picked train's route and running days off the main thread. It leaves the results
     * in its own fields for onPostExecute, and the String result stays unused.
     */
    private class setCustonSrcDstDate extends AsyncTask<String, Integer, String> {
        /**
         * True when no route could be built; onPostExecute then offers every station instead of
         * the route.
         */
        boolean data_flag = false;

        ArrayList<String> station_data = new ArrayList<String>();
        boolean sun = false, mon = false, tue = false, wed = false, thu = false, fri = false, sat = false;

        protected void onPreExecute() {
            super.onPreExecute();
            // The guard avoids a second show when a task starts while another one's dialog is
            // still up.
            if (!progressDialog.isShowing()) progressDialog.show();

        }

        protected String doInBackground(String... uri) {
            String jsonStr = "";
            try {
                // The text after the last "-" is the train number, so "Some Express - 12345" gives
                // "12345". Without any "-", lastIndexOf returns -1 and the whole string is used.
                String train_no = selectedTrain.substring(selectedTrain.lastIndexOf("-") + 1, selectedTrain.length()).trim();
                toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(toolappszone_TrainFare.this);
                mDbHelper.createDatabase();
                mDbHelper.open();
                String url;
                // The two endpoints return different JSON. This branch, for URLs without
                // "confirmtkt", sends trainNum and reads daysRunning and scheduleData.
                if (!prefs.getString("link_timetable", "").contains("confirmtkt")) {
                    url = prefs.getString("link_timetable", "") + "?trainNum=" + train_no;
                    jsonStr = toolappszone_HttpHandler.get(toolappszone_TrainFare.this, url);
                    if (jsonStr != null) {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // The text after ": " is split on spaces, so "Runs On: Mon Wed Fri" sets
                        // mon, wed and fri. Unknown tokens are ignored, and text without ": "
                        // throws into the outer catch, which sets data_flag.
                        String days[] = jsonObj.getString("daysRunning").split(": ")[1].split(" ");
                        for (int i = 0; i < days.length; i++) {
                            if (days[i].trim().equalsIgnoreCase("Mon")) {
                                mon = true;
                            } else if (days[i].trim().equalsIgnoreCase("Tue")) {
                                tue = true;
                            } else if (days[i].trim().equalsIgnoreCase("Wed")) {
                                wed = true;
                            } else if (days[i].trim().equalsIgnoreCase("Thu")) {
                                thu = true;
                            } else if (days[i].trim().equalsIgnoreCase("Fri")) {
                                fri = true;
                            } else if (days[i].trim().equalsIgnoreCase("Sat")) {
                                sat = true;
                            } else if (days[i].trim().equalsIgnoreCase("Sun")) {
                                sun = true;
                            }
                        }
                        JSONArray schedule_row = jsonObj.getJSONArray("scheduleData");
                        for (int i = 0; i < schedule_row.length(); i++) {
                            JSONObject c = schedule_row.getJSONObject(i);
                            String station_code = c.getString("stationName");
                            // The code is taken from inside the last pair of parentheses, so "Some
                            // Station (ABC)" gives "ABC". The list entry becomes the local name
                            // for ABC, then " - ABC".
                            station_code = station_code.substring(station_code.lastIndexOf("(") + 1, station_code.lastIndexOf(")")).trim();
                            station_data.add(mDbHelper.getStationnameByCode(station_code) + " - " + station_code);
                        }
                    } else {
                        data_flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String message = "ELSE 2 - toolappszone_TrainFare - " + url;
                    }
                    // This branch returns here, so it never reaches the local-database fallback; a
                    // null response only sets data_flag, and onPostExecute then lists every
                    // station.
                    return null;
                }
                // The other endpoint takes trainNo and returns a "Schedule" array with a
                // StationCode in each entry and a "DaysOfRun" object of booleans.
                url = prefs.getString("link_timetable", "") + "?trainNo=" + train_no;
                try {
                    jsonStr = toolappszone_HttpHandler.get(toolappszone_TrainFare.this, url);
                    if (jsonStr != null) {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray schedule_row = jsonObj.getJSONArray("Schedule");
                        for (int i = 0; i < schedule_row.length(); i++) {
                            JSONObject c = schedule_row.getJSONObject(i);
                            station_data.add(mDbHelper.getStationnameByCode(c.getString("StationCode").trim()) + " - " + c.getString("StationCode").trim());
                        }
                        // Running days are read in their own try, so a missing DaysOfRun keeps the
                        // route and only leaves every day false, which means no highlights.
                        try {
                            JSONObject days_run = jsonObj.getJSONObject("DaysOfRun");
                            if (days_run != null) {
                                if (days_run.getBoolean("Sun")) sun = true;
                                if (days_run.getBoolean("Mon")) mon = true;
                                if (days_run.getBoolean("Tue")) tue = true;
                                if (days_run.getBoolean("Wed")) wed = true;
                                if (days_run.getBoolean("Thu")) thu = true;
                                if (days_run.getBoolean("Fri")) fri = true;
                                if (days_run.getBoolean("Sat")) sat = true;
                            }
                        } catch (Exception e) {
                            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                            String message = "CATCH - toolappszone_TrainFare - doInBackground 1 - " + e.getMessage();
                        }
                    } else {
                        data_flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String message = "ELSE 1 - toolappszone_TrainFare - " + url;
                    }
                } catch (Exception e) {
                    data_flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    String message = "CATCH - toolappszone_TrainFare - " + url + " - " + e.getMessage();
                    return null;
                }
                // No timetable from the server: fall back to the local database
                if (data_flag) {
                    // Cleared first, so a successful local lookup ends with data_flag false and
                    // the route in use.
                    data_flag = false;
                    try {
                        // Reset so that only the local mask decides the running days.
                        sun = false;
                        mon = false;
                        tue = false;
                        wed = false;
                        thu = false;
                        fri = false;
                        sat = false;
                        // Item 4 of the train details is the running-day mask and item 0 is the
                        // train id used for the route lookup.
                        List stdata = mDbHelper.get_trainDetails(train_no);
                        String daterunmask = ((String) stdata.get(4)).trim();
                        // The mask is split behind a leading blank, so the result is read at
                        // indices 1 to 7, in the order Monday through Sunday, and a "Y" at an index
                        // marks that day. If the array is shorter than 8, the exception goes to the
                        // catch below, which sets data_flag again.
                        String[] daysofrun = (" " + daterunmask).split("");
                        if (daysofrun[1].trim().equalsIgnoreCase("Y")) {
                            mon = true;
                        }
                        if (daysofrun[2].trim().equalsIgnoreCase("Y")) {
                            tue = true;
                        }
                        if (daysofrun[3].trim().equalsIgnoreCase("Y")) {
                            wed = true;
                        }
                        if (daysofrun[4].trim().equalsIgnoreCase("Y")) {
                            thu = true;
                        }
                        if (daysofrun[5].trim().equalsIgnoreCase("Y")) {
                            fri = true;
                        }
                        if (daysofrun[6].trim().equalsIgnoreCase("Y")) {
                            sat = true;
                        }
                        if (daysofrun[7].trim().equalsIgnoreCase("Y")) {
                            sun = true;
                        }

                        stdata = mDbHelper.get_trainDetails(train_no);
                        String tid = ((String) stdata.get(0)).trim();
                        // Each row's first column is a station code on the train's route, turned
                        // into the same "name - code" form as the server path.
                        ArrayList<ArrayList<String>> tstid_times = mDbHelper.get_trainstationidAndTime(tid);
                        for (int i = 0; i < tstid_times.size(); i++) {
                            String station_code = tstid_times.get(i).get(0);
                            station_data.add(mDbHelper.getStationnameByCode(station_code) + " - " + station_code);
                        }
                    } catch (Exception e) {
                        data_flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        String message = "CATCH - toolappszone_TrainFare - DATA_FLAG - " + url + " - " + e.getMessage();
                    }
                }
            } catch (Exception e) {
                data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                String message = "CATCH - toolappszone_TrainFare - " + jsonStr + " - " + e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. Both station fields are emptied every time,
         * because a station kept from before might not lie on the new train's route.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            src = findViewById(R.id.src);
            src.setText("");
            // The touch listeners are attached again here because this path can bind src and dst
            // before setDefaultSrcDst ever has.
            src.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[2]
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
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getX() >= (dst.getWidth() - dst.getCompoundDrawables()[2]
                                .getBounds().width())) {
                            dst.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
            });
            // With no route, both fields get every station and the date field keeps its current
            // text and listener.
            if (data_flag) {
                try {
                    toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(toolappszone_TrainFare.this);
                    mDbHelper.createDatabase();
                    mDbHelper.open();
                    ArrayList<ArrayList<String>> station_data = mDbHelper.get_station_names();
                    List<String> s = new ArrayList<String>();
                    for (int i = 0; i < station_data.size(); i++) {
                        s.add(station_data.get(i).get(0) + " - " + station_data.get(i).get(1));
                    }
                    ArrayAdapter<String> adapt2 = new ArrayAdapter<String>(toolappszone_TrainFare.this, android.R.layout.simple_dropdown_item_1line, s);
                    src.setThreshold(1);
                    src.setAdapter(adapt2);
                    dst.setThreshold(1);
                    dst.setAdapter(adapt2);
                } catch (Exception e) {
                }
                if (progressDialog.isShowing()) progressDialog.dismiss();
                return;
            }

            try {
                // With a route, suggestions are limited to its stations in timetable order.
                ArrayAdapter<String> adapt2 = new ArrayAdapter<String>(toolappszone_TrainFare.this, android.R.layout.simple_dropdown_item_1line, station_data);
                src.setThreshold(1);
                src.setAdapter(adapt2);
                dst.setThreshold(1);
                dst.setAdapter(adapt2);
            } catch (Exception e) {
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                String message = "CATCH - toolappszone_TrainFare - onPostExecute - " + e.getMessage();
            }
                    // With the route loaded, the picker is rebound to highlight the running days
                    // collected in doInBackground.
                    datepick = findViewById(R.id.date);
                    datepick.setText("");
                    datepick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Process to get Current Date
                            final Calendar c = Calendar.getInstance();
                            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(toolappszone_TrainFare.this, c.get(Calendar.YEAR),
                                    c.get(Calendar.MONTH),
                                    c.get(Calendar.DAY_OF_MONTH));
                            // Without any running day known, the picker opens with no highlights.
                            if (sun || mon || tue || wed || thu || fri || sat) {
                                List<Calendar> days = new ArrayList<>();

                                // i steps 0, 7, …, 77, so each running day is highlighted in 12
                                // consecutive weeks, for example 36 dates for a train running
                                // three days a week.
                                for (int i = 0; i < 84; i += 7) {
                                    if (sun) {
                                        System.out.println("hhahhahhahhahhahhah:::: SUN:- ");
                                        Calendar cd = Calendar.getInstance();
                                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so
                                        // adding 1 - DAY_OF_WEEK moves to this week's Sunday.
                                        // Sunday then adds 7 for the coming Sunday, and Monday
                                        // through Saturday add 1 to 6. On a Wednesday, Monday
                                        // gives 1 - 4 + 1 = -2, two days back, and that date falls
                                        // before the picker's minimum.
                                        cd.add(Calendar.DAY_OF_YEAR, 1 - cd.get(Calendar.DAY_OF_WEEK) + 7 + i);
                                        days.add(cd);
                                    }
                                    if (mon) {
                                        System.out.println("hhahhahhahhahhahhah:::: mon:- " + i);
                                        Calendar cd = Calendar.getInstance();
                                        cd.add(Calendar.DAY_OF_YEAR, 1 - cd.get(Calendar.DAY_OF_WEEK) + 1 + i);
                                        days.add(cd);
                                    }
                                    if (tue) {
                                        System.out.println("hhahhahhahhahhahhah:::: tue:- " + i);
                                        Calendar cd = Calendar.getInstance();
                                        cd.add(Calendar.DAY_OF_YEAR, 1 - cd.get(Calendar.DAY_OF_WEEK) + 2 + i);
                                        days.add(cd);
                                    }
                                    if (wed) {
                                        System.out.println("hhahhahhahhahhahhah:::: wed:- " + i);
                                        Calendar cd = Calendar.getInstance();
                                        cd.add(Calendar.DAY_OF_YEAR, 1 - cd.get(Calendar.DAY_OF_WEEK) + 3 + i);
                                        days.add(cd);
                                    }
                                    if (thu) {
                                        System.out.println("hhahhahhahhahhahhah:::: thu:- " + i);
                                        Calendar cd = Calendar.getInstance();
                                        cd.add(Calendar.DAY_OF_YEAR, 1 - cd.get(Calendar.DAY_OF_WEEK) + 4 + i);
                                        days.add(cd);
                                    }
                                    if (fri) {
                                        System.out.println("hhahhahhahhahhahhah:::: fri:- " + i);
                                        Calendar cd = Calendar.getInstance();
                                        cd.add(Calendar.DAY_OF_YEAR, 1 - cd.get(Calendar.DAY_OF_WEEK) + 5 + i);
                                        days.add(cd);
                                    }
                                    if (sat) {
                                        System.out.println("hhahhahhahhahhahhah:::: sat:- ");
                                        Calendar cd = Calendar.getInstance();
                                        cd.add(Calendar.DAY_OF_YEAR, 1 - cd.get(Calendar.DAY_OF_WEEK) + 6 + i);
                                        days.add(cd);
                                    }
                                }
                                Calendar[] daystoHighlight = new Calendar[days.size()];
                                daystoHighlight = days.toArray(daystoHighlight);
                                datePickerDialog.setHighlightedDays(daystoHighlight);
                            }
                            // The minimum is still today, so highlighted days that are already
                            // past stay out of reach.
                            datePickerDialog.setMinDate(Calendar.getInstance(Locale.ENGLISH));
                            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                        }
                    });
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    /**
     * Shows past fare searches. Rows are read by position: 1 source, 2 destination, 3 to 5 day,
     * month and year, 6 train, 7 quota, 8 class.
     */
    private void loadRecentSearch() {
        final ArrayList<ArrayList<String>> allData = history_fare.getAllData();
        // The whole section is hidden when there is no history.
        if (allData.size() > 0) recent_search_ll.setVisibility(View.VISIBLE);
        else recent_search_ll.setVisibility(View.GONE);
        recent_search_lv = (toolappszone_NonScrollListView) findViewById(R.id.recent_search_lv);
        // A fresh adapter over the current rows is set on every call, and the click listener below
        // captures the same rows.
        recent_search_lv.setAdapter(new toolappszone_FareEnquiry_RecentSearchCustomAdapter(this, allData));
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, final View v, int position, long id) {
                String train_name_no = allData.get(position).get(6);
                String src = allData.get(position).get(1);
                String dst = allData.get(position).get(2);
                String classs = allData.get(position).get(8);
                String quota = allData.get(position).get(7);
                String date = "";
                // A day of "ZZ" marks a search saved without a date. The joined string only tells
                // whether a date exists; the three parts are sent separately.
                if (!allData.get(position).get(3).equalsIgnoreCase("ZZ"))
                    date = allData.get(position).get(3) + "-" + allData.get(position).get(4) + "-" + allData.get(position).get(5);
                Intent i = new Intent(toolappszone_TrainFare.this, toolappszone_FareQueryResult.class);
                i.putExtra("train_name_no", train_name_no.trim());
                i.putExtra("src", src);
                i.putExtra("dst", dst);
                // "ZZ" in all three extras is the same no-date form that submit sends.
                String day = "ZZ", month = "ZZ", year = "ZZ";
                if (date.length() > 0) {
                    day = allData.get(position).get(3);
                    month = allData.get(position).get(4);
                    year = allData.get(position).get(5);
                }
                i.putExtra("day", day);
                i.putExtra("month", month);
                i.putExtra("year", year);
                i.putExtra("class", classs);
                i.putExtra("quota", quota);
                startActivity(i);
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // After a successful delete the list is reloaded, which re-reads history and sets
                // the section's visibility again.
                if (history_fare.deleteAllData()) loadRecentSearch();
                else
                    Toasty.error(toolappszone_TrainFare.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The View parameter is unused, and the signature fits an android:onClick handler. Checks run
     * in a fixed order and stop at the first failure with its own warning toast.
     */
    public void submit(View view) {
        String trainNo = train_no_name.getText().toString().trim();
        if (trainNo.trim().isEmpty()) {
            Toasty.warning(this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
        } else {
            try {
                // Only a suggestion contains "-", so a bare typed number such as "12345" is
                // rejected until a train is picked from the list.
                if (!trainNo.contains("-")) {
                    Toasty.warning(this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
                } else {
                    String src1 = src.getText().toString();
                    String dst1 = dst.getText().toString();
                    // Fewer than two characters in either field counts as empty.
                    if (src1.length() < 2 || dst1.length() < 2) {
                        Toasty.warning(this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
                    } else {
                        // Both stations must have the "name - code" form of a suggestion.
                        if (!src1.trim().contains("-") || !dst1.trim().contains("-")) {
                            Toasty.warning(this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
                        } else {
                            if (spn_class_pos < 0) {
                                Toasty.warning(this, getResources().getString(R.string.toast_select_class), Toast.LENGTH_LONG).show();
                            } else {
                                if (spn_quota_pos < 0) {
                                    Toasty.warning(this, getResources().getString(R.string.toast_select_quota), Toast.LENGTH_LONG).show();
                                } else {
                                    Intent i = new Intent(toolappszone_TrainFare.this, toolappszone_FareQueryResult.class);
                                    i.putExtra("train_name_no", trainNo.trim());
                                    i.putExtra("src", src.getText().toString().trim());
                                    i.putExtra("dst", dst.getText().toString().trim());
                                    String day = "ZZ", month = "ZZ", year = "ZZ";
                                    // A non-empty date field means onDateSet ran. The month is
                                    // sent one-based and unpadded, so monthOfYear 2 gives "3" and
                                    // day 5 gives "5".
                                    if (datepick.getText().toString().trim().length() > 0) {
                                        day = String.valueOf(mDay);
                                        month = String.valueOf(mMonth + 1);
                                        year = String.valueOf(mYear);
                                    }
                                    i.putExtra("day", day);
                                    i.putExtra("month", month);
                                    i.putExtra("year", year);
                                    i.putExtra("class", cls[spn_class_pos]);
                                    i.putExtra("quota", qouta[spn_quota_pos]);
                                    // The search is saved only when an identical row is not
                                    // already in history. History gets the untrimmed station text
                                    // while the intent gets the trimmed text.
                                    if (!history_fare.ifAlreadyExists(src.getText().toString(), dst.getText().toString(), day, month, year, trainNo.trim(), qouta[spn_quota_pos], cls[spn_class_pos]))
                                        history_fare.addData(src.getText().toString(), dst.getText().toString(), day, month, year, trainNo.trim(), qouta[spn_quota_pos], cls[spn_class_pos]);
                                    startActivity(i);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's Up arrow closes this screen instead of rebuilding a parent activity.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the raw picker values for submit and shows the date as two-digit day and month, so
     * day 5 with monthOfYear 2 shows as "05-03-" followed by the year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        mDay = dayOfMonth;
        mMonth = monthOfYear;
        mYear = year;
        String day = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : dayOfMonth + "";
        String month = monthOfYear + 1 < 10 ? "0" + String.valueOf(monthOfYear + 1) : monthOfYear + 1 + "";
        datepick.setText(day + "-" + month + "-" + year);
    }
}
