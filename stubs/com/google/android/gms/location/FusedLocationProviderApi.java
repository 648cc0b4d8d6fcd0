// Stands in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services, not
// here): the newest last known location of Android's enabled location providers, and updates from
// the provider a LocationRequest asks for, delivered on the main looper until the listener is removed
// (one request per listener).
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Play services returns its fused estimate; this stub takes the newest last known fix by
     * getTime among enabled providers, or null if none has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = LocationServices.locationManager(client);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        // Only PRIORITY_HIGH_ACCURACY maps to gps; any other priority uses the network provider,
        // and updates always arrive on the main looper, not the caller's.
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener updates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        requests.put(listener, updates);
        LocationServices.locationManager(client).requestLocationUpdates(provider, request.interval, 0, updates, Looper.getMainLooper());
        return new PendingResult<>(new Status(0, "SUCCESS"));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener updates = requests.remove(listener);
        if (updates != null) {
            LocationServices.locationManager(client).removeUpdates(updates);
        }
        return new PendingResult<>(new Status(0, "SUCCESS"));
    }
}
