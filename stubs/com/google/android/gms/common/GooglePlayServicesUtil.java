// Stands in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services, not
// here): the location stand-in is available wherever the device has Android's location service.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
