/*
 * Drives the alarm screen, the geofence service and the nearest-stations screens under
 * Robolectric, placing the device by feeding the same fix to the GPS and network providers through
 * the shadow LocationManager. setUp grants both location permissions and sets a starting position
 * before any activity is built, so screens that read a location when created find one. Helpers
 * build the alarm screen with two saved alarms, switch to its history page, run the
 * nearest-station search and read a list's rows as text. Each test then moves the device, runs the
 * main looper and checks notifications, started services, list rows or the alarm database.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Destination alarm and nearest stations, with the device location set as a run sets it. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /**
     * The Robolectric application, fetched again before each test; its shadow holds the granted
     * permissions and records the services started from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before any screen is built, so every location call made by
        // the screens under test runs with access granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Starting position for every test; the empty-layout test relies on no station lying
        // within reach of it.
        moveTo(10.0, 60.0);
    }

    @Test
    public void alarmsAreSavedListedAndDeletable() throws Exception {
        // Two alarms, MUMBAI CENTRAL first and NEW DELHI second, both set with the distance seek
        // bar at 5.
        toolappszone_AlarmActivity activity = alarmActivityWithTwoAlarms();
        ListView history = showHistory(activity);
        assertEquals("[MUMBAI CENTRAL - MMCT, NEW DELHI - NDLS]", rows(history, R.id.lv_station_name).toString());

        // Row 0 is the MUMBAI CENTRAL alarm, per the assertion above; deleting it must drop both
        // the shown row and the stored alarm, so the database count is checked as well.
        history.getAdapter().getView(0, null, history).findViewById(R.id.lv_delete).performClick();
        idle();
        assertEquals("[NEW DELHI - NDLS]", rows(history, R.id.lv_station_name).toString());
        assertEquals(1, new toolappszone_Alarm_SQLite(app).getAllAlarmData().size());
    }

    @Test
    public void enteringOneStationsRadiusNotifiesAndRemovesOnlyThatAlarm() throws Exception {
        toolappszone_AlarmActivity activity = alarmActivityWithTwoAlarms();
        // Before the device moves, no service has been started.
        assertNull(shadowOf(app).getNextStartedService());

        moveTo(19.0, 72.83);
        // Exactly one service start is expected: one Intent is taken and the next call must return
        // null.
        Intent fired = shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        // The started Intent is replayed by hand: the service is built and onHandleIntent is
        // called directly on the test thread, then the looper is idled so work it posts has run.
        toolappszone_GeofenceTransitionsIntentService service =
                Robolectric.buildService(toolappszone_GeofenceTransitionsIntentService.class, fired).create().get();
        service.onHandleIntent(fired);
        idle();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The big text carries the distance to the entered station, and only that station's alarm
        // leaves the history, leaving the NEW DELHI row.
        assertEquals("You are 3.6 KMS away from MUMBAI CENTRAL - MMCT station.",
                notifications.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("[NEW DELHI - NDLS]", rows(showHistory(activity), R.id.lv_station_name).toString());
    }

    @Test
    public void withoutACachedLocationTheFirstUpdateGivesTheDistanceAndUpdatesStop() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every provider's last known location is set to null, so the alarm screen is built
        // without a cached fix.
        forgetLocation(lm);
        alarmActivityWithTwoAlarms();
        moveTo(19.0, 72.83);
        Intent fired = shadowOf(app).getNextStartedService();
        // Cleared again after the move, so the service handles its Intent without a cached fix; no
        // notification may appear yet, as checked just below.
        forgetLocation(lm);
        toolappszone_GeofenceTransitionsIntentService service =
                Robolectric.buildService(toolappszone_GeofenceTransitionsIntentService.class, fired).create().get();
        service.onHandleIntent(fired);
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // A second fix at the same spot is what lets the service post the notification with its
        // distance.
        moveTo(19.0, 72.83);
        assertEquals("You are 3.6 KMS away from MUMBAI CENTRAL - MMCT station.",
                shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // the alarm screen and the service took one fix each; only the geofences' watch stays
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void nearestStationsWithinTheRadius() throws Exception {
        // From this spot a radius of 30 must list MUMBAI CENTRAL then BORIVALI and a radius of 20
        // only BORIVALI, so the results follow the seek-bar radius.
        moveTo(19.20, 72.85);
        assertEquals("[MUMBAI CENTRAL, BORIVALI]", rows(nearest(30).findViewById(R.id.recyclerview), R.id.nearest_name).toString());
        assertEquals("[BORIVALI]", rows(nearest(20).findViewById(R.id.recyclerview), R.id.nearest_name).toString());
    }

    @Test
    public void noStationWithinTheRadiusShowsTheEmptyLayout() throws Exception {
        // setUp puts the device in the sea, far from every station: the empty layout has no list
        assertNull(nearest(30).findViewById(R.id.recyclerview));
    }

    /**
     * Builds the alarm screen, waits until the station field has an adapter, then for each of two
     * names types it, sets the distance seek bar to 5 and clicks set_alarm, idling after each so
     * one save has finished before the next name is typed.
     */
    private toolappszone_AlarmActivity alarmActivityWithTwoAlarms() throws Exception {
        final toolappszone_AlarmActivity activity = Robolectric.buildActivity(toolappszone_AlarmActivity.class).setup().get();
        final AutoCompleteTextView station = activity.findViewById(R.id.station_name);
        // Typing waits until the station field's adapter has been set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return station.getAdapter() != null;
            }
        });
        for (String name : new String[]{"MUMBAI CENTRAL - MMCT", "NEW DELHI - NDLS"}) {
            station.setText(name);
            ((SeekBar) activity.findViewById(R.id.distance_seekbar)).setProgress(5);
            activity.findViewById(R.id.set_alarm).performClick();
            idle();
        }
        return activity;
    }

    /**
     * Sets the radius on the discrete2 seek bar, clicks search and builds the info screen from the
     * Intent the search started; the toolbar is what is waited on, because the empty layout has no
     * list but both layouts give a toolbar.
     */
    private toolappszone_NearestMetroStationInfo nearest(int radius) throws Exception {
        toolappszone_NearestMetroStations search = Robolectric.buildActivity(toolappszone_NearestMetroStations.class).setup().get();
        ((SeekBar) search.findViewById(R.id.discrete2)).setProgress(radius);
        search.findViewById(R.id.search).performClick();
        final toolappszone_NearestMetroStationInfo info =
                Robolectric.buildActivity(toolappszone_NearestMetroStationInfo.class, shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.toolbar) != null;
            }
        });
        return info;
    }

    /**
     * Switches the pager to its second page, which holds alarm_history_lv, and idles so that
     * page's views exist before the lookup.
     */
    private ListView showHistory(toolappszone_AlarmActivity activity) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        return activity.findViewById(R.id.alarm_history_lv);
    }

    /**
     * Asks the adapter for a fresh view of each position (convertView null), so rows that are not
     * laid out are still read; an empty adapter yields an empty list.
     */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Nulls the last known location of every provider the manager reports, not only the two that
     * moveTo feeds.
     */
    private static void forgetLocation(LocationManager lm) {
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setLastKnownLocation(provider, null);
        }
    }

    /**
     * Feeds the same fix to GPS and then network, enabling each provider first; time and
     * elapsed-realtime are set to now and accuracy to 5 metres so the fix carries current
     * timestamps. The looper is idled once, after both providers, so listeners see the updates.
     */
    private void moveTo(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            location.setAccuracy(5);
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).simulateLocation(location);
        }
        idle();
    }

    /**
     * Runs everything queued on the main looper; helpers and tests call it after each action so
     * posted callbacks have run before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
