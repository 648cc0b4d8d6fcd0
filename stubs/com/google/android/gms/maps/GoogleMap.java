// Stands in for com.google.android.gms.maps.GoogleMap (Google Play services maps, not here): keeps the
// markers, polylines and camera it is given and draws them on a plain view (Web Mercator projection,
// no tiles): lines, each marker's icon and title. The view's content description lists the marker
// titles in the order they were added, as the real map tells them to accessibility services.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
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
    private CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }

    /** Moves at once; the plain view does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : markers) titles.add(marker.title);
        view.setContentDescription(TextUtils.join(", ", titles));
        view.invalidate();
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    /** World x and y in 0..1 of a point. */
    private static double[] world(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        return new double[] {(point.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private final class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            canvas.drawColor(mapType == MAP_TYPE_NORMAL ? 0xFFE8EEDC : 0xFFDDDDDD);
            int width = getWidth(), height = getHeight();
            if (width == 0 || height == 0) return;
            // The camera: a centre in world units and the world's size in pixels.
            double[] centre;
            double scale;
            if (camera.bounds != null) {
                double[] sw = world(camera.bounds.southwest), ne = world(camera.bounds.northeast);
                centre = new double[] {(sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2};
                double spanX = Math.max(ne[0] - sw[0], 1e-6), spanY = Math.max(sw[1] - ne[1], 1e-6);
                scale = Math.min((width - 2 * camera.padding) / spanX, (height - 2 * camera.padding) / spanY);
            } else {
                centre = world(camera.target);
                scale = 256 * density * Math.pow(2, camera.zoom);
            }
            for (PolylineOptions line : polylines) {
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                for (int i = 1; i < line.points.size(); i++) {
                    float[] a = screen(line.points.get(i - 1), centre, scale), b = screen(line.points.get(i), centre, scale);
                    canvas.drawLine(a[0], a[1], b[0], b[1], paint);
                }
            }
            int size = (int) (24 * density);
            paint.setColor(Color.BLACK);
            paint.setTextSize(11 * density);
            for (MarkerOptions marker : markers) {
                float[] at = screen(marker.position, centre, scale);
                Drawable icon = marker.icon == null ? null : getResources().getDrawable(marker.icon.resource);
                if (icon != null) {
                    icon.setBounds((int) at[0] - size / 2, (int) at[1] - size, (int) at[0] + size / 2, (int) at[1]);
                    icon.draw(canvas);
                } else {
                    canvas.drawCircle(at[0], at[1], size / 4f, paint);
                }
                if (marker.title != null) canvas.drawText(marker.title, at[0] + size / 2f, at[1], paint);
            }
        }

        private float[] screen(LatLng point, double[] centre, double scale) {
            double[] w = world(point);
            return new float[] {(float) (getWidth() / 2.0 + (w[0] - centre[0]) * scale),
                    (float) (getHeight() / 2.0 + (w[1] - centre[1]) * scale)};
        }
    }
}
