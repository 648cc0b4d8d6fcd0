/*
 * Checks the three exception screens by starting each activity under Robolectric and reading the
 * rows of its list: cancelled trains (fully and partially, as two pager tabs), rescheduled trains
 * and diverted trains. The @Before method starts the local server and writes the four exception
 * links into the app's shared preferences, so it must run before any activity is built. Each test
 * gets its list through rows(), which waits until the adapter has content and then lays the list
 * out, so that getChildAt returns real row views whose text fields can be compared.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cancelled, rescheduled and diverted trains, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionsTest {

    /**
     * Common prefix of three of the links; each one appends a two-letter type code, while the
     * partially-cancelled link is a separate full value.
     */
    private static final String LINK = "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=";

    @Before
    public void links() {
        localserver.LocalServer.start();
        // commit() writes synchronously, so the links are in place before the activity built in
        // the test reads its preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE).edit()
                .putString("link_cancelled", LINK + "EC")
                .putString("link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show")
                .putString("link_reshedule", LINK + "ER")
                .putString("link_diverted", LINK + "ED").commit();
    }

    /** Runs the main looper until the list below root has rows. */
    private static ListView rows(View root) throws Exception {
        ListView list = root.findViewById(R.id.list);
        // The null check comes first so that getCount is only called once an adapter exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A ListView creates no child rows until it is measured and laid out; the 1000 by 3000 box
        // is tall enough for the first rows, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String text(View row, int id) {
        // Fails the test with an exception if the id is missing from the row or is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "hi") // the month sent to the server stays English in a chosen language
    public void cancelledTrainsFullyAndPartiallyAsTwoTabs() throws Exception {
        Activity pager = Robolectric.buildActivity(toolappszone_Traincancelled_pager.class).setup().get();
        // Child 0 of the pager is the page of the first tab, the fully cancelled trains.
        ListView fully = rows(((ViewPager) pager.findViewById(R.id.pager)).getChildAt(0));
        assertEquals(2, fully.getAdapter().getCount());
        assertEquals("12009 (MMCT ADI SHATABDI)", text(fully.getChildAt(0), R.id.trainNumber));
        assertEquals("ADI", text(fully.getChildAt(0), R.id.Destination));

        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        ListView partially = rows(((ViewPager) pager.findViewById(R.id.pager)).getChildAt(1));
        assertEquals(1, partially.getAdapter().getCount());
        assertEquals("NAGPUR JN [NGP]", text(partially.getChildAt(0), R.id.from));
    }

    @Test
    @Config(qualifiers = "hi") // the month sent to the server stays English in a chosen language
    public void rescheduledTrainsWithTheirNewTimeAndRoute() throws Exception {
        Activity screen = Robolectric.buildActivity(toolappszone_TrainRescheduled.class).setup().get();
        ListView list = rows(screen.getWindow().getDecorView());
        View row = list.getChildAt(0);
        assertEquals("12951 [MMCT NDLS RAJDHANI]", text(row, R.id.trainNumber));
        // Only the end of the text is compared, so any label placed before the new time does not
        // matter.
        assertTrue(text(row, R.id.rescheduledto).endsWith("19:45"));
        row.findViewById(R.id.route).performClick();
        // Tapping the route control starts the route screen and, as the next line shows, stores
        // the train as "name - number", the reverse of the row's "number [name]" heading.
        assertEquals(toolappszone_RouteResult.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("MMCT NDLS RAJDHANI - 12951", screen.getSharedPreferences("tool.allcalldetail.livetrainstatus", 0).getString("traincode", ""));
    }

    @Test
    public void divertedTrainsWithTheStationsOfTheDiversion() throws Exception {
        Activity screen = Robolectric.buildActivity(toolappszone_TrainDiverted.class).setup().get();
        View row = rows(screen.getWindow().getDecorView()).getChildAt(0);
        assertEquals("12301 [HOWRAH RAJDHANI]", text(row, R.id.trainNumber));
        // The expected tail includes the space inside the brackets after the station code.
        assertTrue(text(row, R.id.divertedfrom).endsWith("[DDU ]"));
    }
}
