/*
 * Loads every train name from the bundled database on a background thread and shows the names
 * through an ArrayAdapter. As the user types, ArrayAdapter's own filter narrows the list. A click
 * looks the train up again by the number before the first '-' and fetches its stops. It then hands
 * the details, with the first and last stop's ids, to TrainsListAtStation.intent to open the
 * route.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.R;

/**
 * Offline time table: every train of the bundled database ("tno - tname"), filtered by the search
 * text; a train opens its route from its first to its last stop. The title comes from extra
 * class_name.
 */
public class toolappszone_TrainsTimeTable extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_trains_time_table);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainsTimeTable.this);
                dataAdapter.createDatabase();
                dataAdapter.open();
                return dataAdapter.get_trains_list();
            }

            @Override
            protected void onPostExecute(ArrayList<String> trains) {
                // Wraps the list that get_trains_list returned; the row layout must contain a
                // TextView with id spinner_txt.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_TrainsTimeTable.this,
                        R.layout.toolappszone_spinner_item_with_card, R.id.spinner_txt, trains);
                ListView listView = (ListView) findViewById(R.id.listView_trains);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItem reads the adapter's filtered list, so position matches the row
                        // shown even after a search.
                        String train = adapter.getItem(position);
                        // A fresh DataAdapter is prepared and opened on the main thread for each
                        // click.
                        toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainsTimeTable.this);
                        dataAdapter.createDatabase();
                        dataAdapter.open();
                        // For an entry like "12345 - Some Express", the text before the first '-',
                        // trimmed, gives "12345". An entry without '-' makes indexOf return -1,
                        // and substring then throws.
                        ArrayList<String> details = dataAdapter.get_train_details(train.substring(0, train.indexOf("-")).trim());
                        // details.get(0) is the train id. The first and last stop rows supply the
                        // source and destination ids, so an empty stop list throws on get(0).
                        ArrayList<ArrayList<String>> stops = dataAdapter.get_trainstationidAndTime(details.get(0));
                        startActivity(toolappszone_TrainsListAtStation.intent(toolappszone_TrainsTimeTable.this, details,
                                stops.get(0).get(0), stops.get(stops.size() - 1).get(0)));
                    }
                });
                ((EditText) findViewById(R.id.search_train)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence cs, int start, int before, int count) {
                        adapter.getFilter().filter(cs);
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
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
