/*
 * Runs the platform enquiry, coach locator and live station board screens against the local
 * server, each time typing a query, clicking the screen's button and opening the result screen
 * from the Intent it started. setUp starts the server, creates the history tables behind the
 * screens' recent-search lists and stores the lookup addresses in the shared preferences the
 * screens read. Helpers find the first Button in a screen's view tree, build whichever activity an
 * Intent names, and read a list row's text views as one bracketed string. The tests also cover
 * filtering, recent searches, empty or unpicked input, the clear icon and the error dialog for
 * unknown input.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

/** Platform enquiry, coach locator and live station board against the local server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCoachStationTest {

    /**
     * The Robolectric application, used for preferences, database tables and string lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before each test, ahead of any screen being built.
        LocalServer.start();
        // The three tables exist before any search, because each search screen's recent list is
        // checked after submitting.
        toolappszone_History_SearchTrain tables = new toolappszone_History_SearchTrain(context);
        tables.createPlatformEnquiry_Table();
        tables.createCoachLocator_Table();
        tables.createStationStatus_Table();
        // the links the splash writes
        context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE).edit()
                .putString("link_platform", "http://newsatrainschedule.appspot.com/api/newtrainschedule")
                .putString("link_coach", "http://newsatrainschedule.appspot.com/api/newtrainschedule")
                .putString("link_station", "http://api.indianrails.in/livestation").commit();
    }

    @Test
    public void platformEnquiryListsTheTrainsStopsAndFilters() throws Exception {
        ActivityController<toolappszone_PlatformEnquiry> search = Robolectric.buildActivity(toolappszone_PlatformEnquiry.class).setup();
        // The submitted train opens the details screen; its stops list has seven rows, the source
        // row showing platform 3 and Source in place of an arrival time.
        ListView list = (ListView) submit(search.get(), R.id.pe_train_no, "MMCT NDLS RAJDHANI - 12951", R.id.platform_details_lv);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("[MUMBAI CENTRAL (MMCT), 3, Source, 17:00]", row(list.getAdapter(), 0, R.id.station_name, R.id.platform_no, R.id.arr, R.id.dep));
        ((EditText) ((Activity) list.getContext()).findViewById(R.id.search)).setText("kota");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[KOTA JN (KOTA), 1, 03:15, 03:25]", row(list.getAdapter(), 0, R.id.station_name, R.id.platform_no, R.id.arr, R.id.dep));

        // Submitting the same train again, then pausing and resuming, must leave a single recent
        // entry, so a repeated search is not stored twice.
        submit(search.get(), R.id.pe_train_no, "MMCT NDLS RAJDHANI - 12951", R.id.platform_details_lv);
        search.pause().resume();
        assertEquals(1, ((ListView) search.get().findViewById(R.id.recent_search_lv)).getAdapter().getCount());
        // Empty input opens nothing (resultId 0) and shows the empty-number toast.
        submit(search.get(), R.id.pe_train_no, "", 0);
        assertEquals(context.getString(R.string.toast_train_nn_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformEnquiryClearIconEmptiesTheField() {
        Activity search = Robolectric.buildActivity(toolappszone_PlatformEnquiry.class).setup().get();
        EditText field = search.findViewById(R.id.pe_train_no);
        field.setText("12951");
        // a tap on the left part of the clear icon, which the field's padded parent shifts right
        float x = field.getWidth() - field.getCompoundDrawables()[2].getBounds().width() + 1;
        // A single ACTION_DOWN clears the field; no ACTION_UP is sent.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void coachLocatorShowsTheCoachOrderAndTypes() throws Exception {
        ActivityController<toolappszone_CoachLocator> controller = Robolectric.buildActivity(toolappszone_CoachLocator.class).setup();
        Activity search = controller.get();
        // The coach list for the submitted train has ten positions, each row giving a numbered
        // position, a coach code and a type; the fifth row's type is empty.
        ListView list = (ListView) submit(search, R.id.coach_no, "MMCT ADI SHATABDI - 12009", R.id.coach_list_view);
        Activity details = (Activity) list.getContext();
        assertEquals("MUMBAI CENTRAL (MMCT)", ((TextView) details.findViewById(R.id.coach_from)).getText().toString());
        assertEquals("AHMEDABAD JN (ADI)", ((TextView) details.findViewById(R.id.coach_to)).getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("[1. , L, Engine]", row(list.getAdapter(), 0, R.id.pos, R.id.coach_name, R.id.coach));
        assertEquals("[3. , E1, Executive Chair Car]", row(list.getAdapter(), 2, R.id.pos, R.id.coach_name, R.id.coach));
        assertEquals("[5. , C2, ]", row(list.getAdapter(), 4, R.id.pos, R.id.coach_name, R.id.coach));
        // Resubmitting the same train, then pausing and resuming, keeps one recent entry.
        submit(search, R.id.coach_no, "MMCT ADI SHATABDI - 12009", 0);
        controller.pause().resume();
        assertEquals(1, ((ListView) search.findViewById(R.id.recent_search_lv)).getAdapter().getCount());
        // A bare number not picked from the suggestions is refused with the select-train toast.
        submit(search, R.id.coach_no, "12009", 0);
        assertEquals(context.getString(R.string.toast_select_trainno), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveStationBoardListsTheTrainsCallingThere() throws Exception {
        Activity search = Robolectric.buildActivity(toolappszone_StationStatus.class).setup().get();
        // Station input takes the "NAME - CODE" form.
        ListView list = (ListView) submit(search, R.id.livestatus, "KOTA JN - KOTA", R.id.list);
        Activity board = (Activity) list.getContext();
        assertEquals("KOTA JN (KOTA): trains in the next 24 hours", ((TextView) board.findViewById(R.id.title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Both rows are joined and searched with contains, so the check holds whichever order the
        // board lists the two trains in.
        String rows = row(list.getAdapter(), 0, R.id.trainNumber, R.id.scheduled_arrival, R.id.scheduled_dep, R.id.platformNo)
                + row(list.getAdapter(), 1, R.id.trainNumber, R.id.scheduled_arrival, R.id.scheduled_dep, R.id.platformNo);
        assertEquals(true, rows.contains("[12951 MMCT NDLS RAJDHANI, 03:15, 03:25, 1]"));
        assertEquals(true, rows.contains("[12952 NDLS MMCT RAJDHANI, 21:35, 21:45, 2]"));
        // the row's route area opens the route screen for that train, kept as "name-number"
        View row = list.getAdapter().getView(rows.indexOf("12952") < rows.indexOf("12951") ? 0 : 1, null, list);
        // The row chosen above is the 12952 one, found by comparing where each train number falls
        // in the joined text; clicking its get_route view opens the route screen and stores that
        // train under traincode.
        row.findViewById(R.id.get_route).performClick();
        assertEquals(toolappszone_RouteResult.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        assertEquals("NDLS MMCT RAJDHANI-12952", context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE).getString("traincode", ""));
        submit(search, R.id.livestatus, "", 0);
        assertEquals(context.getString(R.string.toast_select_station_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTrainOrStationShowsTheServerError() throws Exception {
        // Each result screen is opened directly with an input the server holds no data for, and
        // each must show the server-error dialog.
        Intent[] intents = {
                new Intent(context, toolappszone_PlatformEnquiryDetails.class).putExtra("train_no", "99999").putExtra("train_name", "X - 99999"),
                new Intent(context, toolappszone_CoachLocatorDetails.class).putExtra("coach_no", "99999").putExtra("coach_name", "X - 99999"),
                new Intent(context, toolappszone_StationStatusResult.class).putExtra("src", "NOWHERE - XYZ")};
        for (Intent intent : intents) {
            // Reset so the wait below sees only the current screen's dialog, not one left from the
            // previous Intent.
            ShadowAlertDialog.reset();
            start(intent);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(context.getString(R.string.server_error), shadowOf(dialog).getTitle().toString());
        }
    }

    /** Types into the search field, clicks the screen's button and, when resultId is given, returns that view of the screen it opened once loaded. */
    private static View submit(Activity search, int fieldId, String text, int resultId) throws Exception {
        ((TextView) search.findViewById(fieldId)).setText(text);
        // The first Button found in the view tree is clicked, so each search screen's submit
        // button must come before any other Button in layout order.
        button(search.getWindow().getDecorView()).performClick();
        // With resultId 0 nothing is opened and null is returned; callers use it for rejected
        // input or when only the side effects matter.
        if (resultId == 0) return null;
        Intent next = shadowOf(search).getNextStartedActivity();
        assertNotNull(next);
        // The result screen is built from the started Intent, and the wait ends once its list has
        // an adapter.
        ListView list = start(next).findViewById(resultId);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Builds whichever activity class the Intent's component names, so one helper serves every
     * result screen; an unknown class name fails the test with an AssertionError.
     */
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first in child order: returns the view itself if it is a Button, otherwise the first
     * Button among its descendants, or null when there is none.
     */
    private static Button button(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Gets a fresh row view with a null parent and reads the given TextViews in order; for
     * example, ids showing "x" and "y" give "[x, y]".
     */
    private static String row(ListAdapter adapter, int position, int... ids) {
        View view = adapter.getView(position, null, null);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) texts.append(texts.length() == 0 ? "[" : ", ").append(((TextView) view.findViewById(id)).getText());
        return texts.append("]").toString();
    }
}
