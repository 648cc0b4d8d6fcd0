/*
 * Lets the user pick a search radius and start a search for nearby stations. onCreate requests
 * location permissions, reads the position from the GPS tracker, and shows a prompt to open
 * location settings when no position is available. onRequestPermissionsResult raises
 * permission_flag when either location permission is granted. The search button checks that flag
 * first: if it is not set, the button requests again; if it is set, the button reads the position
 * again and starts toolappszone_NearestMetroStationInfo with the latitude, the longitude and the
 * radius. The seek bar reports its value through a numeric transformer that also updates the
 * radius label.
 */
package tool.allcalldetail.livetrainstatus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.marcoscg.toolappszone_easypermissions.toolappszone_EasyPermissions;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_GPSTracker;

public class toolappszone_NearestMetroStations extends AppCompatActivity
{

    public final String SHARED_PREFS_NAME = "rate";

    TextView location;
    Button setting;
    Button search;
    FrameLayout cardView;
    double latitude;
    double longitude;
    toolappszone_GPSTracker gps;
    int seekbarvalue;
    TextView km;
    private static final String TAB_POSITION = "tab_position";
    LinearLayout map_btn;
    private SharedPreferences sharedPref;
    float scale;
    /**
     * Starts false and is only ever set to true, by the permission callback below; a later denial
     * does not clear an earlier grant.
     */
    public boolean permission_flag = false;
    /**
     * Fine and coarse location are requested together in one call, so one callback reports both.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Passed with each request; the result callback below does not compare it.
     */
    int requestCode = 1001;
    ArrayList<String> stationname = new ArrayList<String>();

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays of the same length, so index i pairs a
        // permission with its outcome.
        for (int i = 0; i < permissions.length; i++)
        {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION))
            {
                if (grantResult == PackageManager.PERMISSION_GRANTED)
                {
                    permission_flag = true;
                }
            }
            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                if (grantResult == PackageManager.PERMISSION_GRANTED)
                {
                    permission_flag = true;
                }
            }

        }
    }

    /**
     * Called at the end of onCreate and again on each search tap while no grant has been seen.
     */
    public void callpermission()
    {
        toolappszone_EasyPermissions.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolappszone_nearbymetrostation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.nearest_station1));

        DiscreteSeekBar bar = (DiscreteSeekBar) findViewById(R.id.discrete2);
        location = (TextView) findViewById(R.id.location);
        km = (TextView) findViewById(R.id.list_item_km);
        setting = (Button) findViewById(R.id.setting);
        search = (Button) findViewById(R.id.search);

        scale = this.getResources().getDisplayMetrics().density;

        // The seek bar calls transform for each value it shows. The value comes back unchanged, so
        // the number displayed is the radius in kilometres; as a side effect the value is stored
        // and the label is updated. Until this runs, seekbarvalue keeps its default of 0.
        bar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
        {
            @Override
            public int transform(int value)
            {
                seekbarvalue = value;
                km.setText("Station Radius :- " + seekbarvalue + " KMs");
                return value;
            }
        });

        sharedPref = this.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        gps = new toolappszone_GPSTracker(toolappszone_NearestMetroStations.this);

        // check if GPS enabled
        if (gps.canGetLocation())
        {

            // Coordinates are read here and again when the search button is tapped, so a location
            // that comes only after the permission answer is still sent.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            location.setVisibility(View.GONE);
            setting.setVisibility(View.GONE);

        } else
        {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            location.setVisibility(View.VISIBLE);
            // Shows the message and the button that opens the system location settings.
            setting.setVisibility(View.VISIBLE);
        }

        setting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

        });

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Until the permission callback reports a grant, every tap requests again and
                // explains why with a toast, and no search starts.
                if (!permission_flag)
                {
                    callpermission();
                    Toast.makeText(toolappszone_NearestMetroStations.this,"Please provide location permissions to access this feature.", Toast.LENGTH_LONG).show();
                } else
                {

                    // Checked again at tap time because location may have been turned on in
                    // settings after onCreate ran.
                    if (gps.canGetLocation())
                    {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();

                        Intent intent = new Intent(toolappszone_NearestMetroStations.this, toolappszone_NearestMetroStationInfo.class);
                        // These extra keys must match the names read in
                        // toolappszone_NearestMetroStationInfo.onCreate, or its fallback values
                        // are used.
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("seekbar", seekbarvalue);
                        startActivity(intent);

                    } else
                    {

                        Toast.makeText(toolappszone_NearestMetroStations.this, "Your device could not get your location. Please restart the App and try again.", Toast.LENGTH_LONG).show();
                    }

                }
            }

        });

        // The request is sent only after all views and listeners are set up, so the result
        // callback can update a fully built screen.
        callpermission();
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
