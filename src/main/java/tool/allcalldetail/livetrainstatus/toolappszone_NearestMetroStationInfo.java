/*
 * Shows the metro stations within a chosen radius of a given point. The point and the radius come
 * from the launching intent. A background task loads every station's coordinates from the
 * database, measures each one's great-circle distance in kilometres, and appends each match to
 * three parallel lists. On the UI thread, the task then picks a layout: an empty-state screen when
 * nothing matched, or a list whose adapter receives the three lists. The content view is set only
 * after the task finishes, so the lists are written only in doInBackground and read only in
 * onPostExecute.
 */
package tool.allcalldetail.livetrainstatus;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_NearestMetroStationInfo extends AppCompatActivity
{

    /**
     * Search centre and radius in kilometres, copied from the intent extras once in onCreate.
     */
    double latitude, longitude;
    int seekbarvalue;
    ArrayList<HashMap<String, String>> data;

    /**
     * Parallel lists: index i of code, distance and item all describe the same matched station,
     * appended in database row order.
     */
    ArrayList<String> code = new ArrayList<String>();
    ArrayList<Double> distance = new ArrayList<Double>();
    ArrayList<String> item = new ArrayList<String>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(toolappszone_NearestMetroStationInfo.this, R.color.primary_dark));
        }

        // These keys match the extras put by toolappszone_NearestMetroStations; the fallbacks
        // apply only when an extra is absent.
        latitude = getIntent().getDoubleExtra("latitude", 28.8);
        longitude = getIntent().getDoubleExtra("longitude", 28.8);
        seekbarvalue = getIntent().getIntExtra("seekbar", 28);

        // The database read and the distance loop run off the UI thread; the views are built in
        // onPostExecute once the loop is done.
        new AsyncTask<Void, Void, Void>()
        {
            List<String> station;

            @Override
            protected Void doInBackground(Void... nContent)
            {
                try
                {
                    toolappszone_DataAdapter mDbHelper = new toolappszone_DataAdapter(toolappszone_NearestMetroStationInfo.this);
                    mDbHelper.createDatabase();

                    mDbHelper.open();

                    // Each row map is read by the keys latitude, longitude, name and code.
                    // Coordinates are parsed from strings, so a malformed value throws into the
                    // catch below, ends the loop early and keeps the stations added before it.
                    data = mDbHelper.get_long_lat();

                    System.out.println(": DATA=x- " + "latitude:: " + latitude);
                    System.out.println(": DATA=x- " + "longitude:: " + longitude);

                    for (int i = 0; i < data.size(); i++)
                    {
                        // The stored station is passed as the from-point and the user's position
                        // as the to-point; the result is in kilometres, the same unit as the
                        // radius.
                        double distance_between = distance(Double.parseDouble(data.get(i).get("latitude")), Double.parseDouble(data.get(i).get("longitude")), latitude, longitude);
                        System.out.println(i + ": DATA=x- " + "Dist:: " + distance_between);

                        // Inclusive bound: with a radius of 5, a station 5.0 km away is kept and
                        // one 111.19 km away is skipped.
                        if (distance_between <= seekbarvalue)
                        {
                            item.add(data.get(i).get("name"));
                            code.add(data.get(i).get("code"));
                            distance.add(distance_between);
                            System.out.println(i + ": DATA=x- " + "ADDED");
                        }

                    }

                } catch (Exception e)
                {
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void result)
            {
                super.onPostExecute(result);
                try
                {

                    // Reached with empty lists both when no station was within the radius and when
                    // the background step failed before adding any.
                    if (item.size() <= 0)
                    {

                        // The empty-state layout sets up the same toolbar and up button, so the
                        // home handler below works on either screen.
                        setContentView(R.layout.toolappszone_no_nearbymetrostation);
                        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                        setSupportActionBar(toolbar);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setTitle(getResources().getString(R.string.nearest_station1));
                        return;
                    }

                    setContentView(R.layout.toolappszone_routeinfo);
                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle(getResources().getString(R.string.nearest_station1));

                    ListView recyclerView = (ListView) findViewById(R.id.recyclerview);
                    // The adapter gets the same list instances that the background loop filled.
                    recyclerView.setAdapter(new toolappszone_NearestMetroStationAdapter(item, code, distance, toolappszone_NearestMetroStationInfo.this));

                } catch (Exception e)
                {
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                }
            }
        }.execute();

    }

    // Great-circle distance (spherical law of cosines), in kilometres like the radius
    private double distance(double fromLat, double fromLon, double toLat, double toLon)
    {
        // The central angle in degrees times 60 gives nautical miles, times 1.1515 statute miles
        // and times 1.609344 kilometres. For example, two points one degree apart on the same
        // meridian give 1 × 60 × 1.1515 × 1.609344 = 111.19.
        return rad2deg(Math.acos(Math.sin(deg2rad(fromLat)) * Math.sin(deg2rad(toLat)) + Math.cos(deg2rad(fromLat)) * Math.cos(deg2rad(toLat)) * Math.cos(deg2rad(fromLon - toLon)))) * 60 * 1.1515 * 1.609344;
    }

    /**
     * Closes this screen and returns to the radius picker beneath it.
     */
    @Override
    public void onBackPressed()
    {
        Log.d("CDA", "onBackPressed Called");
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The toolbar's up arrow closes the screen the same way the back button does.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts degrees to radians for Math's trigonometric functions, e.g. 180 gives π.
     */
    private double deg2rad(double degrees)
    {
        return degrees * Math.PI / 180.0;
    }

    /**
     * Inverse of deg2rad, e.g. π gives 180; distance uses it to turn the acos angle back into
     * degrees.
     */
    private double rad2deg(double radians)
    {
        return radians * 180.0 / Math.PI;
    }

}
