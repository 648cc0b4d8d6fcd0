/*
 * Lists the trains running between a source and a destination station and opens the route of a
 * tapped train. onCreate shows both station names from the intent and starts GetData. Its
 * onPreExecute reads the two station codes. doInBackground asks the database for matching train
 * ids with their source departure and destination arrival times, loads each train's details, and
 * adds the two times to make one row. onPostExecute either shows "No trains found" or binds the
 * rows to the list and wires item clicks. A click passes the row's first seven values and both
 * codes to toolappszone_TrainRoute.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Adapter.toolappszone_Train_Adapter;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_TrainsList extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_trains_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Trains List");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        TextView source = (TextView)findViewById(R.id.trainslist_source);
        TextView dest = (TextView)findViewById(R.id.trainslist_dest);

        source.setText(getIntent().getStringExtra("source_name"));
        dest.setText(getIntent().getStringExtra("dest_name"));

        // From Honeycomb on, the thread-pool executor keeps this query from queuing behind other
        // AsyncTasks; older versions only have execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetData().execute();
        }


    }

    private class GetData extends AsyncTask<Void, Void, Void> {

        /**
         * One row per train; written in doInBackground and read in onPostExecute and the click
         * listener.
         */
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        /**
         * Read from the intent on the UI thread before the background query uses them; they are
         * also passed to the row adapter and to each route request.
         */
        String source_code;
        String dest_code;
        private ListView listView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                source_code = getIntent().getStringExtra("source_code");
                dest_code = getIntent().getStringExtra("dest_code");

            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {

                toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainsList.this);
                dataAdapter.createDatabase();
                dataAdapter.open();

                // Each map holds a train's "tid" and its "src_dep_time" and "dst_arr_time" for
                // this station pair.
                ArrayList<HashMap<String, String>> trainIds = dataAdapter.get_trainIdsBySrcDest(source_code, dest_code);

                ArrayList<String> train_ids = new ArrayList<String>();
                for (int i = 0; i < trainIds.size(); i++) {
                    train_ids.add(trainIds.get(i).get("tid"));
                }

                // Each row holds the train details followed by departure and arrival times
                for (int i = 0; i < train_ids.size(); i++) {
                    // The index i matches train_ids to trainIds because both lists were built in
                    // the same order. Trains with no details are skipped, so data can end up
                    // shorter than trainIds.
                    ArrayList<String> trains = dataAdapter.get_trainDetails(train_ids.get(i));
                    if (trains.size() > 0) {
                        // If get_trainDetails returns n values, the departure time lands at index
                        // n and the arrival time at index n+1.
                        trains.add(trainIds.get(i).get("src_dep_time"));
                        trains.add(trainIds.get(i).get("dst_arr_time"));
                        data.add(trains);
                    }
                }


            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            try {
                // An empty list means either no train matched or the background step threw; both
                // cases show the same toast.
                if(data.size() == 0)
                {
                    Toast.makeText(toolappszone_TrainsList.this, "No trains found", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The adapter receives the station codes along with the rows.
                    toolappszone_Train_Adapter adapter = new toolappszone_Train_Adapter(toolappszone_TrainsList.this, data, source_code, dest_code);
                    listView = (ListView) findViewById(R.id.listView_justTrains);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                Intent intent = new Intent(toolappszone_TrainsList.this, toolappszone_TrainRoute.class);
                                // position indexes data directly, so this relies on the adapter
                                // showing rows in data's order; indexes 0 to 6 are taken as id,
                                // number, name, type, day, class and istnid.
                                intent.putExtra("train_id", data.get(position).get(0));
                                intent.putExtra("train_no", data.get(position).get(1));
                                intent.putExtra("train_name", data.get(position).get(2));
                                intent.putExtra("train_type", data.get(position).get(3));
                                intent.putExtra("day", data.get(position).get(4));
                                intent.putExtra("class_", data.get(position).get(5));
                                intent.putExtra("istnid", data.get(position).get(6));
                                // toolappszone_TrainRoute reads these codes under the keys
                                // "source" and "dest".
                                intent.putExtra("source", source_code);
                                intent.putExtra("dest", dest_code);
                                startActivity(intent);
                                showInterstitial();
                            } catch (Exception e) {

                            }


                        }
                    });

                }

            } catch (Exception e) {

            }
        }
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
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Called after a route screen is started; its body is empty.
     */
    public void showInterstitial() {


    }
}
