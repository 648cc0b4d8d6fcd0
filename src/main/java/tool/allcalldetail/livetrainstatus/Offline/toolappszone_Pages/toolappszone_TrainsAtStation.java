/*
 * Lists every station from the local database, narrows the list as the user types, and opens the
 * trains list for a tapped station. onCreate titles the toolbar from the "class_name" extra and
 * starts an AsyncTask that loads the stations off the main thread. Its onPostExecute builds the
 * ArrayAdapter and only then attaches the clear-on-tap, item-click and text-change listeners,
 * since all three use that adapter. Station entries are taken to be "CODE - Name" and are split at
 * the first hyphen into the code and name extras sent to toolappszone_TrainsListAtStation.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_TrainsAtStation extends AppCompatActivity {

    ListView listView_stations;
    EditText search_station;
    /**
     * Raw ArrayAdapter of station strings; it stays null until the background load completes and
     * onPostExecute assigns it.
     */
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_trains_at_station);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        listView_stations = (ListView) findViewById(R.id.listView_stations);

        // Plain execute, so from Honeycomb on this task runs on the serial executor.
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {

                try {
                    toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainsAtStation.this);
                    dataAdapter.createDatabase();
                    dataAdapter.open();

                    // Any exception falls through to the empty list below, so onPostExecute still
                    // builds an adapter, just with no rows.
                    return dataAdapter.get_stations();
                } catch (Exception e) {

                }
                return new ArrayList<String>();
            }

            @Override
            protected void onPostExecute(ArrayList<String> result) {
                super.onPostExecute(result);
                try {

                    adapter = new ArrayAdapter<String>(toolappszone_TrainsAtStation
                            .this,R.layout.toolappszone_spinner_item_with_card,R.id.spinner_txt, result);

                    listView_stations.setAdapter(adapter);

                    // The search field is looked up and wired only after the adapter exists, so
                    // the text watcher never filters through a null adapter.
                    search_station = (EditText) findViewById(R.id.search_station);
                    search_station.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // getCompoundDrawables returns left, top, right, bottom, so index 2 is
                            // the drawable at the end of the field.
                            final int DRAWABLE_RIGHT = 2;

                            // A tap on the right-hand drawable clears the search text
                            if(event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                // A touch counts as hitting the drawable when it lands within the
                                // drawable's width of the right edge; for example, with a 600 px
                                // field and a 48 px icon, any x of 552 or more clears the text.
                                if(event.getX() >= (search_station.getWidth() - search_station.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                                {
                                    search_station.getText().clear();
                                    // Returning true consumes the touch, so the EditText does not
                                    // also handle it.
                                    return true;
                                }
                            }

                            return false;
                        }

                    });
                    listView_stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // getItem works on the adapter's current filtered list, so the tapped
                            // position matches the row shown even after the user has searched.
                            String station = String.valueOf(adapter.getItem(position));
                            toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainsAtStation.this);
                            dataAdapter.createDatabase();
                            dataAdapter.open();
                            // For "NDLS - New Delhi", the name is "New Delhi" and the code is
                            // "NDLS", both trimmed of the spaces around the hyphen.
                            String station_name = (station.substring((station.indexOf("-") + 1), station.length())).trim();
                            String station_code = (station.substring(0, (station.indexOf("-")))).trim();


                            Intent intent = new Intent(toolappszone_TrainsAtStation.this, toolappszone_TrainsListAtStation.class);
                            intent.putExtra("station_code", station_code);
                            intent.putExtra("station_name", station_name);
                            startActivity(intent);
                            showInterstitial();


                        }
                    });
                    search_station.addTextChangedListener(new TextWatcher() {

                        // ArrayAdapter's filter runs asynchronously and keeps entries whose text,
                        // or any space-separated word in it, starts with the typed text, ignoring
                        // case; an empty query restores the full list.
                        @Override
                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            // When user changed the Text
                           adapter.getFilter().filter(cs);

                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                      int arg3) {

                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                        }
                    });


                } catch (Exception e) {

                }
            }
        }.execute();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Called right after the station list is started from an item click; its body is empty.
     */
    public void showInterstitial() {


    }
}
