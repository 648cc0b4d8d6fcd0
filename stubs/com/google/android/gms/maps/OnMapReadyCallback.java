// Stands in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps, not here):
// told when a SupportMapFragment's map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
