/*
 * Sets a location alarm for a station picked from a list loaded from a local database, so that
 * entering a circle of the chosen radius around that station fires a geofence intent to
 * toolappszone_GeofenceTransitionsIntentService. onCreateView loads station names and coordinates
 * into three index-aligned lists on a background task, wires the autocomplete field and the
 * distance seek bar, and checks the input when the set button is pressed. A valid press builds the
 * geofence through createGeofences and then connects a GoogleApiClient. onConnected registers the
 * geofence with a PendingIntent and, on success, saves the alarm through toolappszone_Alarm_SQLite
 * and resets the form. uuid, stationRadius, the station coordinates and mGeofenceList are shared
 * between the click handler and the connection callbacks, so the click must set them before
 * connect is called.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorrelix.toolappszone_db.toolappszone_DataAdapter;

import customfonts.toolappszone_toolappszone_MyTextView_Bold;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

public class toolappszone_AlarmSet_Tab1 extends Fragment implements LocationListener {
    AutoCompleteTextView station_name;
    SeekBar distance_seekbar;
    toolappszone_toolappszone_MyTextView_Bold distance;
    SharedPreferences prefs;
    /**
     * station, Lat and Long are parallel lists: the display string at index i in station has its
     * latitude and longitude strings at index i in Lat and Long, and the click handler relies on
     * station.indexOf to find both coordinates.
     */
    List<String> station = new ArrayList<>();
    List<String> Lat = new ArrayList<>();
    List<String> Long = new ArrayList<>();
    ButtonRectangle set_alarm;
    LocationRequest mLocationRequest;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.toolappszone_alarmset_fragment_tab1, container, false);
        // The rest of the screen is wired only when Play services report SUCCESS; otherwise the
        // field, seek bar and button get no listeners, and the dialog's Go Back button finishes
        // the host activity.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())==ConnectionResult.SUCCESS){
            prefs = getActivity().getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
            station_name = (AutoCompleteTextView) view.findViewById(R.id.station_name);
            // Tapping the right-hand drawable clears the text
            station_name.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of getCompoundDrawables() is the right-hand drawable. A touch counts
                    // when its X is within that drawable's width of the view's right edge.
                    // Returning true consumes the event, so the field does not also handle the
                    // tap.
                    if(event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= (station_name.getWidth() - station_name.getCompoundDrawables()[2].getBounds().width())) {
                        station_name.getText().clear();
                        return true;
                    }
                    return false;
                }
            });
            // Station rows are read off the main thread. The three lists are filled in
            // doInBackground and only handed to the adapter in onPostExecute, so suggestions
            // appear once loading ends.
            new AsyncTask<Void, Void, Void>() {
                private ArrayAdapter arrayAdapter;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        toolappszone_DataAdapter dataAdapter = new toolappszone_DataAdapter(getActivity());
                        dataAdapter.createDatabase();
                        dataAdapter.open();
                        ArrayList stationRows = dataAdapter.get_station_names();
                        for (int i = 0; i < stationRows.size(); i++) {
                            // Columns 0 and 1 of a row are joined with " - " to form the text
                            // shown and matched later, so a row of ("A", "B", lat, long) yields "A
                            // - B"; columns 2 and 3 are cast to String and kept as the
                            // coordinates.
                            station.add(((ArrayList) stationRows.get(i)).get(0) + " - " + ((ArrayList) stationRows.get(i)).get(1));
                            Lat.add((String) ((ArrayList) stationRows.get(i)).get(2));
                            Long.add((String) ((ArrayList) stationRows.get(i)).get(3));
                        }
                        dataAdapter.close();
                    }
                    catch (Exception e){
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("CATCH - AlarmSEt_tab1 -doinbackground - ").append(e.getMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try {
                        // The adapter wraps the same station list that the button later searches
                        // with indexOf, so suggestions and the check use identical strings.
                        arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, station);

                        // A threshold of 1 shows suggestions after a single typed character.
                        station_name.setThreshold(1);
                        station_name.setAdapter(arrayAdapter);
                    }
                    catch (Exception e){
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                        new StringBuilder().append("CATCH - AlarmSEt_tab1 -postexecute - ").append(e.getMessage());
                    }
                }
            }.execute();

            distance = (toolappszone_toolappszone_MyTextView_Bold) view.findViewById(R.id.distance);
            distance_seekbar = (SeekBar) view.findViewById(R.id.distance_seekbar);
            // The bar starts at 5 and the label is set right away, so before any drag it reads
            // alert_before, then " 5 ", then the kms string.
            distance_seekbar.setProgress(5);
            // Values above 1 take the plural kms string; 0 and 1 take the singular km string, so
            // progress 1 gives "... 1 km".
            if(distance_seekbar.getProgress()>1){
                distance.setText(getResources().getString(R.string.alert_before)+" "+distance_seekbar.getProgress() + " "+getResources().getString(R.string.kms));
            }
            else {
                distance.setText(getResources().getString(R.string.alert_before)+" " + distance_seekbar.getProgress() + " "+getResources().getString(R.string.km));
            }

            distance_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The same plural rule runs on every change, whether it comes from the user or
                    // from setProgress, so resetting to 5 after a saved alarm also resets the
                    // label.
                    if(i>1){
                        distance.setText(getResources().getString(R.string.alert_before)+" "+i + " "+getResources().getString(R.string.kms));
                    }
                    else {
                        distance.setText(getResources().getString(R.string.alert_before)+" " + i + " "+getResources().getString(R.string.km));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // High-accuracy updates every 1000 ms. They are only requested when onConnected finds
            // no last known location, and stop at the first fix.
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000)
                    .setFastestInterval(1000);

            set_alarm = (ButtonRectangle) view.findViewById(R.id.set_alarm);
            set_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host activity's flag gates the whole flow. When it is false only
                    // callpermission is called and nothing else happens, so the user must tap
                    // again once it is true.
                    if(!((toolappszone_AlarmActivity) getActivity()).flag) {
                        ((toolappszone_AlarmActivity) getActivity()).callpermission();
                    }
                    else {
                        // Trimmed text under 3 characters, including empty text, is rejected
                        // before the list lookup.
                        if (station_name.getText().toString().trim().isEmpty() || station_name.getText().toString().trim().length() < 3) {
                            Toasty.warning(getActivity(), getResources().getString(R.string.toast_select_station), Toast.LENGTH_LONG).show();
                        } else if (station.indexOf(station_name.getText().toString().trim()) < 0) {
                            Toasty.warning(getActivity(), getResources().getString(R.string.toast_select_station_list), Toast.LENGTH_LONG).show();
                        } else {
                            // Each provider check sits in its own try, so an exception leaves that
                            // flag false without stopping the other check.
                            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                            boolean gps_enabled = false;
                            boolean network_enabled = false;
                            try {
                                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            } catch (Exception ex) {
                                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                                new StringBuilder().append("CATCH - toolappszone_AlarmSet_Tab1 - gps_enabled - ").append(ex.getMessage());
                            }
                            try {
                                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            } catch (Exception ex) {
                                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                                new StringBuilder().append("CATCH - toolappszone_AlarmSet_Tab1 - network_enabled - ").append(ex.getMessage());
                            }

                            // Either enabled provider is enough. If neither is, a dialog offers
                            // the system location settings and no alarm is set.
                            if (gps_enabled || network_enabled) {
                                // The seek bar value is the radius in kilometres and goes into the
                                // shared field read later by onConnected; 0 is rejected with a
                                // warning.
                                stationRadius = distance_seekbar.getProgress();
                                if (stationRadius == 0) {
                                    Toasty.warning(getActivity(), getResources().getString(R.string.toast_select_distance), Toast.LENGTH_LONG).show();
                                } else {
                                    // Both the current and the station coordinate fields are taken
                                    // from the selected entry's Lat and Long at the same index, so
                                    // the geofence passed to createGeofences is centred on the
                                    // station itself.
                                    currentLatitude = Double.parseDouble(Lat.get(station.indexOf(station_name.getText().toString().trim())));
                                    currentLongitude = Double.parseDouble(Long.get(station.indexOf(station_name.getText().toString().trim())));

                                    stationLatitude = Double.parseDouble(Lat.get(station.indexOf(station_name.getText().toString().trim())));
                                    stationLongitude = Double.parseDouble(Long.get(station.indexOf(station_name.getText().toString().trim())));

                                    // createGeofences must run before connect, since onConnected
                                    // reads the new uuid and mGeofenceList through
                                    // getGeofencePendingIntent and getGeofencingRequest.
                                    createGeofences(currentLatitude, currentLongitude, stationRadius);

                                    // A new client is built on every valid press; the flow then
                                    // continues in connectionAddListener on success or
                                    // connectionFailedListener on failure.
                                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                            .addApi(LocationServices.API)
                                            .addConnectionCallbacks(connectionAddListener)
                                            .addOnConnectionFailedListener(connectionFailedListener)
                                            .build();

                                    mGoogleApiClient.connect();
                                }
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder.setTitle(getResources().getString(R.string.location_service_disabled));
                                alertDialogBuilder.setMessage(getResources().getString(R.string.msg_alarm_location_service));
                                alertDialogBuilder.setCancelable(true);
                                alertDialogBuilder.setPositiveButton("Open Location Settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                                alertDialogBuilder.show();
                            }
                        }
                    }
                }
            });
        }
        else {
            AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(getActivity());
            alertDialogbuilder.setTitle(getResources().getString(R.string.gps_not_found));
            alertDialogbuilder.setMessage(getResources().getString(R.string.msg_gps));
            alertDialogbuilder.setCancelable(true);
            alertDialogbuilder.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                    getActivity().finish();
                }
            });
            alertDialogbuilder.show();
        }
        return view;
    }
    GoogleApiClient mGoogleApiClient;
    /**
     * Builds one circular enter-only geofence that never expires, using a fresh random uuid as its
     * request id. The radius arrives in kilometres and becomes metres, so 5 gives 5000.
     */
    public void createGeofences(double latitude, double longitude, int stationRadius) {
        // Create the geofence.
        uuid = UUID.randomUUID().toString();
        Geofence geofence = new Geofence.Builder()
                .setRequestId(uuid)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(
                        latitude,
                        longitude,
                        stationRadius*1000
                )
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
        // Removing the list from itself empties it, so only the geofence just built is registered
        // next, not ones from earlier presses.
        mGeofenceList.removeAll(mGeofenceList);
        mGeofenceList.add(geofence);
    }
    double currentLatitude=0.0,currentLongitude=0.0;
    /**
     * Handles the client connection that the button press starts; it registers the geofence and
     * reports the result.
     */
    private GoogleApiClient.ConnectionCallbacks connectionAddListener = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            System.out.println("onConnected");

            // A non-null last location overwrites only the current coordinate fields; with none,
            // updates are requested until onLocationChanged gets a fix. Neither path changes the
            // geofence already built from the station coordinates.
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                currentLatitude = mLastLocation.getLatitude();
                currentLongitude = mLastLocation.getLongitude();
            }
            else {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, toolappszone_AlarmSet_Tab1.this);
            }
            try {
                // The extras carry the station text, radius, uuid and station coordinates as
                // strings for the transition service; they must be read before the reset below
                // clears the fields.
                Intent intent = new Intent(getActivity(), toolappszone_GeofenceTransitionsIntentService.class);
                intent.putExtra("station",station_name.getText().toString().trim());
                intent.putExtra("kms", String.valueOf(stationRadius));
                intent.putExtra("uuid",uuid);
                intent.putExtra("stationLat", String.valueOf(stationLatitude));
                intent.putExtra("stationLong", String.valueOf(stationLongitude));
                // Registration is asynchronous; the ResultCallback runs later with the Status, and
                // the form is only touched there.
                LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, getGeofencingRequest(), getGeofencePendingIntent(intent)).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            // Successfully registered
                            System.out.println("Saving Geofence");
                            // Stays false unless addAlarmData returns true, so a JSONException
                            // leads to the error toast while the geofence stays registered.
                            boolean alarm_add_count = false;
                            try {
                                alarm_add_count = new toolappszone_Alarm_SQLite(getActivity()).addAlarmData(uuid, station_name.getText().toString().trim(), String.valueOf(stationRadius), String.valueOf(stationLatitude), String.valueOf(stationLongitude));
                            } catch (JSONException e) {
                                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                                new StringBuilder().append("CATCH - toolappszone_AlarmSet_Tab1 - onConnected 1 - ").append(e.getMessage());
                                e.printStackTrace();
                            }
                            if (alarm_add_count) {
                                // With radius 5 and "A - B" selected, the toast ends "in 5 KMs
                                // range of A - B station."
                                Toasty.info(getActivity(), "Alarm has been set successfully.\nYou will be notified when you are in " + stationRadius + " KMs range of " + station_name.getText().toString().trim() + " station.", Toast.LENGTH_LONG).show();
                            } else {
                                Toasty.error(getActivity(), getResources().getString(R.string.toast_alarm_not_saved), Toast.LENGTH_LONG).show();
                            }
                            // The reset runs after any successful registration, whether or not the
                            // save worked. Clearing uuid means a later press must call
                            // createGeofences again before getGeofencePendingIntent can hash it.
                            station_name.getText().clear();
                            distance_seekbar.setProgress(5);

                            stationLatitude = 0.0;
                            stationLongitude = 0.0;
                            uuid = null;
                        } else {
                            // Registering failed.
                            System.out.println("Registering Geofence failed: " + status.getStatusMessage() + " : " + status.getStatusCode());
                            Toasty.warning(getActivity(), getResources().getString(R.string.toast_alarm_not_set), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (SecurityException securityException) {
                System.out.println("---------------Error");
                // A SecurityException from addGeofences ends with a warning toast; no alarm row is
                // written and the form is not reset.
                Toasty.warning(getActivity(), getResources().getString(R.string.toast_alarm_not_set), Toast.LENGTH_LONG).show();
                // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
                new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION);
                new StringBuilder().append("CATCH - toolappszone_AlarmSet_Tab1 - onConnected 2 - ").append(securityException.getMessage());
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            System.out.println("onConnectionSuspended");
        }
    };
    /**
     * Any connection failure shows a dialog whose Go Back button finishes the host activity
     * instead of retrying.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            System.out.println("onConnectionFailed");

            AlertDialog.Builder locationAlertDialog = new AlertDialog.Builder(getActivity());
            locationAlertDialog.setTitle(getResources().getString(R.string.error));
            locationAlertDialog.setMessage(getResources().getString(R.string.msg_error_location));
            locationAlertDialog.setCancelable(true);
            locationAlertDialog.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                    getActivity().finish();
                }
            });
            locationAlertDialog.show();
        }
    };

    /**
     * Set to a new random value by createGeofences and reset to null after a successful
     * registration; it ties the geofence, the PendingIntent request code, the intent extras and
     * the stored alarm row together.
     */
    String uuid=null;
    /**
     * Holds the radius in kilometres; starts at 1 and is overwritten from the seek bar on each
     * valid press.
     */
    int stationRadius = 1;
    /**
     * After createGeofences it holds exactly one geofence, and getGeofencingRequest adds the whole
     * list.
     */
    private List<Geofence> mGeofenceList = new ArrayList<>();
    /**
     * Set from the selected station on each press, read for the intent extras and the stored row,
     * and zeroed after a successful registration.
     */
    double stationLatitude=0.0,stationLongitude=0.0;

    @Override
    public void onLocationChanged(Location location) {
        // Only the current coordinate fields are updated; the registered geofence and the stored
        // alarm keep the station coordinates.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        // One fix is all onConnected asked for, so the updates stop here.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    PendingIntent pendingIntent;
    private PendingIntent getGeofencePendingIntent(Intent intent) {
        // A non-null pendingIntent is returned as is. Otherwise a service PendingIntent is built
        // with a request code from the alarm's uuid, so each alarm keeps its own extras.
        if (pendingIntent != null) {
            return pendingIntent;
        } else {
            // uuid must be non-null here, since its hashCode is the request code; the click
            // handler's createGeofences call sets it before connect. FLAG_UPDATE_CURRENT writes
            // this intent's extras into any existing PendingIntent with the same request code.
            return PendingIntent.getService(getActivity(), uuid.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER makes the geofence fire at once if the device is already inside
        // the circle when it is added, not only on a later entry.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

}
