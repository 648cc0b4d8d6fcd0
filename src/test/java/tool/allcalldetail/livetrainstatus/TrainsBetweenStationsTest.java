/*
 * Robolectric tests for the trains-between-stations search and its result list, run against the
 * local server, with the search link stored in setUp. The search screen builds an intent with src,
 * dst and date extras. open() builds the result screen from such an intent and waits until either
 * its list adapter is set or an alert dialog shows. names() reads the train name of each row
 * through the adapter. The tests also drive sorting, filtering, swapping stations, the
 * recent-search list and date filtering, through the views and public fields of the two screens.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Trains between stations against the local server, from the stops in stubs/data/railway.sql. */
@RunWith(RobolectricTestRunner.class)
public class TrainsBetweenStationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Same file the app reads; tests store the search link and the date fields here.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        LocalServer.start();
        // as the splash does
        prefs.edit().putString("link_search_train", "http://sanewfindtrains1.appspot.com/api/findtrains").commit();
    }

    @Test
    public void searchListsTheTrainsFromXToYAndSwapGivesTheOtherDirection() throws Exception {
        ActivityController<toolappszone_FindTrain> search = Robolectric.buildActivity(toolappszone_FindTrain.class).setup();
        toolappszone_FindTrain find = search.get();
        AutoCompleteTextView src = find.findViewById(R.id.src), dst = find.findViewById(R.id.dst);
        waitFor(() -> src.getAdapter() != null);
        // With both boxes empty, submit shows toast_sd_empty and starts nothing.
        find.submit(null);
        assertEquals(context.getString(R.string.toast_sd_empty), ShadowToast.getTextOfLatestToast());
        src.setText("MUMBAI CENTRAL - MMCT");
        dst.setText("SURAT - ST");
        find.submit(null);
        Intent intent = shadowOf(find).getNextStartedActivity();
        // With no date picked, the intent carries "ZZ" as the day, the same value search() passes
        // for an undated query.
        assertEquals("ZZ", intent.getStringExtra("day"));
        // 12952 stops at ST before MMCT, so only the two trains leaving MMCT for ST, by departure
        toolappszone_Trainresult result = open(intent);
        assertEquals("[MMCT ADI SHATABDI - 12009, MMCT NDLS RAJDHANI - 12951]", names(result).toString());
        // 12009 offers CC alone ("00010000"): its CC button shows, with the fare
        View row = result.list.getAdapter().getView(0, null, result.list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.seg_cc).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.seg_3e).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.fare_txt)).getText().length() > 0);
        row.findViewById(R.id.Live_Status).performClick();
        assertEquals("MMCT ADI SHATABDI - 12009", shadowOf(result).getNextStartedActivity().getStringExtra("src"));

        // The swap exchanges the two boxes, so the same submit now searches ST to MMCT, which only
        // 12952 serves.
        find.findViewById(R.id.exchange).performClick();
        find.submit(null);
        assertEquals("[NDLS MMCT RAJDHANI - 12952]", names(open(shadowOf(find).getNextStartedActivity())).toString());

        // both searches are kept, newest first; a row opens its search again; clear empties the list
        search.pause().resume();
        ListView recent = find.findViewById(R.id.recent_search_lv);
        assertEquals(2, recent.getCount());
        assertEquals("SURAT - ST  \u2192  MUMBAI CENTRAL - MMCT", ((TextView) recent.getAdapter().getView(0, null, recent).findViewById(R.id.textid)).getText().toString());
        recent.performItemClick(null, 1, 1);
        assertEquals("MUMBAI CENTRAL - MMCT", shadowOf(find).getNextStartedActivity().getStringExtra("src"));
        find.findViewById(R.id.clear_search).performClick();
        assertEquals(View.GONE, find.findViewById(R.id.recent_search_ll).getVisibility());
    }

    @Test
    public void pairWithNoTrainShowsTheServerErrorDialog() throws Exception {
        // No train in the data links BPL and NDLS, so open returns once the dialog shows, with
        // msg_server_error as its message.
        open(search("BHOPAL JN - BPL", "NEW DELHI - NDLS", "ZZ", "ZZ", ""));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.msg_server_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sortComparesNumbersAsNumbersAndTheSearchBoxFilters() throws Exception {
        // BZA to MAS: 12622 leaves first, at 102 km/h; 12839 at 62 km/h
        toolappszone_Trainresult result = open(search("VIJAYAWADA JN - BZA", "MGR CHENNAI CENTRAL - MAS", "ZZ", "ZZ", ""));
        assertEquals("[TAMIL NADU EXP - 12622, CHENNAI MAIL - 12839]", names(result).toString());
        // Sorting puts 12839 (62 km/h) before 12622 (102 km/h): ascending as numbers, whereas as
        // strings "102" would come before "62".
        result.onMenuItemClick(new RoboMenuItem(R.id.sort_as));
        assertEquals("[CHENNAI MAIL - 12839, TAMIL NADU EXP - 12622]", names(result).toString());
        // The filter matches names regardless of case, since "tamil" keeps TAMIL NADU EXP, and it
        // applies at once, before the next read.
        result.search_et.setText("tamil");
        assertEquals("[TAMIL NADU EXP - 12622]", names(result).toString());
    }

    @Test
    public void datedSearchKeepsOnlyTrainsRunningThatDay() throws Exception {
        // 12009 runs Monday to Saturday, 12951 daily
        Calendar sunday = Calendar.getInstance();
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday.add(Calendar.DAY_OF_YEAR, 1);
        // Calendar.MONTH counts from 0, hence the +1. Day and month are unpadded strings, so the
        // 7th is "7", not "07".
        String day = String.valueOf(sunday.get(Calendar.DAY_OF_MONTH)), month = String.valueOf(sunday.get(Calendar.MONTH) + 1);
        // The preferences get the same date as the extras, so both sources agree on the Sunday.
        prefs.edit().putString("day", day).putString("month", month).putString("year", String.valueOf(sunday.get(Calendar.YEAR))).commit();
        toolappszone_Trainresult result = open(new Intent(context, toolappszone_Trainresult.class).putExtra("src", "MUMBAI CENTRAL - MMCT")
                .putExtra("dst", "SURAT - ST").putExtra("day", day).putExtra("month", month).putExtra("year", String.valueOf(sunday.get(Calendar.YEAR))));
        assertEquals("[MMCT NDLS RAJDHANI - 12951]", names(result).toString());
    }

    /**
     * Builds a result intent from its arguments and first stores 1/1/2030 as the saved date; the
     * undated tests pass "ZZ" for day and month.
     */
    private Intent search(String src, String dst, String day, String month, String year) {
        prefs.edit().putString("day", "1").putString("month", "1").putString("year", "2030").commit();
        return new Intent(context, toolappszone_Trainresult.class).putExtra("src", src).putExtra("dst", dst)
                .putExtra("day", day).putExtra("month", month).putExtra("year", year);
    }

    /**
     * Waits for either outcome so that error cases return too; in those the adapter may stay null,
     * and names() would then fail.
     */
    private static toolappszone_Trainresult open(Intent intent) throws Exception {
        toolappszone_Trainresult result = Robolectric.buildActivity(toolappszone_Trainresult.class, intent).setup().get();
        waitFor(() -> result.list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return result;
    }

    /**
     * Asks the adapter for each row in turn rather than reading laid-out children, so the list
     * follows the current sort and filter, including rows off screen.
     */
    private static List<String> names(toolappszone_Trainresult result) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < result.list.getAdapter().getCount(); i++) {
            names.add(((TextView) result.list.getAdapter().getView(i, null, result.list).findViewById(R.id.trainname)).getText().toString());
        }
        return names;
    }
}
