// Stands in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, not
// here): a marker icon, here a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resource;

    BitmapDescriptor(int resource) {
        this.resource = resource;
    }
}
