/*
 * Lets the user pick a train from a database-backed autocomplete field, or from a list of past
 * searches, and opens the coach layout screen for it. A background task fills the field's
 * suggestions. The history object keeps each submitted entry, and onResume redraws the
 * recent-search list from it. Shared preferences keep the last typed text under "src_coach"
 * between visits. Both a submit and a tap on a recent entry take the number after the last hyphen
 * and pass it, with the full text, as "coach_no" and "coach_name" extras to the details activity.
 */
package tool.allcalldetail.livetrainstatus;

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
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_CoachLocator;

public class toolappszone_CoachLocator extends AppCompatActivity {
    /**
     * Autocomplete input; its text is written to preferences on every submit and read back in
     * onCreate.
     */
    AutoCompleteTextView src;
    toolappszone_History_CoachLocator history_coachLocator;
    SharedPreferences prefs;
    toolappszone_NonScrollListView recent_search_lv;
    TextView clear_search;
    LinearLayout recent_search_ll;
    /**
     * History entries behind the recent-search list; item clicks index into it by position, so it
     * must be the same list handed to the adapter.
     */
    private ArrayList<String> allData;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_coach_locator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.coach_locator));
        // The details screen opens the same preference file name, so both screens read and write
        // the same stored values.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE);

        history_coachLocator = new toolappszone_History_CoachLocator(toolappszone_CoachLocator.this);
        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);

        src = (AutoCompleteTextView) findViewById(R.id.coach_no);

        // Restores the text saved by submit_coach_no; on first run the default empty string leaves
        // the field blank.
        src.setText(prefs.getString("src_coach", ""));
        // Touching the right-hand drawable clears the input
        src.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of the compound drawables is the right drawable; a touch counts when
                    // it lies within that drawable's width of the right edge, e.g. a 600 px field
                    // with a 48 px icon clears on x ≥ 552.
                    if (event.getX() >= src.getWidth() - src
                            .getCompoundDrawables()[(2)].getBounds().width()) {
                        src.getText().clear();
                        return true;
                    }
                }
                // Returning false for all other touches leaves normal cursor and dropdown handling
                // in place.
                return false;
            }
        });


        // -----------For autocomplete------------------------

        try {
            // Reads suggestions off the UI thread; the adapter is built only in onPostExecute,
            // which runs on the UI thread where views may be changed.
            new AsyncTask<Void, Void, Void>() {
                List<String> station = new ArrayList<String>();
                private ArrayAdapter arrayAdapter;

                @Override
                protected Void doInBackground(final Void... params) {

                    try {

                        toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(
                                toolappszone_CoachLocator.this);
                        // The database is created before it is opened and closed after reading; if
                        // any step throws, station stays the empty list and the field shows no
                        // suggestions.
                        mDbHelper.createDatabase();
                        mDbHelper.open();


                        station = mDbHelper.getTrainname();
                        mDbHelper.close();

                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final Void result1) {
                    super.onPostExecute(result1);


                    try {
                        arrayAdapter = new ArrayAdapter(
                                toolappszone_CoachLocator.this,
                                android.R.layout.simple_dropdown_item_1line, station);

                        // A threshold of 1 shows the dropdown after the first typed character.
                        src.setThreshold(1);
                        src.setAdapter(arrayAdapter);
                    } catch (Exception e) {

                    }
                }
            }.execute();

        } catch (Exception e) {
            new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            new StringBuilder().append("CATCH - toolappszone_CoachLocator - onCreate - ").append(e.getMessage());
        }


        // -----------End autocomplete------------------------
    }

    /**
     * Rebuilds the recent-search section from stored history; being called from onResume, it shows
     * entries added by submit_coach_no once the user comes back from the details screen.
     */
    private void loadRecentSearch() {

        allData = history_coachLocator.getAllData();
        // The whole section, clear link included, is hidden when there is no history.
        if (allData.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else {
            recent_search_ll.setVisibility(View.GONE);
        }


        recent_search_lv = (toolappszone_NonScrollListView) findViewById(R.id.recent_search_lv);
        recent_search_lv.setAdapter(new ArrayAdapter(this, R.layout.toolappszone_list_item_simple, R.id.textid, allData));
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String srb = allData.get(i).toString();
                // The number is the text after the last hyphen, so "ABC-123" gives "123"; with no
                // hyphen lastIndexOf is -1 and the whole string is used.
                String coach_no = srb.substring(srb.lastIndexOf("-") + 1, srb.length());
                Intent intent = new Intent(toolappszone_CoachLocator.this, toolappszone_CoachLocatorDetails.class);
                intent.putExtra("coach_no", coach_no.trim());
                intent.putExtra("coach_name", srb.trim());
                startActivity(intent);
            }
        });


        // The listener is set again on each reload; after a successful delete the reload finds no
        // data and hides the section.
        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (history_coachLocator.deleteAllData()) {
                    loadRecentSearch();
                } else {
                    Toasty.error(toolappszone_CoachLocator.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Checks the typed entry, records it in history and opens the details screen for it.
     */
    public void submit_coach_no(View v) {
        String srb = src.getText().toString().trim();
        System.out.println("Coach Name::: " + srb);

        if (srb.trim().isEmpty()) {
            Toasty.warning(this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
        } else {
            // Only text with a hyphen, the form the number is parsed from, goes ahead; other text
            // gets the select warning and no navigation.
            if (srb.contains("-")) {
                String coach_no = srb.substring(srb.lastIndexOf("-") + 1, srb.length());

                // The duplicate check keeps each exact entry once; a JSON failure while adding
                // still lets navigation go ahead.
                if (!history_coachLocator.ifAlreadyExists(srb)) {
                    try {
                        history_coachLocator.addData(srb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("CATCH - toolappszone_CoachLocator - submit_coach_no - ").append(e.getMessage());
                    }
                }
                Intent intent = new Intent(this, toolappszone_CoachLocatorDetails.class);
                intent.putExtra("coach_no", coach_no.trim());
                intent.putExtra("coach_name", srb.trim());
                startActivity(intent);

            } else {
                Toasty.warning(this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
            }
        }

        // Runs on every path, empty or rejected input included, and stores the untrimmed text;
        // commit writes synchronously.
        prefs.edit().putString("src_coach",
                src.getText().toString()).commit();

    }


    // start onDestroy MEthod------------------>>>>>>>>>>>>>>>>>>

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    // Resume On Method------------------>>>>>>>>>>>>>>>>>>

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the list each time the screen becomes
        // visible.
        loadRecentSearch();
    }


    // Start Method------------------>>>>>>>>>>>>>>>>>>

    @Override
    protected void onStart() {
        super.onStart();

    }

    // Stop method------------------>>>>>>>>>>>>>>>>>>

    @Override
    protected void onStop() {
        super.onStop();

    }

    // PauseMethodmethod------------------>>>>>>>>>>>>>>>>>>

    @Override
    protected void onPause() {
        super.onPause();

    }


    // OnbackPress method------------------>>>>>>>>>>>>>>>>>>

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    // To handle Backpress

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home is the up arrow enabled in onCreate; finishing returns to the previous screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
