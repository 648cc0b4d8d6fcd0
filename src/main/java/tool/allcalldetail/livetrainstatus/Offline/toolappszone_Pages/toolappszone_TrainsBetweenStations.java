/*
 * Collects a source and a destination station and opens the list of trains between them. The
 * station list loads in a background AsyncTask, and a single ArrayAdapter feeds both autocomplete
 * fields once the load finishes. Each field clears when its right-hand drawable is tapped. The
 * find button runs its checks in a fixed order: both fields filled, different from each other, and
 * each containing a hyphen as list entries do. It then takes the text before the first hyphen as
 * each station code and passes both full texts and both codes to toolappszone_TrainsList. Every
 * failed check shows a short toast and nothing more.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_TrainsBetweenStations extends AppCompatActivity {

    /**
     * Both fields expect entries in the list's "CODE - Name" form; the code is cut from the text
     * before the first hyphen.
     */
    AutoCompleteTextView source_station;
    AutoCompleteTextView dest_station;
    TextView find_trains;

    List<String> stations = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_trains_between_stations);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        source_station = (AutoCompleteTextView) findViewById(R.id.source_station);
        dest_station = (AutoCompleteTextView) findViewById(R.id.dest_station);

        // The touch listeners below are attached straight away in onCreate, so the clear icons
        // work even before this load has finished and the adapters are set.
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {

                try {
                    toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainsBetweenStations.this);
                    dataAdapter.createDatabase();
                    dataAdapter.open();

                    // On any exception the empty list below is returned, so both fields get an
                    // adapter with no suggestions.
                    return dataAdapter.get_stations();
                } catch (Exception e) {

                }
                return new ArrayList<String>();
            }

            @Override
            protected void onPostExecute(ArrayList<String> result) {
                super.onPostExecute(result);
                try {

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(toolappszone_TrainsBetweenStations
                            .this,android.R.layout.simple_dropdown_item_1line, result);

                    // A threshold of 1 makes suggestions appear after the first typed character.
                    source_station.setThreshold(1);
                    source_station.setAdapter(adapter);

                    dest_station.setThreshold(1);
                    // The destination field reuses the adapter built for the source field.
                    dest_station.setAdapter(adapter);


                } catch (Exception e) {

                }
            }
        }.execute();


        // A tap on the right-hand drawable clears the field
        source_station.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left,
                // top, right, bottom).
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Touches within the icon's width of the right edge count as a hit; for
                    // example, a 600 px field with a 48 px icon clears on any x of 552 or more.
                    if(event.getX() >= (source_station.getWidth() - source_station.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        source_station.getText().clear();
                        // Returning true consumes the touch, so the field does not also handle it.
                        return true;
                    }
                }

                return false;
            }

        });
        dest_station.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Same hit test as the source field, measured against this field's own width
                    // and icon.
                    if(event.getX() >= (dest_station.getWidth() - dest_station.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        dest_station.getText().clear();
                        return true;
                    }
                }

                return false;
            }

        });



        find_trains = (TextView) findViewById(R.id.find_trains);
        // The checks stop at the first one that fails, so each tap shows at most one toast, and a
        // trip is started only when every check passes.
        find_trains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((source_station.getText().toString().trim().isEmpty()) || (source_station.getText().toString().trim().equals(""))) {
                        Toast.makeText(toolappszone_TrainsBetweenStations.this, "Please enter a Source station.", Toast.LENGTH_SHORT).show();
                    } else if ((dest_station.getText().toString().trim().isEmpty()) || (dest_station.getText().toString().trim().equals(""))) {
                        Toast.makeText(toolappszone_TrainsBetweenStations.this, "Please enter a Destination station.", Toast.LENGTH_SHORT).show();
                    } else if ((source_station.getText().toString().trim()).equals(dest_station.getText().toString().trim())) {
                        Toast.makeText(toolappszone_TrainsBetweenStations.this, "Source station & Destination station can't be same.", Toast.LENGTH_SHORT).show();
                    } else if (!(source_station.getText().toString().trim()).contains("-")) {
                        Toast.makeText(toolappszone_TrainsBetweenStations.this, "Please enter a valid source station from the toolappszone_list.", Toast.LENGTH_SHORT).show();
                    } else if (!(dest_station.getText().toString().trim()).contains("-")) {
                        Toast.makeText(toolappszone_TrainsBetweenStations.this, "Please enter a valid destination station from the toolappszone_list.", Toast.LENGTH_SHORT).show();
                    } else {
                        String source = source_station.getText().toString().trim();
                        // The index comes from the same trimmed text, so for "BCT - Mumbai
                        // Central" the code is "BCT".
                        String source_code = (source_station.getText().toString().trim().substring(0, source.indexOf("-"))).trim();
                        String dest = dest_station.getText().toString().trim();
                        String dest_code = (dest_station.getText().toString().trim().substring(0, dest.indexOf("-"))).trim();


                        toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainsBetweenStations.this);
                        dataAdapter.createDatabase();
                        dataAdapter.open();


                        Intent intent = new Intent(toolappszone_TrainsBetweenStations.this, toolappszone_TrainsList.class);
                        // The full trimmed texts are sent as display names, which TrainsList shows
                        // above its results.
                        intent.putExtra("source_name", source_station.getText().toString().trim());
                        intent.putExtra("dest_name", dest_station.getText().toString().trim());
                        // TrainsList reads these codes back under the keys "source_code" and
                        // "dest_code" for its database query.
                        intent.putExtra("source_code", source_code);
                        intent.putExtra("dest_code", dest_code);
                        startActivity(intent);
                        showInterstitial();
                    }
                }catch (Exception e) {

                }

            }
        });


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
     * Called after the trains list is started; its body is empty.
     */
    public void showInterstitial() {


    }
}
