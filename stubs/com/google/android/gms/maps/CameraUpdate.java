// Stands in for com.google.android.gms.maps.CameraUpdate (Google Play services maps, not here): where
// the camera goes; the plain map view has no camera, so it holds nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
