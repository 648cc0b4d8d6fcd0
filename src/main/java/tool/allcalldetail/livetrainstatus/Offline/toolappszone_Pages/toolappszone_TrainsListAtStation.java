/*
 * Lists the trains that call at one station, read from the offline database, and opens a chosen
 * train's route. onCreate takes the station code from the intent. A background task then looks up
 * each train's arrival at that station and its details, keeping the two lists index-aligned.
 * onPostExecute builds the adapter from both lists, sends row clicks to the route page and feeds
 * the search box to the adapter's filter. The static intent helper is also used by the time table
 * page to open a route from its first to its last stop.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Adapter.toolappszone_TrainsAtStation_Adapter;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.R;

/**
 * The trains calling at the station picked in toolappszone_TrainsAtStation (extras station_code,
 * station_name), with their arrival and running days; a train opens its route with the station
 * marked.
 */
public class toolappszone_TrainsListAtStation extends AppCompatActivity {

    /** Opens the route of a train from its details (the seven fields of the DataAdapter), marking source and dest. */
    static Intent intent(Context context, ArrayList<String> details, String source, String dest) {
        // details must hold at least seven fields in the DataAdapter's order, so index 0 becomes
        // train_id and index 6 becomes istnid; a shorter list throws IndexOutOfBoundsException.
        return new Intent(context, toolappszone_TrainRoute.class)
                .putExtra("train_id", details.get(0)).putExtra("train_no", details.get(1))
                .putExtra("train_name", details.get(2)).putExtra("train_type", details.get(3))
                .putExtra("day", details.get(4)).putExtra("class_", details.get(5))
                .putExtra("istnid", details.get(6)).putExtra("source", source).putExtra("dest", dest);
    }

    /**
     * Filled on the background thread and read only from onPostExecute on; index i of both lists
     * describes the same train.
     */
    ArrayList<ArrayList<String>> train_data = new ArrayList<>();
    ArrayList<ArrayList<String>> train_arrival = new ArrayList<>();
    /**
     * Passed as the route's source, so the route page marks this station.
     */
    String station_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_trains_list_at_station);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("station_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        station_code = getIntent().getStringExtra("station_code");

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainsListAtStation.this);
                // Runs off the main thread, since preparing and opening the database does file
                // I/O.
                dataAdapter.createDatabase();
                dataAdapter.open();
                // train_arrival rows are [tid, arrival or "SRC"], train_data rows the train's details.
                for (ArrayList<String> arrival : dataAdapter.get_trainidAndTime(station_code)) {
                    ArrayList<String> details = dataAdapter.get_trainDetails(arrival.get(0));
                    // A train without a detail row is dropped from both lists at once, so they
                    // stay aligned.
                    if (details.size() > 0) {
                        train_data.add(details);
                        train_arrival.add(arrival);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // With no trains, the list, click handler and search box stay unwired and only the
                // toast appears.
                if (train_data.isEmpty()) {
                    Toast.makeText(toolappszone_TrainsListAtStation.this, "No trains found", Toast.LENGTH_SHORT).show();
                    return;
                }
                final toolappszone_TrainsAtStation_Adapter adapter = new toolappszone_TrainsAtStation_Adapter(toolappszone_TrainsListAtStation.this, train_data, train_arrival);
                ListView listView = (ListView) findViewById(R.id.listView_trains);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter filters train_data in place, so position is a shown row.
                        startActivity(intent(toolappszone_TrainsListAtStation.this, train_data.get(position), station_code, ""));
                    }
                });
                ((EditText) findViewById(R.id.search_train)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence cs, int start, int before, int count) {
                        // cs is the whole field, not the change, so each keystroke filters again
                        // on the full text typed so far.
                        adapter.filter(cs.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
