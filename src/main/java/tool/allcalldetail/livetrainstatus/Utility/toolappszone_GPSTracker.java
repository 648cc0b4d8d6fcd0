package tool.allcalldetail.livetrainstatus.Utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device location from Android's LocationManager: the newest last known location of the
 * enabled gps and network providers, read at each call. Without a location (providers off, no
 * fix yet or no permission) canGetLocation() is false and the coordinates are 0.0.
 */
public class toolappszone_GPSTracker {

    private final LocationManager locationManager;

    public toolappszone_GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        return getLocation() != null;
    }

    public double getLatitude() {
        Location location = getLocation();
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        Location location = getLocation();
        return location != null ? location.getLongitude() : 0.0;
    }

    private Location getLocation() {
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                // location permission not granted (yet)
            }
        }
        return best;
    }
}
