/*
 * An IntentService that turns geofence transition intents into notifications about nearing a
 * station. onHandleIntent reads the station coordinates, name and uuid from extras. For enter or
 * dwell it connects a GoogleApiClient, and its onConnected callback finds the current position,
 * either cached or from a location update. It then computes the distance to the station, posts a
 * notice and removes the alarm row for the uuid. Exit posts a fixed notice, and any other
 * transition posts an "Error" notice. The fields are shared by onHandleIntent, the connection
 * callback and onLocationChanged, and every notice uses id 0, so each one replaces the last.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import tool.allcalldetail.livetrainstatus.Utility.toolappszone_Constants;

/**
 * Listener for geofence transition changes.
 * <p>
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. Creates a notification
 * as the output.
 */
public class toolappszone_GeofenceTransitionsIntentService extends IntentService implements LocationListener {

    /**
     * Created only for enter or dwell transitions; onConnected and onLocationChanged both rely on
     * it.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Built in onHandleIntent before the client connects, so it exists whenever onConnected needs
     * to request updates.
     */
    LocationRequest mLocationRequest;
    /**
     * Runs when the client connects and again from onLocationChanged with a null bundle; it never
     * reads the bundle.
     */
    private GoogleApiClient.ConnectionCallbacks connectionAddListener =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    System.out.println("GFTIS:- onConnected");

                    // A cached fix is used when present. Otherwise updates are requested, and the
                    // first one comes back here through onLocationChanged for the distance below.
                    Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    if (mLocation == null) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, toolappszone_GeofenceTransitionsIntentService.this);
                        // Returning here skips the distance step; it resumes when
                        // onLocationChanged calls back in.
                        return;
                    } else {
                        currentLatitude = mLocation.getLatitude();
                        currentLongitude = mLocation.getLongitude();
                    }

                    try {
                        // The provider string is empty because only the coordinates matter to
                        // distanceTo.
                        Location loc1 = new Location("");
                        loc1.setLatitude(stationLatitude);
                        loc1.setLongitude(stationLongitude);
                        Location loc2 = new Location("");
                        loc2.setLatitude(currentLatitude);
                        loc2.setLongitude(currentLongitude);
                        float distanceInMeters = loc1.distanceTo(loc2);
                        float kilometers = distanceInMeters / 1000;
                        // Example: 2345.6 m gives 2.3456 km, which %.1f formats as "2.3"; the
                        // default locale is used, so some devices show "2,3".
                        String distance_str = (String.format("%.1f", kilometers));

                        //Prepare for notification
                        showNotification("You're about to reach your Destination", "You are " + distance_str + " KMS away from " + station_name + " station.");
                        // The uuid from the intent is passed to
                        // toolappszone_Alarm_SQLite.deleteRow after the notice, then cleared.
                        new toolappszone_Alarm_SQLite(toolappszone_GeofenceTransitionsIntentService.this).deleteRow(uuid);
                        uuid = null;

                    } catch (Exception e) {
                        System.out.println("GFTIS:- Error catched in finding distance_str between the locations.");
                        new HitBuilders.EventBuilder(toolappszone_Constants.CATEGORY, toolappszone_Constants.ACTION_EXCEPTION)
                                .setLabel("CATCH - toolappszone_GeofenceTransitionsIntentService - connectionAddListener - onConnected - " + e.getMessage());
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {
                    System.out.println("GFTIS:- onConnectionSuspended");
                }
            };
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    System.out.println("GFTIS:- onConnectionFailed");
                }
            };
    /**
     * These defaults of 0 stand until onHandleIntent reads the extras.
     */
    double currentLatitude = 0.00;
    double currentLongitude = 0.00;
    double stationLatitude = 0.00;
    double stationLongitude = 0.00;
    String station_name = null;
    String uuid = null;

    /**
     * IntentService uses this name for its worker thread, which runs onHandleIntent.
     */
    public toolappszone_GeofenceTransitionsIntentService() {
        super("toolappszone_GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("GFTIS:- onHandleIntent");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Test that there's no error.
        if (geofencingEvent.hasError()) {
            String errorMessage = "" + geofencingEvent.getErrorCode();
            System.out.println("GFTIS:- Goefencing Error " + errorMessage);
            // On an error event no notice is shown and no extras are read.
            return;
        }

        // The "stationLat" and "stationLong" extras must be numeric strings; a missing or
        // non-numeric value throws before any notice is posted.
        stationLatitude = Double.parseDouble(intent.getStringExtra("stationLat"));
        stationLongitude = Double.parseDouble(intent.getStringExtra("stationLong"));
        station_name = intent.getStringExtra("station");
        uuid = intent.getStringExtra("uuid");

        // One-second high-accuracy updates, used only until the first fix when no last location is
        // available.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(1000);

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        System.out.println("GFTIS:- geofenceTransition = " + geofenceTransition + " " + "Enter : " + Geofence.GEOFENCE_TRANSITION_ENTER + "Exit : " + Geofence.GEOFENCE_TRANSITION_EXIT);

        // Check the transition type to determine if the action should be processed, such as
        // whether to get an address.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionAddListener)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
            mGoogleApiClient.connect();
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            System.out.println("GFTIS:- Showing Notification...");
            // Exit does not touch the stored alarm row.
            showNotification("Exited", "Exited from Station Range");
        } else {
            showNotification("Error", "Error");
            System.out.println("GFTIS:- Error");
        }
    }

    /**
     * Tapping the notice opens toolappszone_AlarmActivity; SINGLE_TOP with CLEAR_TOP reuses an
     * instance already on top of the stack, and FLAG_UPDATE_CURRENT with request code 0 refreshes
     * the same pending intent each time.
     */
    public void showNotification(String title, String text) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, toolappszone_AlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // raw notification sound resource
        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/2131689473");

        // The first value is the initial delay, then off and on alternate, so this gives five
        // 1-second vibrations separated by 1-second pauses.
        long[] pattern = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

        // The content title is fixed; the title argument becomes the collapsed text, and text
        // appears as the expanded big text.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Indian Railway")
                .setContentText(title)
                .setContentIntent(pending)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(pattern)
                .setSound(defaultSoundUri)
                .setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(0, notification);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix is all the distance needs: the updates stop and the notice is shown.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        // onConnected asks for the last location again: when one exists it replaces the
        // coordinates set just above; when none exists, updates are requested again.
        connectionAddListener.onConnected(null);
    }
}
