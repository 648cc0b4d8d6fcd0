/*
 * An Android screen for checking seat availability, with two search modes chosen by whether the
 * train field is empty. With a train entered, the screen loads that train's route stations into
 * the source and destination fields. The route comes from a timetable URL kept in preferences,
 * falls back to the local database, and falls back again to the full station list. Pressing submit
 * stores the station codes, train and date in preferences and opens the seat query screen. With no
 * train entered, the src1/dst1 station pair and an optional date open the train result screen
 * instead. Recent searches kept in a history table are listed, and tapping one repeats that
 * search.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Adapters.toolappszone_SeatAvailability_RecentSearchCustomAdapter;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SeatAvailability;

/**
 * The date picker reports its choice through onDateSet, which is why the activity implements the
 * listener. Each background task here creates its own database adapter and calls createDatabase
 * and open before querying.
 */
public class toolappszone_SeatAvailablity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{

    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy.
     */
    boolean isActive = false;
    /**
     * Opened in onCreate from a fixed preferences file name. It supplies the stored src1/dst1
     * defaults and the link_timetable URL. It also carries the search parameters that submit and
     * the recent-search taps write for the result screens.
     */
    SharedPreferences prefs;

    /**
     * Holds the train text. Wherever a train number is needed, the part after the last '-' is
     * taken as the number.
     */
    AutoCompleteTextView train_no_name;

    /**
     * src and dst are the station fields used when a train is entered. datepick is the date field
     * that both search modes read.
     */
    AutoCompleteTextView src, dst, datepick;


    /**
     * Station fields used when the train field is empty.
     */
    AutoCompleteTextView src1, dst1;

    /**
     * The date last picked, with mMonth zero-based as in Calendar. The end of onCreate sets it to
     * today, so submit always has a date, even when the user never opens the picker.
     */
    private int mYear, mMonth, mDay;

    String dst_intent = "";
    /**
     * When this equals "st", the train from the intent is treated as already selected. Only an
     * empty value lets the intent and stored stations prefill the fields.
     */
    String from_class = "";
    /**
     * Filled on a background thread in onCreate. It stays null if the database load throws.
     */
    List<String> train_no_name_array;
    /**
     * Input for setCustonSrcDstDate, which reads it on a worker thread. It must be set before that
     * task starts.
     */
    String selectedTrain = null;
    String src_intent = "";
    String train_intent = "";

    toolappszone_NonScrollListView recent_search_lv;
    toolappszone_History_SeatAvailability history_seatAvailability;
    TextView clear_search;
    /**
     * trainno_srcdst_ll holds the train-mode station fields, and or_ll the separator shown between
     * modes. The text watcher swaps their visibility.
     */
    LinearLayout trainno_srcdst_ll, recent_search_ll, or_ll;

    /**
     * Shown while a route loads and dismissed at the end of that task's onPostExecute. It cannot
     * be cancelled, so the user waits for the route.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    /**
     * Rebuilds the recent-search list on every resume, so a search saved by submit appears after
     * the user returns from a result screen.
     */
    @Override
    public void onResume() {
        isActive = true;
        super.onResume();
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
        // All view lookups below depend on this layout being set first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_searchtarinwitnclass_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.seat_availability1));

        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

        // Not cancellable, so the user cannot dismiss it while a route task still has to fill the
        // station fields.
        progressDialog = new ProgressDialog(this, getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        // getStringExtra returns null for a missing key. If the intent has no extras bundle at
        // all, getExtras() returns null, and the catch resets all four values to empty strings.
        try {
            train_intent = getIntent().getStringExtra("train");
            src_intent = getIntent().getStringExtra("src");
            dst_intent = getIntent().getStringExtra("dst");
            from_class = getIntent().getExtras().getString("from_class", "");
        } catch (Exception er) {
            train_intent = "";
            src_intent = "";
            dst_intent = "";
            from_class = "";
        }

        history_seatAvailability = new toolappszone_History_SeatAvailability(toolappszone_SeatAvailablity.this);
        trainno_srcdst_ll = findViewById(R.id.trainno_srcdst_ll);
        or_ll = findViewById(R.id.or_ll);
        datepick = findViewById(R.id.date);
        // This default picker has no highlighted days. setCustonSrcDstDate replaces this listener
        // once a train route loads.
        datepick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        toolappszone_SeatAvailablity.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
                );
                // Using now as the minimum date blocks past dates in the picker.
                Calendar min = Calendar.getInstance(Locale.ENGLISH);
                datePickerDialog.setMinDate(min);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        recent_search_ll = findViewById(R.id.recent_search_ll);
        clear_search = findViewById(R.id.clear_search);

        train_no_name = findViewById(R.id.train_no_name);

        // Clears the text when a press lands on the right-hand compound drawable. Index 2 of
        // getCompoundDrawables is the right drawable. For a 600 px wide field with a 48 px icon,
        // presses at x of 552 or more clear it. The listener returns true there so the press is
        // consumed.
        train_no_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= (toolappszone_SeatAvailablity.this.train_no_name.getWidth() - toolappszone_SeatAvailablity.this.train_no_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        toolappszone_SeatAvailablity.this.train_no_name.getText().clear();

                        return true;
                    }
                }
                return false;
            }
        });

        // Loads the train suggestions off the UI thread, and onPostExecute binds them on the UI
        // thread. Any database or adapter exception is swallowed, and the field then shows no
        // suggestions.
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(toolappszone_SeatAvailablity.this);
                        mDbHelper.createDatabase();
                        mDbHelper.open();
                        train_no_name_array = mDbHelper.getTrainname();
                        mDbHelper.close();

                    } catch (Exception er) {
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    try {
                        ArrayAdapter<String> adaptertrainno_trainname = new ArrayAdapter<String>(toolappszone_SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, train_no_name_array);
                        // A threshold of 1 shows suggestions from the first typed character.
                        train_no_name.setThreshold(1);
                        train_no_name.setAdapter(adaptertrainno_trainname);
                        train_no_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {

                                // Only choosing a suggestion loads a route. Typing a train by hand
                                // leaves src and dst on whatever list they had before.
                                selectedTrain = adapterView.getAdapter().getItem(j).toString().trim();

                                // On HONEYCOMB and later, the thread pool executor lets the route
                                // load run in parallel, so it does not queue behind other
                                // AsyncTasks on the default serial executor.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new setCustonSrcDstDate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                } else {
                                    new setCustonSrcDstDate().execute();
                                }
                            }
                        });
                    } catch (Exception er) {
                    }
                }
            }.execute();
        } catch (Exception er) {
        }

            // Registered before setText(train_intent) below, so the initial text also sets the
            // visibility of the two layouts.
            train_no_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable edt) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An emptied train field, or any edit in "st" mode, resets src and dst to the
                    // full station list and clears the date text.
                    if (s.toString().trim().isEmpty() || toolappszone_SeatAvailablity.this.from_class.equalsIgnoreCase("st")) {
                        setDefaultSrcDst();
                    }

                    if (s.toString().trim().isEmpty()) {
                        trainno_srcdst_ll.setVisibility(View.GONE);
                        or_ll.setVisibility(View.VISIBLE);
                    } else {
                        trainno_srcdst_ll.setVisibility(View.VISIBLE);
                        or_ll.setVisibility(View.GONE);
                    }
                }
            });

            // In "st" mode the intent's train text is trusted as a selection, and its route loads
            // at once without waiting for a suggestion to be tapped.
            train_no_name.setText(train_intent);
            if (from_class.equalsIgnoreCase("st")) {
                selectedTrain = train_no_name.getText().toString().trim();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new setCustonSrcDstDate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    new setCustonSrcDstDate().execute();
                }
            }

            src1 = findViewById(R.id.src1);
            dst1 = findViewById(R.id.dst1);

            // These three checks all require from_class to be empty. The intent values are applied
            // last, so they are what src1 and dst1 end up showing. For any other from_class, both
            // fields are left as the layout set them.
            if (from_class.equalsIgnoreCase("")) {
                src1.setText(prefs.getString("src1", ""));
            }
            if (from_class.equalsIgnoreCase("")) {
                dst1.setText(prefs.getString("dst1", ""));
            }
            if (from_class.equalsIgnoreCase("")) {
                src1.setText(src_intent);
                dst1.setText(dst_intent);
            }

            // Fills the src1/dst1 suggestions and attaches their clear-on-icon listeners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new setDefaultSrc1Dst1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new setDefaultSrc1Dst1().execute();
            }

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Puts src and dst back on the full station list and clears the date text. It is called from
     * the train text watcher, so it can run on every keystroke. The views are looked up again and
     * their listeners re-attached on each call.
     */
    private void setDefaultSrcDst() {
        src = findViewById(R.id.src);
        // Stored src1/dst1 values are applied first, then overwritten by the intent values at the
        // end of this method when from_class is empty.
        if (from_class.equalsIgnoreCase("")) {
            src.setText(prefs.getString("src1", ""));
        }
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= (toolappszone_SeatAvailablity.this.src.getWidth() - toolappszone_SeatAvailablity.this.src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        toolappszone_SeatAvailablity.this.src.getText().clear();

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
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= (toolappszone_SeatAvailablity.this.dst.getWidth() - toolappszone_SeatAvailablity.this.dst.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        toolappszone_SeatAvailablity.this.dst.getText().clear();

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
        // Only the shown text is cleared. mDay, mMonth and mYear keep their last values, which
        // train-mode submit still sends.
        datepick.setText("");

        try {
            new AsyncTask<Void, Void, Void>() {

                // Each task instance builds its own list, so concurrent calls do not share
                // entries.
                List<String> station = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... params) {
                    try {

                        toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(toolappszone_SeatAvailablity.this);
                        mDbHelper.createDatabase();
                        mDbHelper.open();

                        ArrayList<ArrayList<String>> Stationcode = mDbHelper.get_station_names();

                        for (int i = 0; i < Stationcode.size(); i++) {
                            // Joins columns 0 and 1 with " - ". Submit later sends the text after
                            // the last '-' as the station code.
                            station.add(Stationcode.get(i).get(0) + " - " + Stationcode.get(i).get(1));
                        }

                    } catch (Exception er) {
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    try {
                        // src and dst share one adapter, so both offer the same suggestions.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, station);
                        src.setThreshold(1);
                        src.setAdapter(adapter);
                        dst.setThreshold(1);
                        dst.setAdapter(adapter);
                    } catch (Exception er) {
                    }
                }
            }.execute();
        } catch (Exception er) {
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - SeatAvailability - setDefaultSrcDst - ").append(er.getMessage());
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Stores the zero-based month as given. The +1 is applied only when the date is shown or
        // sent.
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;

        // Pads day and month to two digits. For example, dayOfMonth 5 and monthOfYear 2 give text
        // that starts 05-03-, followed by the four-digit year.
        datepick.setText((mDay < 10 ? "0" + String.valueOf(mDay) : mDay) + "-" + ((mMonth + 1) < 10 ? "0" + String.valueOf(mMonth + 1) : (mMonth + 1)) + "-" + mYear);
    }

    /**
     * Fills the src1/dst1 suggestions from every station in the database. onPreExecute runs on the
     * UI thread, so the touch listeners are attached there before the database work starts.
     */
    private class setDefaultSrc1Dst1 extends AsyncTask<String, Integer, String> {

        List<String> station;

        setDefaultSrc1Dst1() {
            station = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            src1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;

                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Same right-drawable hit test as the train field. A press within the
                        // icon's width from the right edge clears the field and is consumed.
                        if(event.getX() >= (src1.getWidth() - src1.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                            src1.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
            });

            dst1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;

                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        if(event.getX() >= (dst1.getWidth() - dst1.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                            dst1.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {

                toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(toolappszone_SeatAvailablity.this);
                mDbHelper.createDatabase();
                mDbHelper.open();

                ArrayList<ArrayList<String>> Stationcode = mDbHelper.get_station_names();

                for (int i = 0; i < Stationcode.size(); i++) {
                    this.station.add(Stationcode.get(i).get(0) + " - " + Stationcode.get(i).get(1));
                }

                for(int i=0;i<this.station.size();i++){
                    if(this.station.get(i).contains("Udaipur")){
                        System.out.println(i+"- hhhhhdhdhhddhdhdhdhdhdh -- "+this.station.get(i));
                    }
                }

            } catch (Exception er) {
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - SeatAvailability - setDefaultSrc1Dst1 - ").append(er.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Unlike the other loaders, this onPostExecute is not wrapped in a try.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, station);
            src1.setThreshold(1);
            src1.setAdapter(adapter);
            dst1.setThreshold(1);
            dst1.setAdapter(adapter);
        }
    }

    /**
     * Loads the route of selectedTrain and the days the train runs. The route limits the src/dst
     * suggestions, and the running days are highlighted in the date picker. Any failure sets
     * data_flag, and onPostExecute then offers every station instead. The day flags and
     * station_data written on the worker thread are read back in onPostExecute on the UI thread.
     */
    private class setCustonSrcDstDate extends AsyncTask<String, Integer, String> {

        /**
         * Route stations in order, each as "name - code" with the code looked up in the local
         * database.
         */
        ArrayList<String> station_data;

        boolean sun = false, mon = false, tue = false, wed = false, thu = false, fri = false, sat = false;

        /**
         * True after any failed step. The database fallback clears it before retrying.
         */
        boolean data_flag = false;


        setCustonSrcDstDate() {
            station_data = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The check avoids calling show again while the dialog is already up, for example when
            // two route loads overlap.
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            String parsedData = "";

            String trainnno;
            try {
                // Takes the text after the last '-' as the train number, so "ABC EXP - 12345"
                // gives "12345". A null selectedTrain throws here and ends the task with the full
                // station list. Text with no '-' is used whole, because lastIndexOf returns -1.
                trainnno = selectedTrain.substring(selectedTrain.lastIndexOf("-") + 1, selectedTrain.length()).trim();
            } catch (Exception e) {
                this.data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - SeatAvailability - ").append(parsedData).append(" - ").append(e.getMessage());
                return null;
            }

            toolappszone_DataAdapter mDbHelper;
            try {
                mDbHelper = new toolappszone_DataAdapter(toolappszone_SeatAvailablity.this);
            } catch (Exception er) {
                this.data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - SeatAvailability - ").append("").append(" - ").append(er.getMessage());
                return null;
            }

            String API_URL_TT;
            try {
                mDbHelper.createDatabase();
                mDbHelper.open();

                // The stored URL decides between two response formats, depending on whether it
                // contains a fixed marker. This branch uses the trainNum parameter, and it returns
                // at its end whether or not data came back, so the local database fallback below
                // is never reached from here.
                if (!prefs.getString("link_timetable", "").contains("confirmtkt")) {
                    API_URL_TT = prefs.getString("link_timetable", "") + "?trainNum=" + trainnno;
                    parsedData = toolappszone_HttpHandler.get(toolappszone_SeatAvailablity.this, API_URL_TT);

                    if (parsedData != null) {

                        JSONObject json = new JSONObject(parsedData);

                        // Splits once on ": " and then on spaces. For "Runs: Mon Wed Fri", the
                        // days are Mon, Wed and Fri, and those three flags are set. A value
                        // without ": " throws, and the outer catch marks the task failed.
                        String[] ArrayofDays = json.getString("daysRunning").split(": ")[1].split(" ");
                        for (int i = 0; i < ArrayofDays.length; i++) {
                            if (ArrayofDays[i].trim().equalsIgnoreCase("Mon")) {
                                mon = true;
                            } else if (ArrayofDays[i].trim().equalsIgnoreCase("Tue")) {
                                tue = true;
                            } else if (ArrayofDays[i].trim().equalsIgnoreCase("Wed")) {
                                wed = true;
                            } else if (ArrayofDays[i].trim().equalsIgnoreCase("Thu")) {
                                thu = true;
                            } else if (ArrayofDays[i].trim().equalsIgnoreCase("Fri")) {
                                fri = true;
                            } else if (ArrayofDays[i].trim().equalsIgnoreCase("Sat")) {
                                sat = true;
                            } else if (ArrayofDays[i].trim().equalsIgnoreCase("Sun")) {
                                sun = true;
                            }
                        }

                        JSONArray jsar = json.getJSONArray("scheduleData");

                        for (int i = 0; i < jsar.length(); i++) {

                            String stationData = jsar.getJSONObject(i).getString("stationName");
                            // The station code is the text inside the last parentheses, so "SOME
                            // CITY (ABC)" gives "ABC".
                            String stncode = stationData.substring(stationData.lastIndexOf("(") + 1, stationData.lastIndexOf(")")).trim();

                            this.station_data.add(mDbHelper.getStationnameByCode(stncode) + " - " + stncode);
                        }
                    } else {
                        this.data_flag = true;
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("ELSE 2 - SeatAvailability - ").append(API_URL_TT);
                    }
                    return null;
                }
                // The second format uses a trainNo parameter, and its response is parsed in the
                // next block.
                API_URL_TT = prefs.getString("link_timetable", "") + "?trainNo=" + trainnno;
            } catch (Exception er) {
                this.data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - SeatAvailability - ").append(parsedData).append(" - ").append(er.getMessage());
                return null;
            }

            try {
                parsedData = toolappszone_HttpHandler.get(toolappszone_SeatAvailablity.this, API_URL_TT);

                if (parsedData != null) {

                    JSONObject json = new JSONObject(parsedData);

                    // In this format each schedule entry carries StationCode directly. The running
                    // days are read from DaysOfRun as seven booleans.
                    JSONArray jsar = json.getJSONArray("Schedule");

                    for (int i = 0; i < jsar.length(); i++) {

                        JSONObject json1 = jsar.getJSONObject(i);

                        this.station_data.add(mDbHelper.getStationnameByCode(json1.getString("StationCode").trim()) + " - " + json1.getString("StationCode").trim());

                    }
                    JSONObject jsonbj = json.getJSONObject("DaysOfRun");
                    if (jsonbj != null) {
                        if(jsonbj.getBoolean("Sun")) {
                            sun = true;
                        }
                        if(jsonbj.getBoolean("Mon")) {
                            mon = true;
                        }
                        if(jsonbj.getBoolean("Tue")) {
                            tue = true;
                        }
                        if(jsonbj.getBoolean("Wed")) {
                            wed = true;
                        }
                        if(jsonbj.getBoolean("Thu")) {
                            thu = true;
                        }
                        if(jsonbj.getBoolean("Fri")) {
                            fri = true;
                        }
                        if(jsonbj.getBoolean("Sat")) {
                            sat = true;
                        }
                    }

                } else {
                    // A null response is the only case that reaches the database fallback below.
                    // Exceptions return at once, leaving data_flag set.
                    this.data_flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("ELSE 1 - SeatAvailability - ").append(API_URL_TT);
                }
            } catch (Exception er) {
                this.data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - SeatAvailability - ").append(API_URL_TT).append(" - ").append(er.getMessage());
                return null;
            }

            // With data_flag still false, the network route is complete and the fallback is
            // skipped.
            if (!this.data_flag) {
                return null;
            }
            data_flag = false;

            // No timetable response: read running days and stations from the local database
            try {

                // Cleared so that only the database mask decides which days are highlighted.
                sun = false;
                mon = false;
                tue = false;
                wed = false;
                thu = false;
                fri = false;
                sat = false;

                // Column 4 of the train details row holds the running-day mask read below.
                String daystring = mDbHelper.get_trainDetails(trainnno).get(4).trim();
                // The mask is split behind a leading blank, so indices 1 to 7 are read as Monday
                // to Sunday and element 0 is never read. A split with fewer than eight elements
                // throws; the catch then sets data_flag, and the full station list is used.
                String[] array = (" " + daystring).split("");
                if (array[1].trim().equalsIgnoreCase("Y")) {
                    mon = true;
                }
                if (array[2].trim().equalsIgnoreCase("Y")) {
                    tue = true;
                }
                if (array[3].trim().equalsIgnoreCase("Y")) {
                    wed = true;
                }
                if (array[4].trim().equalsIgnoreCase("Y")) {
                    thu = true;
                }
                if (array[5].trim().equalsIgnoreCase("Y")) {
                    fri = true;
                }
                if (array[6].trim().equalsIgnoreCase("Y")) {
                    sat = true;
                }
                if (array[7].trim().equalsIgnoreCase("Y")) {
                    sun = true;
                }



                // Column 0 of the train details row selects the schedule rows. Column 0 of each
                // schedule row is taken as the station code.
                ArrayList<ArrayList<String>> schedule = mDbHelper.get_trainstationidAndTime(mDbHelper.get_trainDetails(trainnno).get(0).trim());
                for (int i = 0; i < schedule.size(); i++) {

                    String stationCode = schedule.get(i).get(0);
                    this.station_data.add(mDbHelper.getStationnameByCode(stationCode) + " - " + stationCode);
                }


            } catch (Exception er) {
                this.data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH DATA_FLAG - SeatAvailability - ").append(API_URL_TT).append(" - ").append(er.getMessage());
            }

            return null;
        }

        /**
         * Runs on the UI thread. It empties src and dst, re-attaches their clear listeners, and
         * binds either the route or the full station list. The date listener is replaced only when
         * a route loaded. After a failure, the previous picker without highlights stays in use.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            src = findViewById(R.id.src);
            src.setText("");
            src.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;

                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        if(event.getX() >= (toolappszone_SeatAvailablity.this.src.getWidth() - toolappszone_SeatAvailablity.this.src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                            toolappszone_SeatAvailablity.this.src.getText().clear();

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
                    final int DRAWABLE_RIGHT = 2;

                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        if(event.getX() >= (toolappszone_SeatAvailablity.this.dst.getWidth() - toolappszone_SeatAvailablity.this.dst.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                            toolappszone_SeatAvailablity.this.dst.getText().clear();

                            return true;
                        }
                    }
                    return false;
                }
            });

            // On failure the full station list is read from the database here, on the UI thread,
            // rather than in the background.
            if (this.data_flag) {
                try {

                    toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(toolappszone_SeatAvailablity.this);
                    mDbHelper.createDatabase();
                    mDbHelper.open();

                    ArrayList<ArrayList<String>> Stationcode = mDbHelper.get_station_names();

                    List<String> station = new ArrayList<>();

                    for (int i = 0; i < Stationcode.size(); i++) {
                        station.add(Stationcode.get(i).get(0) + " - " + Stationcode.get(i).get(1));
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, station);
                    src.setThreshold(1);
                    src.setAdapter(adapter);
                    dst.setThreshold(1);
                    dst.setAdapter(adapter);
                } catch (Exception er) {
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("POST CATCH DATA_FLAG - SeatAvailability - - ").append(er.getMessage());
                }
            } else {
                try {

                    // The route list keeps schedule order, so suggestions follow the train's
                    // stopping order.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, this.station_data);
                    src.setThreshold(1);
                    src.setAdapter(adapter);
                    dst.setThreshold(1);
                    dst.setAdapter(adapter);

                } catch (Exception er) {
                }

                    datepick = findViewById(R.id.date);
                    // The date text is cleared because a date picked for another train may not be
                    // a running day.
                    datepick.setText("");
                    datepick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Calendar c = Calendar.getInstance();

                            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                    toolappszone_SeatAvailablity.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
                            );

                            // With no running day known, the picker opens without highlights.
                            if (sun || mon || tue || wed || thu || fri || sat) {

                                // Highlight the running days of the train over the next twelve weeks
                                List<Calendar> Days = new ArrayList<>();
                                // Twelve passes, one per week, with j going 0, 7 through 77. 1 -
                                // DAY_OF_WEEK moves to the Sunday that starts the current week,
                                // and each flag then adds its weekday offset. Sunday adds an extra
                                // 7. On a Wednesday (DAY_OF_WEEK 4) with j 0, Monday gives -2, two
                                // days back, and Sunday gives 4. Entries earlier than today fall
                                // before the minimum date set below.
                                for (int j = 0; j < 84; j = j + 7) {
                                    if (sun) {
                                        Calendar c1 = Calendar.getInstance();
                                        c1.add(Calendar.DAY_OF_YEAR, ((1 - c1.get(Calendar.DAY_OF_WEEK)) + 7 + j));
                                        Days.add(c1);
                                    }
                                    if (mon) {
                                        Calendar c2 = Calendar.getInstance();
                                        c2.add(Calendar.DAY_OF_YEAR, ((1 - c2.get(Calendar.DAY_OF_WEEK)) + 1 + j));
                                        Days.add(c2);
                                    }
                                    if (tue) {
                                        Calendar c3 = Calendar.getInstance();
                                        c3.add(Calendar.DAY_OF_YEAR, ((1 - c3.get(Calendar.DAY_OF_WEEK)) + 2 + j));
                                        Days.add(c3);
                                    }
                                    if (wed) {
                                        Calendar c4 = Calendar.getInstance();
                                        c4.add(Calendar.DAY_OF_YEAR, ((1 - c4.get(Calendar.DAY_OF_WEEK)) + 3 + j));
                                        Days.add(c4);
                                    }
                                    if (thu) {
                                        Calendar c5 = Calendar.getInstance();
                                        c5.add(Calendar.DAY_OF_YEAR, ((1 - c5.get(Calendar.DAY_OF_WEEK)) + 4 + j));
                                        Days.add(c5);
                                    }
                                    if (fri) {
                                        Calendar c6 = Calendar.getInstance();
                                        c6.add(Calendar.DAY_OF_YEAR, ((1 - c6.get(Calendar.DAY_OF_WEEK)) + 5 + j));
                                        Days.add(c6);
                                    }
                                    if (sat) {
                                        Calendar c7 = Calendar.getInstance();
                                        c7.add(Calendar.DAY_OF_YEAR, ((1 - c7.get(Calendar.DAY_OF_WEEK)) + 6 + j));
                                        Days.add(c7);
                                    }

                                }

                                // toArray fills the presized array, giving the Calendar[] that
                                // setHighlightedDays takes.
                                Calendar[] calendars = new Calendar[Days.size()];
                                calendars = Days.toArray(calendars);
                                datePickerDialog.setHighlightedDays(calendars);
                            }

                            Calendar min = Calendar.getInstance(Locale.ENGLISH);
                            datePickerDialog.setMinDate(min);
                            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

                        }
                    });

            }

            // Dismissal comes last, so the dialog stays up until the fields are bound.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Rebuilds the recent-search list from the history table and hides the section when it has no
     * rows. It runs on each resume and after a successful clear. Each call replaces the item-click
     * and clear listeners.
     */
    private void loadRecentSearch() {

        // Each row is a list of strings: index 1 source, 2 destination, 3 to 5 day, month and
        // year, and 6 the train text. This is the same layout that submit writes through addData.
        final ArrayList data = history_seatAvailability.getAllData();
        if (data.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }

        recent_search_lv = findViewById(R.id.recent_search_lv);
        recent_search_lv.setAdapter(new toolappszone_SeatAvailability_RecentSearchCustomAdapter(this, data));
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                String trainname = ((ArrayList<String>) data.get(position)).get(6);
                String source = ((ArrayList<String>) data.get(position)).get(1);
                String destination = ((ArrayList<String>) data.get(position)).get(2);
                String date = "";
                // "ZZ" in the day slot marks a search saved without a date. Only the day slot is
                // checked.
                if (((ArrayList<String>) data.get(position)).get(3).trim().equalsIgnoreCase("ZZ")) {
                    date = "";
                } else {
                    date = ((ArrayList<String>) data.get(position)).get(3) + "-" + ((ArrayList<String>) data.get(position)).get(4) + "-" + ((ArrayList<String>) data.get(position)).get(5);
                }

                // An empty train text repeats a station-pair search. Any other text repeats a seat
                // query.
                if (trainname.trim().isEmpty()) {

                    Intent i = new Intent(toolappszone_SeatAvailablity.this, toolappszone_Trainresult.class);
                    i.putExtra("src", source);
                    i.putExtra("dst", destination);
                    String d, m ,y;
                    if (date.trim().length() > 0) {
                        d = ((ArrayList<String>) data.get(position)).get(3);
                        m = ((ArrayList<String>) data.get(position)).get(4);
                        y = ((ArrayList<String>) data.get(position)).get(5);
                    } else {
                        d = "ZZ";
                        m = "ZZ";
                        y = "ZZ";
                    }
                    i.putExtra("day", d);
                    i.putExtra("month", m);
                    i.putExtra("year", y);

                    // With no stored date, the screen's current date is saved instead, with the
                    // month raised from zero-based. For mMonth 0 the stored month is "1".
                    prefs.edit().putString("day", date.trim().length() > 0 ? d : String.valueOf(mDay)).commit();
                    prefs.edit().putString("month", date.trim().length() > 0 ? m : String.valueOf(mMonth + 1)).commit();
                    prefs.edit().putString("year", date.trim().length() > 0 ? y : String.valueOf(mYear)).commit();

                    startActivity(i);
                } else {

                    // Codes are taken after the last '-', the same way submit takes them. "SOME
                    // CITY - ABC" gives "ABC", and "ABC EXP - 12345" splits into train code
                    // "12345" and name "ABC EXP".
                    String srcc = source.substring(source.lastIndexOf("-") + 1, source.length()).trim();
                    String dstt = destination.substring(destination.lastIndexOf("-") + 1, destination.length()).trim();

                    String traincode = trainname.substring(trainname.lastIndexOf("-") + 1, trainname.length()).trim();
                    trainname = trainname.substring(0, trainname.lastIndexOf("-")).trim();

                    prefs.edit().putString("srccode", srcc).commit();
                    prefs.edit().putString("dstcode", dstt).commit();
                    prefs.edit().putString("traincode", traincode).commit();
                    prefs.edit().putString("trainname", trainname).commit();

                    prefs.edit().putString("day", ((ArrayList<String>) data.get(position)).get(3)).commit();
                    prefs.edit().putString("month", ((ArrayList<String>) data.get(position)).get(4)).commit();
                    prefs.edit().putString("year", ((ArrayList<String>) data.get(position)).get(5)).commit();
                    prefs.edit().putString("withclass", "yes").commit();
                    prefs.edit().putString("tag", "seat").commit();

                    Intent i = new Intent(toolappszone_SeatAvailablity.this, toolappszone_SeatQueryResult.class);
                    i.putExtra("src_code", srcc.trim());
                    i.putExtra("dst_code", dstt.trim());
                    i.putExtra("train_code", traincode.trim());
                    startActivity(i);
                }
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A successful delete reloads the list, which then has no rows and hides the
                // section.
                if (history_seatAvailability.deleteAllData()) {
                    loadRecentSearch();
                } else {
                    Toasty.error(toolappszone_SeatAvailablity.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Its single View parameter matches the signature of an onClick handler set in a layout. The
     * branch depends on whether the train field is empty.
     */
    public void submit(View view) {

        String trainname = train_no_name.getText().toString().trim();

        if (trainname.trim().isEmpty()) {

            try {
                Intent i = new Intent(toolappszone_SeatAvailablity.this, toolappszone_Trainresult.class);

                // Both stations must have at least two characters and contain '-', as text picked
                // from the suggestions does. Otherwise a warning toast is shown.
                if (src1.getText().toString().length() >= 2 && dst1.getText().toString().length() >= 2) {

                    if (src1.getText().toString().trim().contains("-") && dst1.getText().toString().trim().contains("-")) {

                        i.putExtra("src", src1.getText().toString());
                        i.putExtra("dst", dst1.getText().toString());
                        String d, m, y;
                        // Sends "ZZ" for day, month and year when the date field is empty. The
                        // preferences below always receive the numeric date. Day 7 with mMonth 0
                        // gives "7" and "1", without the padding used in the shown text.
                        if (datepick.getText().toString().trim().length() > 0) {
                            d = String.valueOf(mDay);
                            m = String.valueOf(mMonth + 1);
                            y = String.valueOf(mYear);
                        } else {
                            d = "ZZ";
                            m = "ZZ";
                            y = "ZZ";
                        }
                        i.putExtra("day", d);
                        i.putExtra("month", m);
                        i.putExtra("year", y);

                        prefs.edit().putString("day", String.valueOf(mDay)).commit();
                        prefs.edit().putString("month", String.valueOf(mMonth + 1)).commit();
                        prefs.edit().putString("year", String.valueOf(mYear)).commit();

                        // The history row is added only when the same station pair and date are
                        // not already stored. The empty train text marks it as a station-pair
                        // search.
                        if (!history_seatAvailability.ifAlreadyExists(src1.getText().toString(), dst1.getText().toString(), d, m, y, "")) {
                            history_seatAvailability.addData(src1.getText().toString(), dst1.getText().toString(), d, m, y, "");
                        }

                        startActivity(i);
                        // These values are the stored src1 and dst1 read when the screen opens
                        // again.
                        prefs.edit().putString("src1", src1.getText().toString()).commit();
                        prefs.edit().putString("dst1", dst1.getText().toString()).commit();
                    } else {
                        Toasty.warning(toolappszone_SeatAvailablity.this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.warning(toolappszone_SeatAvailablity.this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
                }
            } catch (Exception er) {
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - SeatAvailability - NAV_EMPTY - SUBMIT - ").append(er.getMessage());
            }

        } else {

            // A train text without '-' was not picked from the suggestions, so no train number can
            // be split from it.
            if (!trainname.contains("-")) {
                Toasty.warning(this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
            } else {

                if (src.getText().toString().length() >= 2 && dst.getText().toString().length() >= 2) {

                    if (src.getText().toString().trim().contains("-") && dst.getText().toString().trim().contains("-")) {

                        // Station codes are the text after the last '-' in each field, which
                        // matches the "name - code" entries that the route and station lists
                        // produce.
                        String srcc = src.getText().toString().substring(src.getText().toString().lastIndexOf("-") + 1, src.getText().toString().length()).trim();
                        String dstt = dst.getText().toString().substring(dst.getText().toString().lastIndexOf("-") + 1, dst.getText().toString().length()).trim();

                        String traincode = trainname.substring(trainname.lastIndexOf("-") + 1, trainname.length()).trim();
                        trainname = trainname.substring(0, trainname.lastIndexOf("-")).trim();

                        prefs.edit().putString("srccode", srcc).commit();
                        prefs.edit().putString("dstcode", dstt).commit();
                        prefs.edit().putString("traincode", traincode).commit();
                        prefs.edit().putString("trainname", trainname).commit();

                        // Train mode always sends the held date fields, even when the date text
                        // was cleared. Those fields default to today from onCreate.
                        prefs.edit().putString("day", String.valueOf(mDay)).commit();
                        prefs.edit().putString("month", String.valueOf(mMonth + 1)).commit();
                        prefs.edit().putString("year", String.valueOf(mYear)).commit();
                        prefs.edit().putString("withclass", "yes").commit();
                        prefs.edit().putString("tag", "seat").commit();

                        // The full train text is stored with the row. This is what lets
                        // loadRecentSearch split out the train code and name again later.
                        if (!history_seatAvailability.ifAlreadyExists(src.getText().toString(), dst.getText().toString(), String.valueOf(mDay), String.valueOf(mMonth + 1), String.valueOf(mYear), train_no_name.getText().toString().trim())) {
                            try {
                                history_seatAvailability.addData(src.getText().toString(), dst.getText().toString(), String.valueOf(mDay), String.valueOf(mMonth + 1), String.valueOf(mYear), train_no_name.getText().toString().trim());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Intent i = new Intent(toolappszone_SeatAvailablity.this, toolappszone_SeatQueryResult.class);
                        i.putExtra("src_code", srcc.trim());
                        i.putExtra("dst_code", dstt.trim());
                        i.putExtra("train_code", traincode.trim());
                        startActivity(i);
                    } else {
                        Toasty.warning(toolappszone_SeatAvailablity.this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.warning(toolappszone_SeatAvailablity.this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The home id belongs to the up arrow enabled in onCreate. Pressing it finishes this screen
     * rather than starting a parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
