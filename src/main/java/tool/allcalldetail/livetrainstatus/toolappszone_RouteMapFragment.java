/*
 * Shows a train's route on a Google map. Once the map is ready, the fragment checks for mobile or
 * Wi-Fi connectivity and either asks the user to retry or close the screen, or starts the
 * getStations task. That task reads the train code from shared preferences and fetches the station
 * list from a web schedule, reading the route from the local database instead when the fetch
 * fails. It then looks up each station's code in the database's station table to get coordinates.
 * On the UI thread it draws a marker per station, joins the markers with red segments and fits the
 * camera to them. The task fills the fields data and lat_long and reads mMap, which is set just
 * before the task is started.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_RouteMapFragment extends Fragment  implements OnMapReadyCallback {

    /**
     * Child map fragment declared in the inflated layout; its getMapAsync later calls onMapReady
     * on the main thread.
     */
    private SupportMapFragment map;

    final String TAG = "toolappszone_RouteMapFragment";

    /**
     * Both are set in onPreExecute from the stored "traincode" preference; traincode ends up
     * holding only the part after the last hyphen.
     */
    String traincode ;
    String nameTrain ;
    SharedPreferences prefs;

    private toolappszone_DataAdapter dataAdapter;

    GoogleMap mMap;

    /**
     * Station labels in route order, in the form "Name(CODE)" when they come from the database;
     * lat_long holds one [latitude, longitude, name] list per station whose code was found.
     */
    ArrayList<String> data = new ArrayList<>();
    ArrayList<ArrayList<String>> lat_long = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toolappszone_fragment_route_map,
            container, false);

        // Same preference file the route list adapter opens.
        prefs = getActivity().getSharedPreferences(
            "tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

        // The map fragment must exist in the layout under R.id.map, or the cast result is null and
        // getMapAsync throws.
        map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        map.getMapAsync(this);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Move the camera instantly to india with a zoom of 4.1.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.792585, 80.626257), 4.1f));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Stored before networkconn so that the task's onPostExecute has a map to draw on.
        mMap = googleMap;
        networkconn();
    }


    /**
     * With no connection, shows a non-cancelable dialog: "Yes" runs the check again, possibly
     * showing the dialog again, and "No" finishes the hosting activity. Any exception here is
     * swallowed, so the route is then never loaded.
     */
    public void networkconn() {
        try {
            if (!isNetworkConnected(getActivity().getApplicationContext())) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.msg_connect_internet)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        networkconn();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        getActivity().finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                // From Honeycomb on, the task runs on the thread-pool executor instead of the
                // serial one; the "" argument is not read by doInBackground.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    new getStations().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }else{
                    new getStations().execute();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Only mobile and Wi-Fi networks are checked; a null context or connectivity manager, or
     * neither network being connected, gives false.
     */
    public static final boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isMobileConnected = mobileInfo != null ? mobileInfo
                    .isConnected() : false;
                boolean isWifiConnected = wifiInfo != null ? wifiInfo
                    .isConnected() : false;

                if (isMobileConnected || isWifiConnected) {
                    // Connected to network
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * Fills data in the background from the web or the database, turns it into coordinates, then
     * draws on the map in onPostExecute.
     */
    public class getStations extends AsyncTask<String, Integer, String> {
        /**
         * True when the online fetch gave nothing usable; it makes doInBackground rebuild data
         * from the database.
         */
        boolean data_flag = false;
        String url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The stored value has the form "name - code" and is split at the last hyphen, e.g.
            // "Express - 12345" gives nameTrain "Express" and traincode "12345". The default, a
            // bare code, gives an empty name.
            traincode = prefs.getString("traincode", "12963");//get train code
            // Math.max keeps the end index at 0 when there is no hyphen (lastIndexOf gives -1), so
            // substring does not throw; the next line then starts at -1 + 1 = 0 and keeps the
            // whole string.
            nameTrain = traincode.substring(0, Math.max(traincode.lastIndexOf("-"), 0)).trim();
            traincode = traincode.substring(traincode.lastIndexOf("-") + 1, traincode.length()).trim();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The database must be created and opened before any of the queries below.
                dataAdapter = new toolappszone_DataAdapter(getActivity());
                try {
                    dataAdapter.createDatabase();
                    dataAdapter.open();

                    url = "https://api.indianrails.in/v1/newtrainschedule?trainNum="+traincode +"";

                    System.out.println("svjskvsjvbbsivbskvjbsjbssvsv:::: URL:: "+url);
                    // A null response, or any exception from the request or the JSON parsing, sets
                    // data_flag.
                    String jsonStr = toolappszone_HttpHandler.get(getActivity(), url);
                    System.out.println("svjskvsjvbbsivbskvjbsjbssvsv:::: response:: "+jsonStr);

                    if (jsonStr != null) {
                        // Getting JSON Array node
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Each element's stationName is added as is; the later code lookup needs a
                        // "(CODE)" part, and names without one throw there and are skipped.
                        JSONArray trainroutes = jsonObject.getJSONArray("scheduleData");
                        for (int i = 0; i < trainroutes.length(); i++) {
                            data.add(trainroutes.getJSONObject(i).getString("stationName"));
                        }
                    } else {
                        data_flag = true;
                    }

                } catch (final Exception e) {
                    data_flag = true;
                    new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                }
            } catch (Exception e) {
                dataAdapter = null;
                data_flag = true;
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            }

            try {
                // data_flag true means the API gave no data, so read the route from the local database
                if (data_flag == true) {
                    // Removes any names added before a mid-loop parse failure, so web and database
                    // entries are never mixed.
                    data.removeAll(data);

                    // The first value of the train's details, trimmed, selects its stop list;
                    // element 0 of each stop row is the station code.
                    ArrayList<ArrayList<String>> stationList = dataAdapter.get_trainstationidAndTime(dataAdapter.get_trainDetails(traincode).get(0).trim());
                    for (int i = 0; i < stationList.size(); i++) {

                        String stationnName = dataAdapter.getStationnameByCode(stationList.get(i).get(0));
                        String stationcode = stationList.get(i).get(0);


                        // Builds the same "Name(CODE)" shape that the matching loop below parses.
                        data.add(stationnName + "(" + stationcode + ")");
                    }
                }


                // Each row gives the code at index 1 and latitude and longitude at indexes 2 and
                // 3; the two lists below are built in the same order, so an index into CodeList
                // also indexes LatLongList.
                ArrayList<ArrayList<String>> stations = dataAdapter.get_station_names();
                ArrayList<String> CodeList = new ArrayList<>();
                for (int i = 0; i < stations.size(); i++) {
                    CodeList.add(stations.get(i).get(1));
                }


                ArrayList<String> LatLongList = new ArrayList<>();
                for (int i = 0; i < stations.size(); i++) {
                    LatLongList.add(stations.get(i).get(2) + "," + stations.get(i).get(3));
                }


                for (int i = 0; i < data.size(); i++) {
                    try {
                        // Takes the text between the first "(" and the first ")": for example,
                        // "Foo Junction(FJ)" gives "FJ". Codes not in the table are printed and
                        // skipped, so the drawn line joins the neighbouring found stations across
                        // the gap.
                        String stationCode = data.get(i).substring(data.get(i).indexOf("(") + 1, data.get(i).indexOf(")")).trim();
                        int check = CodeList.indexOf(stationCode);
                        if (check == -1) {
                            System.out.println(i + ":.... DATA :: NOT FOUND -- " + stationCode);
                        } else {
                            String geo[] = LatLongList.get(check).split(",");
                            ArrayList<String> addmap = new ArrayList<>();
                            addmap.add(geo[0]);
                            addmap.add(geo[1]);
                            // The marker title is the text before "(", for example "Foo Junction".
                            addmap.add(data.get(i).substring(0, data.get(i).indexOf("(")));

                            lat_long.add(addmap);
                        }

                    } catch (Exception e) {
                        System.out.println(i + ". DATA :: Data Adapter - Error Catched:: " + e.getMessage());
                    }
                }

            } catch (Exception e) {
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Nothing is drawn when no station was matched, and the camera stays on the
                // initial view.
                if(lat_long.size() != 0 && data.size() != 0) {

                    for (int i = 0; i < lat_long.size(); i++) {

                        // Add a marker for each station and connect it to the previous one
                        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat_long.get(i).get(0)), Double.parseDouble(lat_long.get(i).get(1)))).title(lat_long.get(i).get(2)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));


                        // Each segment joins the previous station to the current one, so N matched
                        // stations give N - 1 red segments of width 8.
                        if (i != 0) {
                            mMap.addPolyline(new PolylineOptions()
                                    .add(new LatLng(Double.parseDouble(lat_long.get(i - 1).get(0)), Double.parseDouble(lat_long.get(i - 1).get(1))),
                                            new LatLng(Double.parseDouble(lat_long.get(i).get(0)), Double.parseDouble(lat_long.get(i).get(1))))
                                    .width(8)
                                    .color(Color.RED));
                        }
                    }

                    // Zoom the camera to fit all the station markers
                    LatLngBounds.Builder b = new LatLngBounds.Builder();
                    for (ArrayList<String> latlong : lat_long) {
                        b.include(new LatLng(Double.parseDouble(latlong.get(0)), Double.parseDouble(latlong.get(1))));
                    }
                    // The padding of 50 pixels keeps edge markers off the map border.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
                }

            } catch (Exception e) {
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
            }

        }
    }

}
