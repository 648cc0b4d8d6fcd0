// Stands in for com.google.android.gms.maps.UiSettings (Google Play services maps, not here): the
// map's control settings, kept; the plain map view draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
