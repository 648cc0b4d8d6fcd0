/*
 * Lets the user choose a train for a timetable lookup and keeps a list of past choices. On create
 * it refills the input with the last submitted text and loads autocomplete suggestions from a
 * database adapter on a background task. Each resume rebuilds the recent-search list from the
 * history store. Submitting, or tapping a recent entry, saves the chosen text under the
 * "traincode" preference key and then starts the timetable screen with an intent that carries no
 * extras. Submit adds an entry to history only when it contains a hyphen and is not already
 * stored.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;
import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_TimeTable;

public class toolappszone_TimeTable_Activity extends AppCompatActivity {

    AutoCompleteTextView trainname;
    SharedPreferences prefs;
    TextView clear_search;
    toolappszone_History_TimeTable history_timeTable;
    LinearLayout recent_search_ll;
    /**
     * Rows behind the recent-search list. The item click handler indexes into this field by list
     * position, so it must stay the same list that was last given to the list's adapter.
     */
    private ArrayList<String> allData;
    toolappszone_NonScrollListView recent_search_lv;
    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy.
     */
    boolean activeInForeground;
    protected static final String TAG = "toolappszone_TimeTable_Activity";

    @Override
    protected void onDestroy() {
        activeInForeground = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        activeInForeground = true;
        super.onResume();
        // Reloading here means that after returning from the timetable screen, an entry that
        // submit just added to history appears without a restart.
        loadRecentSearch();


    }

    @Override
    protected void onStart() {
        activeInForeground = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        activeInForeground = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activeInForeground = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_searchtrainshedule);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.time_table1));

        // The adapter class opens the same preference file name. This activity uses the key "src5"
        // for the last typed text and "traincode" for the selected train.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus",
                Context.MODE_PRIVATE);
        history_timeTable = new toolappszone_History_TimeTable(this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);
        LinearLayout ads_ll = (LinearLayout) findViewById(R.id.ads_ll);
        trainname = (AutoCompleteTextView) findViewById(R.id.trainname);

        // On first run the key is absent, so the field starts with the empty default.
        trainname.setText(prefs.getString("src5",""));

        // Touching the right-hand drawable clears the input
        trainname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of the compound drawables is the right-hand one. For example, with a
                    // field 600 px wide and a 48 px icon, a touch at x below 552 returns false so
                    // normal text editing proceeds, and a touch from 552 onward clears the text.
                    if (event.getX() < trainname.getWidth()
                            - trainname.getCompoundDrawables()[2].getBounds()
                            .width()) {
                        return false;
                    } else {
                        trainname.getText().clear();
                        // Returning true consumes the touch, so the field does not also move the
                        // cursor or open the keyboard for it.
                        return true;
                    }
                }
                return false;
            }
        });




        try{
            // Database work runs on the task's background thread. The trains field is filled there
            // and read in onPostExecute, which runs on the main thread where views may be touched.
            new AsyncTask<Void, Void, Void>() {
                List<String> trains = new ArrayList<String>();

                @Override
                protected Void doInBackground(Void... params) {
                    try {

                        toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(
                                toolappszone_TimeTable_Activity.this);

                        dataAdapter.createDatabase();

                        dataAdapter.open();


                        // If any step above throws, trains stays an empty list, so the dropdown
                        // has no suggestions and nothing crashes.
                        trains = dataAdapter.getTrainname();

                        dataAdapter.close();
                    } catch (Exception e) {

                    }
                    return null;


                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try{

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_TimeTable_Activity.this, android.R.layout.simple_dropdown_item_1line, trains);
                        // A threshold of 1 shows suggestions as soon as one character has been
                        // typed.
                        trainname.setThreshold(1);
                        trainname.setAdapter(adapter);
                    }catch(Exception e){

                    }
                }
            }.execute();
        } catch(Exception e){
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            new StringBuilder()
                    .append("CATCH - toolappszone_TimeTable_Activity - onCreate - toolappszone_DataAdapter - ")
                    .append(e.getMessage());
        }
    }

    /**
     * Re-reads the whole history, toggles the section's visibility, and binds a fresh adapter and
     * fresh listeners. It is called on every resume and after a successful clear.
     */
    private void loadRecentSearch() {
        allData = history_timeTable.getAllData();
        // An empty history hides the section instead of showing an empty list.
        if (allData.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }
        recent_search_lv = (toolappszone_NonScrollListView) findViewById(R.id.recent_search_lv);
        recent_search_lv.setAdapter(new ArrayAdapter(
                this, R.layout.toolappszone_list_item_simple, R.id.textid,allData));
        recent_search_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {
                        Intent intent = new Intent(
                                toolappszone_TimeTable_Activity.this, toolappszone_TimeTable.class);
                        // commit writes synchronously, so the value is stored before the next
                        // activity starts and reads it.
                        prefs.edit()
                                .putString("traincode",
                                        allData.get(position).toString().trim())
                                .commit();

                        startActivity(intent);

                    }
                });
        clear_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On success the list is reloaded, so the section reflects the store's current
                // contents. On failure the old list stays visible and an error toast is shown.
                if (history_timeTable.deleteAllData()) {


                    loadRecentSearch();
                } else {
                    Toasty.error(toolappszone_TimeTable_Activity.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Reads the input, stores it in preferences, and opens the timetable screen only for text
     * containing a hyphen. For example, "12345-ABC" is recorded and opened, while "12345" only
     * shows the select-a-train warning.
     */
    public void submit(View view) {

        Intent intentToSubmitDetails = new Intent(toolappszone_TimeTable_Activity.this,
                toolappszone_TimeTable.class);

        // The same trimmed text goes under two keys: "src5" refills this field on the next create,
        // and "traincode" is the value handed to the timetable screen.
        prefs.edit().putString("src5", trainname.getText().toString().trim()).commit();

        prefs.edit()
                .putString("traincode",trainname.getText().toString().trim())
                .commit();


        // A value of zero or one character shows the empty-input warning. The length is measured
        // before trimming.
        if (trainname.getText().toString().length() <= 1) {
            Toasty.warning(this, getResources().getString(R.string.toast_train_nn_empty),Toast.LENGTH_LONG).show();
        }

        if (trainname.getText().toString().trim().contains("-")) {
            // The duplicate check keeps each entry in history once, however often it is submitted.
            if (!history_timeTable.ifAlreadyExists(trainname.getText().toString()
                    .trim())) {
                try {
                    history_timeTable.addData(trainname.getText().toString()
                            .trim());
                } catch (JSONException e) {
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY,
                            toolappszone_Constants.ACTION_EXCEPTION);
                    new StringBuilder().append("CATCH - toolappszone_TimeTable_Activity - submit - ")
                            .append(e.getMessage());
                    e.printStackTrace();
                }
            }
            // The screen opens whether the entry was new or already stored.
            startActivity(intentToSubmitDetails);
        } else {
            Toasty.warning(this, getResources().getString(R.string.toast_select_trainno),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow closes this activity rather than starting a parent one.
                finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
