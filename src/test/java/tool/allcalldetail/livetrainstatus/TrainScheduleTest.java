/*
 * Robolectric tests for the time table and route schedule screens, run against a local server
 * started before each test. setUp stores the time table link and creates both history tables. Each
 * test then types a train into a search screen, submits it through a reflective call, and builds
 * the result screen from the started intent or from a train stored under traincode. Results arrive
 * asynchronously, so every check on a list, fragment or dialog first waits with waitFor for it to
 * appear. Rows are read back as joined text and compared whole.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_RouteSchedule;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

/** Time table and route schedule against the local server. */
@RunWith(RobolectricTestRunner.class)
public class TrainScheduleTest {

    /**
     * Application context shared by the preferences, colour lookups and history database helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Started in every test before any screen is built, so requests made during setup have a
        // server to answer them.
        LocalServer.start();
        prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        // as the splash writes them
        prefs.edit().putString("link_timetable", "http://api.indianrails.in/newtrainschedule").commit();
        // The tables are created here because these tests never run the splash, which creates them
        // in the start tests.
        new toolappszone_History_SearchTrain(context).createTT_Table();
        new toolappszone_History_SearchTrain(context).createRouteSchedule_Table();
    }

    /**
     * Reads the text of a TextView by id within a row or fragment view; a view of any other type
     * makes the cast throw.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * True when the label's text colour equals the green resource; used to see the Sunday label
     * highlighted for a train.
     */
    private boolean green(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor() == ContextCompat.getColor(context, R.color.green);
    }

    /** Types a train into a search screen, submits, and returns the intent it started. */
    private static Intent submit(Activity activity, String train) throws Exception {
        // Waits for the autocomplete adapter so the screen's train list is loaded before text goes
        // in. submit(View) is found by reflection on the runtime class, so any screen without a
        // public submit(View) makes getMethod throw. The return value is null when nothing was
        // started, which is how rejected input shows.
        waitFor(() -> ((android.widget.AutoCompleteTextView) activity.findViewById(R.id.trainname)).getAdapter() != null);
        ((EditText) activity.findViewById(R.id.trainname)).setText(train);
        activity.getClass().getMethod("submit", View.class).invoke(activity, (View) null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView has no children until it is measured and laid out; 1080 by 4000 exact
        // gives room for rows up to index 6, so getChildAt reaches the row the test names.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    @Test
    public void timeTableShowsTheServersScheduleAndKeepsTheSearch() throws Exception {
        Activity search = Robolectric.buildActivity(toolappszone_TimeTable_Activity.class).setup().get();
        // The submit both starts the result screen and saves the search; building the search
        // screen again afterwards reads that history, which must hold the text exactly once.
        Intent next = submit(search, "MMCT NDLS RAJDHANI - 12951");
        assertEquals(toolappszone_TimeTable.class.getName(), next.getComponent().getClassName());
        Activity timetable = Robolectric.buildActivity(toolappszone_TimeTable.class, next).setup().get();
        RecyclerView list = timetable.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Seven stops: the first row shows SRC as its arrival, and the last shows DST as its
        // departure.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("MUMBAI CENTRAL (MMCT)", text(row(list, 0), R.id.station));
        assertEquals("SRC", text(row(list, 0), R.id.arr));
        View borivali = row(list, 1);
        assertEquals("BORIVALI (BVI)|17:22|17:24|2 m|30 kms", text(borivali, R.id.station) + "|" + text(borivali, R.id.arr) + "|"
                + text(borivali, R.id.dep) + "|" + text(borivali, R.id.halt) + "|" + text(borivali, R.id.dist));
        assertEquals("DST", text(row(list, 6), R.id.dep));
        assertTrue(green(timetable, R.id.sun));
        Robolectric.buildActivity(toolappszone_TimeTable_Activity.class).setup();
        assertEquals("[MMCT NDLS RAJDHANI - 12951]",
                new tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_TimeTable(context).getAllData().toString());
    }

    @Test
    public void timeTableWarnsOnEmptyInputAndReportsAnUnknownTrain() throws Exception {
        Activity search = Robolectric.buildActivity(toolappszone_TimeTable_Activity.class).setup().get();
        // Empty input starts nothing and only shows the toast.
        assertNull(submit(search, ""));
        assertEquals(context.getString(R.string.toast_select_trainno), ShadowToast.getTextOfLatestToast());

        // Built with no intent, the result screen takes the train from traincode; the server has
        // no such train, so a dialog titled server_error appears.
        prefs.edit().putString("traincode", "NO SUCH TRAIN - 99999").commit();
        Robolectric.buildActivity(toolappszone_TimeTable.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.server_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void routeScheduleOpensTheListAndTheMapOfTheTrain() throws Exception {
        Activity search = Robolectric.buildActivity(toolappszone_RouteSchedule.class).setup().get();
        // The same train is submitted twice, yet history keeps a single row; the intent from the
        // first submit is the one opened.
        Intent next = submit(search, "HOWRAH RAJDHANI - 12301");
        submit(search, "HOWRAH RAJDHANI - 12301");
        assertEquals(1, new toolappszone_History_RouteSchedule(context).getAllData().size());
        assertEquals(toolappszone_RouteResult.class.getName(), next.getComponent().getClassName());

        Activity route = Robolectric.buildActivity(toolappszone_RouteResult.class, next).setup().get();
        // Waits until both fragments exist before picking the list one.
        toolappszone_RouteListFragment listFragment = fragment(route, toolappszone_RouteListFragment.class);
        ListView list = listFragment.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("HOWRAH RAJDHANI - 12301", text(listFragment.getView(), R.id.trainname));
        assertEquals(7, list.getAdapter().getCount());
        // getView with a null convertView inflates row 3 directly, with no layout pass.
        View ddu = list.getAdapter().getView(3, null, list);
        assertEquals("PT DEEN DAYAL UPADHYAYA JN (DDU)|00:50|01:00|10 m|661 Kms|Day 2", text(ddu, R.id.station) + "|"
                + text(ddu, R.id.arr) + "|" + text(ddu, R.id.dep) + "|" + text(ddu, R.id.halt) + "|" + text(ddu, R.id.dist) + "|" + text(ddu, R.id.days));
        // The day section is visible on this row, which shows Day 2.
        assertEquals(View.VISIBLE, ddu.findViewById(R.id.day_ll).getVisibility());

        // The map is a child fragment of the route map fragment. Its content description is filled
        // once the route is loaded, as the stop names each followed by " , " with a trailing
        // space.
        Fragment map = fragment(route, toolappszone_RouteMapFragment.class).getChildFragmentManager().findFragmentById(R.id.map);
        waitFor(() -> map.getView().getContentDescription() != null);
        assertEquals("HOWRAH JN , DHANBAD JN , GAYA JN , PT DEEN DAYAL UPADHYAYA JN , PRAYAGRAJ JN , KANPUR CENTRAL , NEW DELHI ",
                map.getView().getContentDescription().toString());

        // The row's live status button passes the train text as the src extra.
        listFragment.getView().findViewById(R.id.Live_Status).performClick();
        assertEquals("HOWRAH RAJDHANI - 12301", shadowOf(route).getNextStartedActivity().getStringExtra("src"));
    }

    @Test
    public void routeScheduleReportsAnUnknownTrain() throws Exception {
        Activity search = Robolectric.buildActivity(toolappszone_RouteSchedule.class).setup().get();
        assertNull(submit(search, ""));
        assertEquals(context.getString(R.string.toast_select_trainno), ShadowToast.getTextOfLatestToast());

        prefs.edit().putString("traincode", "NO SUCH TRAIN - 99999").commit();
        Robolectric.buildActivity(toolappszone_RouteResult.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.server_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // with no train stored the screen asks for its default number, which the data set lacks too
        AlertDialog unknown = ShadowAlertDialog.getLatestAlertDialog();
        prefs.edit().remove("traincode").commit();
        Robolectric.buildActivity(toolappszone_RouteResult.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != unknown);
        assertEquals(context.getString(R.string.server_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /**
     * Waits until the support fragment manager holds exactly two fragments, then returns the first
     * one of the asked type; if none matches, it throws AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) throws Exception {
        waitFor(() -> ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

}
