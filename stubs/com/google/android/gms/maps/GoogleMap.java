// Stands in for com.google.android.gms.maps.GoogleMap (Google Play services maps, not here): keeps the
// markers and polylines it is given; its view is a plain view (no map is drawn), whose content
// description lists the marker titles in the order they were added, as the real map tells them to
// accessibility services. Camera moves and the map type change nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    final List<MarkerOptions> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    final View view;
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap(Context context) {
        view = new View(context);
    }

    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : markers) titles.add(marker.title);
        view.setContentDescription(TextUtils.join(", ", titles));
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }
}
