/*
 * Tests seat availability with Robolectric: the search form, the result pager with one page per
 * class, a quota the class does not offer, the current-availability dialog and the empty-form
 * warning. The statuses come from the local server. setUp stores the three service links and
 * creates the history table before each test, because the activities read and write both. The
 * tests start activities from real intents or from dates stored in the "day", "month" and "year"
 * preferences. The helpers turn the pager pages and list rows into plain strings, and they wait on
 * the main looper until background loads have finished.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

/** Seat availability against the local server; statuses come from stubs/data/railway.sql. */
@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {

    /**
     * Taken from the Robolectric application, which gives each test a fresh application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file that the activities read, so dates and codes written here reach
     * them.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        LocalServer.start();
        // as the splash does
        prefs.edit().putString("link_seat_avail", "http://saseatavailability1.appspot.com/api/seat")
                .putString("link_search_train", "http://sanewfindtrains1.appspot.com/api/findtrains")
                .putString("link_timetable", "http://api.indianrails.in/newtrainschedule").commit();
        // Creates the table that holds the recent searches before any activity tries to use it.
        new toolappszone_History_SearchTrain(context).createSeatAvailabilityTable();
    }

    @Test
    public void trainStopsDateAndClassShowTheServersStatuses() throws Exception {
        ActivityController<toolappszone_SeatAvailablity> search = Robolectric.buildActivity(toolappszone_SeatAvailablity.class,
                new Intent(context, toolappszone_SeatAvailablity.class).putExtra("from_class", "")).setup();
        final toolappszone_SeatAvailablity activity = search.get();
        final AutoCompleteTextView train = activity.findViewById(R.id.train_no_name);
        // The train field gets an adapter only once its suggestions have loaded; picking before
        // that would find no items.
        waitFor(() -> train.getAdapter() != null);
        pick(train, "MMCT NDLS RAJDHANI - 12951");
        // Picking a train starts a load behind a progress dialog, and the stations and dates are
        // only usable after it closes.
        waitFor(() -> !activity.progressDialog.isShowing());
        // the date picker marks the days the train runs (every day)
        activity.findViewById(R.id.date).performClick();
        // The date click shows the picker as a fragment transaction; running the pending
        // transactions makes it findable by its tag at once.
        activity.getFragmentManager().executePendingTransactions();
        Calendar tomorrow = day(1);
        // Tomorrow is highlighted because the train runs every day; a day the train does not run
        // would stay unmarked.
        assertTrue(((com.wdullaer.materialdatetimepicker.date.DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog"))
                .isHighlighted(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH)));
        pick((AutoCompleteTextView) activity.findViewById(R.id.src), "MUMBAI CENTRAL - MMCT");
        pick((AutoCompleteTextView) activity.findViewById(R.id.dst), "NEW DELHI - NDLS");
        Calendar date = day(3);
        // Calls the listener directly, as the picker would, with a zero-based month as Calendar
        // gives it and no picker view.
        activity.onDateSet(null, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        activity.submit(null);

        // The submit started the result screen, and its intent carries the train, source and
        // destination codes that are checked here.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("12951 MMCT NDLS", result.getStringExtra("train_code") + " " + result.getStringExtra("src_code") + " " + result.getStringExtra("dst_code"));
        toolappszone_SeatQueryResult seats = Robolectric.buildActivity(toolappszone_SeatQueryResult.class, result).setup().get();
        // 1A GN: 18 berths, 12 booked on the run 3 days ahead
        assertEquals(dates(3, 6) + "[AVAILABLE 6, AVAILABLE 18, AVAILABLE 18, AVAILABLE 18, AVAILABLE 18, AVAILABLE 18]", page(seats, 0));
        // the departure label holds the origin's code, the arrival label the destination's
        assertEquals("MMCT NDLS", text(seats, R.id.dep_code) + " " + text(seats, R.id.arr_code));
        // 3A GN: 120 berths; 101, 88, 0, 131 booked on days 3 to 6
        assertEquals(dates(3, 6) + "[AVAILABLE 19, AVAILABLE 32, AVAILABLE 120, WL 12, AVAILABLE 120, AVAILABLE 120]", page(seats, 2));

        // next: six dates from the last one shown; prev: back to the first six; no earlier dates
        click(seats, 2, R.id.next_cv);
        // The first page showed days 3 to 8, so the next six start again at day 8: dates(8, 6)
        // gives days 8 to 13.
        assertEquals(dates(8, 6) + "[AVAILABLE 120, AVAILABLE 1, AVAILABLE 120, AVAILABLE 120, AVAILABLE 120, AVAILABLE 120]", page(seats, 2));
        click(seats, 2, R.id.prev_cv);
        assertEquals(dates(3, 6) + "[AVAILABLE 19, AVAILABLE 32, AVAILABLE 120, WL 12, AVAILABLE 120, AVAILABLE 120]", page(seats, 2));
        // Clicked without the click helper, because going back past the first date starts no new
        // load and so sets no new adapter to wait for; only a toast shows.
        fragment(seats, 2).getView().findViewById(R.id.prev_cv).performClick();
        assertEquals(context.getString(R.string.toast_min_avail), ShadowToast.getTextOfLatestToast());

        // the search is kept in the recent list, which opens the same train again
        search.pause().resume();
        ListView recent = activity.findViewById(R.id.recent_search_lv);
        assertEquals(1, recent.getCount());
        recent.performItemClick(null, 0, 0);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals("12951 MMCT NDLS", again.getStringExtra("train_code") + " " + again.getStringExtra("src_code") + " " + again.getStringExtra("dst_code"));
        // a later visit opens it on the date it was kept with, not on today
        ListView later = Robolectric.buildActivity(toolappszone_SeatAvailablity.class,
                new Intent(context, toolappszone_SeatAvailablity.class).putExtra("from_class", "")).setup().get().findViewById(R.id.recent_search_lv);
        later.performItemClick(null, 0, 0);
        // Both sides use unpadded day and month with the month made one-based. For example, day 5
        // of Calendar month 0 must match the preferences "5" and "1".
        assertEquals(date.get(Calendar.DAY_OF_MONTH) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.YEAR),
                prefs.getString("day", "") + "-" + prefs.getString("month", "") + "-" + prefs.getString("year", ""));
    }

    @Test
    public void trainNotRunningOnTheDateMovesToItsNextDay() throws Exception {
        // 12301 doesn't run on Fridays (YYYYNYY); Friday 31 December 2027 moves to the Saturday, in the next year
        Calendar friday = new GregorianCalendar(2027, Calendar.DECEMBER, 31);
        // Stored as "31", "12" and "2027", the same format the app's own screens store.
        storeDate(friday);
        // The intent has no component; buildActivity sets it to the result activity.
        toolappszone_SeatQueryResult seats = Robolectric.buildActivity(toolappszone_SeatQueryResult.class, new Intent()
                .putExtra("src_code", "HWH").putExtra("dst_code", "NDLS").putExtra("train_code", "12301")).setup().get();
        waitFor(() -> fragment(seats, 0) != null);
        // Adding one day rolls the calendar over the year end, so the expected date is the first
        // day of the next year, written dd-MM-yyyy with zero padding.
        friday.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(friday.getTime()), fragment(seats, 0).getArguments().getString("mdy"));
    }

    @Test
    public void quotaTheClassDoesNotOfferShowsTheServersMessage() throws Exception {
        storeDate(day(2));
        toolappszone_SeatQueryResult seats = Robolectric.buildActivity(toolappszone_SeatQueryResult.class, new Intent()
                .putExtra("src_code", "MMCT").putExtra("dst_code", "NDLS").putExtra("train_code", "12951")).setup().get();
        waitFor(() -> fragment(seats, 0) != null);
        Spinner quota = seats.findViewById(R.id.quota_spinner);
        // Selects the spinner position whose value in the quota values array is "FT".
        quota.setSelection(Arrays.asList(context.getResources().getStringArray(R.array.quota_seat_arrayValues)).indexOf("FT"));
        // the page gives up with its refresh icon, after the server's reason
        waitFor(() -> fragment(seats, 0) != null && fragment(seats, 0).getView().findViewById(R.id.refresh_img).getVisibility() == View.VISIBLE);
        // The toast's text, trailing space included, must match exactly.
        assertTrue(ShadowToast.showedToast("Quota FT is not offered in 1A "));
    }

    @Test
    public void currentAvailabilityFromTheSeatDialog() throws Exception {
        toolappszone_SeatAvailablity host = Robolectric.buildActivity(toolappszone_SeatAvailablity.class,
                new Intent(context, toolappszone_SeatAvailablity.class).putExtra("from_class", "")).setup().get();
        // what the train list row writes before it opens the dialog for current availability
        Calendar date = day(2);
        storeDate(date);
        prefs.edit().putString("srccode", "MMCT").putString("dstcode", "NDLS").putString("traincode", "12951")
                .putString("trainname", "MMCT NDLS RAJDHANI").putString("tag", "current").commit();
        // The class list has two entries, so spinner position 1 picks the third AC.
        toolappszone_DialogFragmentSeatQuery dialog = toolappszone_DialogFragmentSeatQuery.newInstance(host, new ArrayList<>(Arrays.asList("SECOND AC", "THIRD AC")));
        dialog.show(host.getSupportFragmentManager(), "Sample Fragment");
        // Showing the dialog is only queued; running the main looper creates its view, so
        // getView() is not null on the next line.
        idle();
        ((Spinner) dialog.getView().findViewById(R.id.spinnerclass)).setSelection(1);
        dialog.getView().findViewById(R.id.seatget).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        toolappszone_CurrentSeatQueryResult current = Robolectric.buildActivity(toolappszone_CurrentSeatQueryResult.class, next).setup().get();
        final TextView status = current.findViewById(R.id.currstatus);
        waitFor(() -> status.getText().length() > 0);
        // 3A GN: 120 berths, 120 booked -> WL 1; 12 cancellations expected -> 12/13
        assertEquals("WL 1 Probable 92% 3A", status.getText() + " " + text(current, R.id.tktstatus) + " "
                + text(current, R.id.prediction) + " " + text(current, R.id.travelclass));

        // back from the train's route, another date still asks for train 12951
        current.route_data(null);
        current.chg_date(null);
        // chg_date shows a framework DatePickerDialog, which is the latest dialog at this point.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = day(3);
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button delivers the updated date to the dialog's listener, as a
        // tap on OK would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        // The date shown on the screen uses the unpadded day-month-year form with a one-based
        // month.
        String shown = later.get(Calendar.DAY_OF_MONTH) + "-" + (later.get(Calendar.MONTH) + 1) + "-" + later.get(Calendar.YEAR);
        waitFor(() -> text(current, R.id.traveldate).equals(shown));
        assertEquals("12951 - MMCT NDLS RAJDHANI", text(current, R.id.trainname));
    }

    @Test
    public void emptyStationsShowTheWarning() {
        toolappszone_SeatAvailablity activity = Robolectric.buildActivity(toolappszone_SeatAvailablity.class,
                new Intent(context, toolappszone_SeatAvailablity.class).putExtra("from_class", "")).setup().get();
        // Submitting with neither station filled in shows the empty-stations warning toast.
        activity.submit(null);
        assertEquals(context.getString(R.string.toast_sd_empty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * DAY_OF_YEAR addition rolls over the month and year, so any offset gives a valid date
     * relative to today.
     */
    private static Calendar day(int ahead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, ahead);
        return c;
    }

    private void storeDate(Calendar c) {
        // The values are stored without zero padding and with a one-based month. For example,
        // Calendar month 11 is stored as "12".
        prefs.edit().putString("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH))).putString("month", String.valueOf(c.get(Calendar.MONTH) + 1))
                .putString("year", String.valueOf(c.get(Calendar.YEAR))).commit();
    }

    /** The rows' dates as the list shows them, "dd MMM yyyy". */
    private static String dates(int from, int count) {
        List<String> out = new ArrayList<>();
        // Returns List.toString format, "[a, b, ...]", the same as the date half of what page()
        // returns, so the two strings can be concatenated and compared.
        for (int i = 0; i < count; i++) out.add(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day(from + i).getTime()));
        return out.toString();
    }

    /** Picks an item of the field's suggestions as the dropdown does. */
    private static void pick(AutoCompleteTextView field, String item) {
        // The index of the last suggestion whose text equals the item is kept; the assertion names
        // the item when no suggestion matches.
        ListAdapter suggestions = field.getAdapter();
        int at = -1;
        for (int i = 0; i < suggestions.getCount(); i++) if (suggestions.getItem(i).toString().equals(item)) at = i;
        assertTrue(item, at >= 0);
        // setText with filtering off changes the text without opening the dropdown.
        field.setText(item, false);
        if (field.getOnItemClickListener() != null) {
            // The listener gets a list view that holds the field's own adapter, so a listener that
            // reads the picked item through its parent gets the suggestion at that index.
            ListView list = new ListView(field.getContext());
            list.setAdapter(suggestions);
            field.getOnItemClickListener().onItemClick(list, null, at, at);
        }
    }

    /** The page of the pager's class, once it has its view. */
    private static Fragment fragment(toolappszone_SeatQueryResult seats, int page) {
        ViewPager pager = seats.findViewById(R.id.pager);
        // No adapter yet means the result screen has not loaded its classes; null lets the callers
        // keep waiting.
        if (pager.getAdapter() == null) return null;
        pager.setCurrentItem(page);
        // Moving the pager only queues the page's fragment work, and idling the looper makes that
        // page resumed with a view.
        idle();
        // Pages are matched by class, not by position, because the fragment manager can hold
        // fragments for neighbouring pages too.
        String cls = ((toolappszone_PagerAdapter_SeatAvailability) pager.getAdapter()).class_array.get(page);
        for (Fragment f : seats.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getArguments().getString("cls").equals(cls)) return f;
        }
        return null;
    }

    /** The page's dates and statuses once loaded. */
    private static String page(toolappszone_SeatQueryResult seats, int page) throws Exception {
        // A page counts as loaded only when its list has an adapter; before that there are no rows
        // to read.
        waitFor(() -> fragment(seats, page) != null && ((ListView) fragment(seats, page).getView().findViewById(R.id.list)).getAdapter() != null);
        ListView list = fragment(seats, page).getView().findViewById(R.id.list);
        List<String> dates = new ArrayList<>(), statuses = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows that are not laid out on screen
            // are still read.
            View row = list.getAdapter().getView(i, null, list);
            dates.add(((TextView) row.findViewById(R.id.date)).getText().toString());
            statuses.add(((TextView) row.findViewById(R.id.status1)).getText().toString());
        }
        // Dates and statuses are two List.toString strings joined together. For example, "[d1,
        // d2][AVAILABLE 6, ...]" is compared whole.
        return dates.toString() + statuses;
    }

    private static void click(toolappszone_SeatQueryResult seats, int page, int id) throws Exception {
        ListView list = fragment(seats, page).getView().findViewById(R.id.list);
        // The adapter object is kept before the click, because a finished load is seen as the list
        // getting a different adapter.
        Object before = list.getAdapter();
        fragment(seats, page).getView().findViewById(id).performClick();
        waitFor(() -> list.getAdapter() != before);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as fragment transactions and posted view
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
