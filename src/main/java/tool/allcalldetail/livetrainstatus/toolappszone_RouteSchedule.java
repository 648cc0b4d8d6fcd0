/*
 * Lets the user pick a train, either from suggestions or from earlier searches, and opens the
 * route result screen for it. onCreate restores the last submitted text from shared preferences.
 * It also fills the autocomplete suggestions from the local train database on a background task.
 * Each onResume reloads the search history into a list. Both a tap on that list and the submit
 * handler write the chosen text under the traincode preference key before starting the result
 * activity, so that key carries the choice to the next screen.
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

import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_NonScrollListView;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_RouteSchedule;

public class toolappszone_RouteSchedule extends AppCompatActivity {

    protected static final String TAG = "toolappszone_RouteSchedule";
    AutoCompleteTextView trainname;
    TextView clear_search;
    SharedPreferences prefs;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it is true
     * only from onStart until the next onPause.
     */
    boolean activeInForeground;
    /**
     * Rows of the history list; each loadRecentSearch call reassigns this field, and the item
     * click handler indexes into whichever list was loaded last.
     */
    private ArrayList<String> allData;
    toolappszone_History_RouteSchedule history_routeSchedule;
    LinearLayout recent_search_ll;
    toolappszone_NonScrollListView recent_search_lv;

    @Override
    protected void onDestroy() {

        activeInForeground = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        activeInForeground = true;
        super.onResume();

        // Reloading on every resume makes entries added by submit appear when the user returns
        // from the result screen.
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.rs_details));

        // The other screens open the same preferences file name, which is how the traincode value
        // is shared with them.
        prefs = getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

        history_routeSchedule = new toolappszone_History_RouteSchedule(toolappszone_RouteSchedule.this);

        recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
        clear_search = (TextView) findViewById(R.id.clear_search);
        trainname = (AutoCompleteTextView) findViewById(R.id.trainname);

        // Restores the text that submit last saved under src5; the default leaves the field blank
        // on first launch.
        trainname.setText(prefs.getString("src5", ""));

        trainname.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, since the array
                // order is left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch counts as a tap on the right-hand icon when its x lies within the
                    // icon's width of the right edge. For example, a 600 px field with a 48 px
                    // icon accepts x >= 552.
                    if (event.getX() >= (trainname.getWidth() - trainname.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // tap on the right-hand drawable clears the text
                        trainname.getText().clear();
                        return true;
                    }
                }
                // Returning false leaves every other touch to the view itself, so typing and
                // cursor placement keep working.
                return false;
            }


        });

        // Train names are read from the database off the main thread. If that throws, trains
        // stays an empty list and the dropdown offers nothing.
        try {
            (new AsyncTask<Void, Void, Void>() {


                // Written in doInBackground and read in onPostExecute, which AsyncTask runs only
                // after the background step ends.
                List<String> trains = new ArrayList<String>();

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        toolappszone_DataAdapter dbHelper = new toolappszone_DataAdapter(toolappszone_RouteSchedule.this);
                        dbHelper.createDatabase();
                        dbHelper.open();
                        trains = dbHelper.getTrainname();
                        dbHelper.close();
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                    super.onPostExecute(result);

                    try {
                        ArrayAdapter adapter = new ArrayAdapter(toolappszone_RouteSchedule.this, android.R.layout.simple_dropdown_item_1line, trains);
                        // A threshold of 1 shows suggestions from the first typed character.
                        trainname.setThreshold(1);
                        trainname.setAdapter(adapter);
                    } catch (Exception e) {
                    }
                }
            }).execute();

        } catch (Exception e) {
        }

    }

    /**
     * Reads every saved search and shows the recent-search section only when there is at least one
     * entry. It then rebinds the adapter and both click handlers, replacing the previous ones on
     * each call.
     */
    private void loadRecentSearch() {
        allData = history_routeSchedule.getAllData();
        if (allData.size() > 0) {
            recent_search_ll.setVisibility(View.VISIBLE);
        } else
            recent_search_ll.setVisibility(View.GONE);

        recent_search_lv = (toolappszone_NonScrollListView) findViewById(R.id.recent_search_lv);
        recent_search_lv.setAdapter(new ArrayAdapter(this, R.layout.toolappszone_list_item_simple, R.id.textid, allData));
        recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent;

                intent = new Intent(toolappszone_RouteSchedule.this, toolappszone_RouteResult.class);

                // The history entry text is used as the train code, the same form of value that
                // submit stores.
                prefs.edit().putString("traincode", allData.get(position).toString()).commit();
                startActivity(intent);
            }
        });

        clear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the store is re-read, so the section hides if it is now empty; on
                // failure the old list stays and an error toast appears.
                if (history_routeSchedule.deleteAllData()) {
                    loadRecentSearch();
                } else
                    Toasty.error(toolappszone_RouteSchedule.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Accepts the trimmed text only if it contains a hyphen, otherwise it shows a short warning
     * and stays on this screen. Accepted text is saved as src5 for the next launch and as
     * traincode for the result screen. It is added to history unless already present, then the
     * result screen starts.
     */
    public void submit(View arg0) {

        Intent intent = new Intent(this, toolappszone_RouteResult.class);
        if (trainname.getText().toString().length() <= 1)
            Toasty.warning(toolappszone_RouteSchedule.this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();

        if (trainname.getText().toString().trim().contains("-")) {
            prefs.edit().putString("src5", trainname.getText().toString().trim()).commit();
            prefs.edit().putString("traincode", trainname.getText().toString().trim()).commit();
            // This check keeps submit from adding the same text to the history twice.
            if (!history_routeSchedule.ifAlreadyExists(trainname.getText().toString().trim())) {
                try {
                    history_routeSchedule.addData(trainname.getText().toString().trim());
                } catch (JSONException e) {
                    // A failed add is only logged; the result screen still opens.
                    e.printStackTrace();
                }
            }
            startActivity(intent);
        } else
            Toasty.warning(toolappszone_RouteSchedule.this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    // Enabling Up / Back navigation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The Up arrow enabled in onCreate simply finishes this activity.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
