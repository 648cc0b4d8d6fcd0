// Stands in for com.google.android.gms.location.GeofencingApi (Google Play services, not here): keeps
// the added geofences of the application and watches the locations of Android's LocationManager
// (gps and network providers). A location that enters a geofence watched for
// GEOFENCE_TRANSITION_ENTER (or that is inside when the geofence is added with
// INITIAL_TRIGGER_ENTER) sends the geofence's PendingIntent with the extras GeofencingEvent reads.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingApi {

    /**
     * Fences live only in this process, one Watcher per application context; Play services keeps
     * them in the system, outside the app's process.
     */
    private static final Map<Context, Watcher> WATCHERS = new WeakHashMap<>();

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        Context context = client.getContext().getApplicationContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Geofencing needs ACCESS_FINE_LOCATION");
        }
        Watcher watcher = watcher(client);
        Location here = LocationServices.FusedLocationApi.getLastLocation(client);
        for (Geofence geofence : request.geofences) {
            Fence fence = new Fence(geofence, pendingIntent);
            fence.inside = here != null && geofence.contains(here);
            watcher.fences.put(geofence.requestId, fence);
            if (fence.inside && (request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                watcher.send(fence, Geofence.GEOFENCE_TRANSITION_ENTER);
            }
        }
        return new PendingResult<>(new Status(0, "SUCCESS"));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        Watcher watcher;
        synchronized (WATCHERS) {
            watcher = WATCHERS.get(client.getContext().getApplicationContext());
        }
        if (watcher != null) {
            watcher.fences.keySet().removeAll(geofenceRequestIds);
        }
        return new PendingResult<>(new Status(0, "SUCCESS"));
    }

    private static Watcher watcher(GoogleApiClient client) {
        Context context = client.getContext().getApplicationContext();
        synchronized (WATCHERS) {
            Watcher watcher = WATCHERS.get(context);
            if (watcher == null) {
                watcher = new Watcher(context, LocationServices.locationManager(client));
                WATCHERS.put(context, watcher);
            }
            return watcher;
        }
    }

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        boolean inside;

        Fence(Geofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }

    private static final class Watcher implements android.location.LocationListener {
        final WeakReference<Context> context;
        final Map<String, Fence> fences = new LinkedHashMap<>();

        Watcher(Context context, LocationManager lm) {
            this.context = new WeakReference<>(context);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (lm.getAllProviders().contains(provider)) {
                    lm.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                }
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            for (Fence fence : new ArrayList<>(fences.values())) {
                if (SystemClock.elapsedRealtime() > fence.geofence.expiresAt) {
                    fences.remove(fence.geofence.requestId);
                    continue;
                }
                boolean inside = fence.geofence.contains(location);
                if (inside != fence.inside) {
                    fence.inside = inside;
                    // Only ENTER and EXIT are produced, so a geofence watched only for
                    // GEOFENCE_TRANSITION_DWELL never fires here, unlike Play services, which
                    // sends DWELL after the loitering delay.
                    send(fence, inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
                }
            }
        }

        void send(Fence fence, int transition) {
            if ((fence.geofence.transitionTypes & transition) == 0) {
                return;
            }
            try {
                // Play services also puts the triggering geofences and location in the intent;
                // this stub sets only EXTRA_TRANSITION.
                fence.pendingIntent.send(context.get(), 0, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition));
            } catch (PendingIntent.CanceledException e) {
                fences.remove(fence.geofence.requestId);
            }
        }
    }
}
