/*
 * Shows the stop list of one train, read from the local SQLite database off the main thread.
 * onCreate titles the toolbar with the train number and name from the intent, then starts GetData.
 * GetData.onPreExecute copies the remaining intent extras into this activity's fields on the UI
 * thread. doInBackground fills its row list from the database by train id, and onPostExecute binds
 * those rows, with the source and destination codes, to the route ListView. Each of the three
 * steps swallows its exceptions, so a failed query shows no rows instead of crashing the screen.
 */
package tool.allcalldetail.livetrainstatus.Offline.toolappszone_Pages;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

import tool.allcalldetail.livetrainstatus.Offline.toolappszone_Adapter.toolappszone_TrainRoute_Adapter;
import tool.allcalldetail.livetrainstatus.Offline.toolappszone_SQLite.toolappszone_DataAdapter;
import tool.allcalldetail.livetrainstatus.R;

public class toolappszone_TrainRoute extends AppCompatActivity {


    /**
     * Read in onCreate; together with train_name it forms the toolbar title as "number: name".
     */
    String train_no;
    String train_name;
    /**
     * Filled in GetData.onPreExecute, which runs before doInBackground reads it as the lookup key;
     * it is null if the caller sent no "train_id" extra.
     */
    String train_id;
    String train_type;
    String day;
    String class_;
    String istnid;
    /**
     * The source code comes from the "source" extra and the destination code from the "dest"
     * extra; both are handed to the route adapter.
     */
    String source_code;
    String dest_code;
    String sunday;
    String monday;
    String tuesday;
    String wednesday;
    String thursday;
    String friday;
    String saturday;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_activity_train_route);

        train_no = getIntent().getStringExtra("train_no");
        train_name = getIntent().getStringExtra("train_name");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(train_no + ": " + train_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // From Honeycomb on, plain execute runs tasks one at a time, so the thread-pool executor
        // keeps this query from waiting behind other AsyncTasks; older versions only offer
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetData().execute();
        }


    }

    private class GetData extends AsyncTask<Void, Void, Void> {

        /**
         * Written only in doInBackground and read only in onPostExecute, which AsyncTask runs
         * after the background step ends, so no locking is needed.
         */
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                train_id = getIntent().getStringExtra("train_id");
                train_type = getIntent().getStringExtra("train_type");
                day = getIntent().getStringExtra("day");
                class_ = getIntent().getStringExtra("class_");
                istnid = getIntent().getStringExtra("istnid");
                source_code = getIntent().getStringExtra("source");
                dest_code = getIntent().getStringExtra("dest");

            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                // createDatabase is called before open, the same order every screen here uses for
                // this adapter.
                toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(toolappszone_TrainRoute.this);
                dataAdapter.createDatabase();
                dataAdapter.open();
                // If anything above throws, nothing is added and the list stays empty.
                data.addAll(dataAdapter.get_trainstationidAndTime(train_id));
            } catch (Exception e) {

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            try {


                ListView listView = (ListView)findViewById (R.id.listView_route);
                // The adapter receives the source and destination codes along with the stop rows.
                toolappszone_TrainRoute_Adapter trainRoute_adapter = new toolappszone_TrainRoute_Adapter(toolappszone_TrainRoute.this, data, source_code, dest_code);
                trainRoute_adapter.notifyDataSetChanged();
                listView.setAdapter(trainRoute_adapter);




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
            // The toolbar's up arrow finishes this activity, returning to whichever screen opened
            // it.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
