/*
 * Tests the train search with Robolectric: typing a name lists trains from the local server, and a
 * picked row opens the details screen. The first test follows the intent from the search screen
 * into the details screen and then checks the extras that each details button hands on. The second
 * cuts every network so the details load from the bundled database instead. Both tests share the
 * setUp steps: start the local server and store the timetable link in the app's preferences. Both
 * also use ShadowCloseGuard to check that the database adapter closed its cursors.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.TrainScheduleTest.text;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search train against the local server, and offline from the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class SearchTrainTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The server must be running before any activity is built, because the screens start
        // loading as soon as they are set up.
        LocalServer.start();
        prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        // Written with commit() rather than apply() so the value is on disk before the first
        // activity reads the same preferences file.
        prefs.edit().putString("link_timetable", "http://api.indianrails.in/newtrainschedule").commit();
    }

    /**
     * Compares the view's current text colour with the app's green colour resource; the tests use
     * it to check which weekday labels mark the days the train runs.
     */
    private boolean green(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor() == ContextCompat.getColor(context, R.color.green);
    }

    @Test
    public void searchTrainShowsTheTrainAndHandsItToEachButton() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist when
        // they are looked up below.
        Activity search = Robolectric.buildActivity(toolappszone_SearchTrain.class).setup().get();
        EditText field = search.findViewById(R.id.search_train);
        ListView results = search.findViewById(R.id.search_train_lv);
        // The text is set again each time the condition is checked, so a search that had not yet
        // produced rows is started again until the list's adapter has at least one row.
        waitFor(() -> {
            field.setText("rajdhani");
            return results.getAdapter() != null && results.getAdapter().getCount() > 0;
        });
        assertEquals(3, results.getAdapter().getCount());
        // Checks only the cursors opened inside the adapter's searchTrains method; a cursor left
        // open anywhere else does not fail this assertion.
        assertFalse(cursorLeftOpen("searchTrains"));
        // Clicks the first row, position 0, with no row view; the started intent must carry that
        // row's train number.
        results.performItemClick(null, 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("12951", next.getStringExtra("train_number"));

        // The details screen is built from the intent the search screen really sent, so the test
        // also checks the extras passed between the two screens.
        Activity details = Robolectric.buildActivity(toolappszone_SearchTrainDetails.class, next).setup().get();
        // An empty destination time means the details are still loading; the summary is read only
        // once it is filled.
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.dst_time).length() > 0);
        assertEquals("MUMBAI CENTRAL (MMCT) 17:00 | 1384 KMs | NEW DELHI (NDLS) 08:32", summary(details));
        assertTrue(green(details, R.id.sun));

        // getNextStartedActivity removes the intent it returns, so each click below is read
        // straight after it and checks only the intent that click started.
        details.findViewById(R.id.dialog_schedule).performClick();
        assertEquals(toolappszone_RouteResult.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The schedule button leaves the train in the "traincode" preference as well as starting
        // the route screen; endsWith allows for whatever text comes before the train's label.
        assertTrue(prefs.getString("traincode", "").endsWith("MMCT NDLS RAJDHANI - 12951"));
        details.findViewById(R.id.dialog_live_status).performClick();
        assertTrue(shadowOf(details).getNextStartedActivity().getStringExtra("src").endsWith("MMCT NDLS RAJDHANI - 12951"));
        details.findViewById(R.id.dialog_seat_availability).performClick();
        Intent seat = shadowOf(details).getNextStartedActivity();
        assertEquals("MMCT NDLS RAJDHANI - 12951|MUMBAI CENTRAL - MMCT|NEW DELHI - NDLS",
                seat.getStringExtra("train") + "|" + seat.getStringExtra("src") + "|" + seat.getStringExtra("dst"));
        details.findViewById(R.id.dialog_fare_enquiry).performClick();
        assertEquals("NEW DELHI - NDLS", shadowOf(details).getNextStartedActivity().getStringExtra("dst"));
        details.findViewById(R.id.dialog_coach_locator).performClick();
        assertEquals("12951", shadowOf(details).getNextStartedActivity().getStringExtra("coach_no"));
        details.findViewById(R.id.dialog_platform_locator).performClick();
        assertEquals("12951", shadowOf(details).getNextStartedActivity().getStringExtra("train_no"));
    }

    /** Whether a cursor that the bundled database's adapter opened in the named method is still open. */
    private static boolean cursorLeftOpen(String method) {
        // Each recorded error is a Throwable whose stack trace shows where a resource that was
        // never closed got opened, so it is searched for a frame in the adapter's named method.
        for (Throwable opened : org.robolectric.shadows.ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : opened.getStackTrace()) {
                if (at.getClassName().equals(com.dorrelix.toolappszone_db.toolappszone_DataAdapter.class.getName())
                        && at.getMethodName().equals(method)) return true;
            }
        }
        return false;
    }

    /**
     * Builds the same layout as the expected strings: source and its time, distance, destination
     * and its time, with " | " between the three parts.
     */
    private static String summary(Activity a) {
        View v = a.getWindow().getDecorView();
        return text(v, R.id.src_station) + " " + text(v, R.id.src_time) + " | " + text(v, R.id.distance) + " | "
                + text(v, R.id.dst_station) + " " + text(v, R.id.dst_time);
    }

    @Test
    public void searchTrainDetailsOfflineComeFromTheBundledDatabase() throws Exception {
        // Setting both the mobile and the wifi network info to null makes the shadow connectivity
        // manager report no network, so the details screen has to fall back to the bundled
        // database.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The extras are the ones the search screen would send; the name keeps its leading space
        // exactly as the test passes it.
        Intent intent = new Intent(context, toolappszone_SearchTrainDetails.class)
                .putExtra("train_number", "12009").putExtra("train_name", " MMCT ADI SHATABDI");
        Activity details = Robolectric.buildActivity(toolappszone_SearchTrainDetails.class, intent).setup().get();
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.dst_time).length() > 0);
        // With no schedule from the server, the source time shows as "SRC". The station names come
        // from the database's lookup by code.
        assertEquals("MUMBAI CENTRAL (MMCT) SRC | 491 KMs | AHMEDABAD JN (ADI) 12:45", summary(details));
        assertFalse(cursorLeftOpen("getStationnameByCode"));
        // The database's running days mark Monday green and leave Sunday unmarked, so both a day
        // that runs and a day that does not are checked.
        assertTrue(green(details, R.id.mon));
        assertFalse(green(details, R.id.sun));
        details.findViewById(R.id.dialog_coach_locator).performClick();
        // Offline, the coach locator button still starts an activity.
        assertNotNull(shadowOf(details).getNextStartedActivity());
    }
}
