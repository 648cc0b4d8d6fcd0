/*
 * Drives the fare enquiry, fare enquiry result and side-menu train fare screens under Robolectric
 * against the local server and compares the amounts shown with those expected from the rate table.
 * setUp starts the server, creates the fare enquiry history table and writes the fare, train
 * search and timetable links to preferences before any screen is built. The helpers type, click,
 * pick and find act on views by id or by visible text; click and pick idle the main looper
 * afterwards, so work posted by the click runs before the next assertion. rows() turns a fare list
 * into a label-to-amount map, and both page() and fares() return that map.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_Fare;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_FareEnquiry;
import tool.allcalldetail.livetrainstatus.toolappszone_History_DB.toolappszone_History_SearchTrain;

/** Fare enquiry and train fare against the local server; fares from the rate table in stubs/data/railway.sql. */
@RunWith(RobolectricTestRunner.class)
public class FareTest {

    /**
     * Values in the "name - code" form the autocomplete fields show; the code after " - " is what
     * ends up in the started intent's extras, as the first test checks.
     */
    static final String RAJDHANI = "MMCT NDLS RAJDHANI - 12951", MMCT = "MUMBAI CENTRAL - MMCT", NDLS = "NEW DELHI - NDLS";
    Context ctx;

    @Before
    public void setUp() {
        localserver.LocalServer.start();
        ctx = RuntimeEnvironment.getApplication();
        // The table is created up front so the history reads later in a test have a table to
        // query.
        new toolappszone_History_SearchTrain(ctx).createFareEnquiryTable();
        ctx.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE).edit()
                .putString("link_fare", "http://safareenquiry1.appspot.com/api/fare")
                .putString("link_search_train", "http://sanewfindtrains1.appspot.com/api/findtrains")
                .putString("link_timetable", "http://api.indianrails.in/newtrainschedule").commit();
    }

    @Test
    public void fareEnquiryKeepsSearchAndOpensResult() throws Exception {
        Activity a = Robolectric.buildActivity(toolappszone_FareEnquiry.class,
                new Intent(ctx, toolappszone_FareEnquiry.class).putExtra("from_class", "")).setup().get();
        // The condition is already true; the call only lets waitFor run the main looper so that
        // work posted during setup is done before the first click.
        waitFor(() -> true);
        // With nothing entered, the train is the first field refused.
        click(a, "Get Fare");
        assertEquals(a.getString(R.string.toast_select_trainno), ShadowToast.getTextOfLatestToast());
        // a train typed in full, not picked from the list: the stations are still asked for
        type(a, R.id.train_no_name, RAJDHANI);
        click(a, "Get Fare");
        assertEquals(a.getString(R.string.toast_sd_empty), ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView train = a.findViewById(R.id.train_no_name), src = a.findViewById(R.id.src);
        // The item click listener needs an AdapterView as its parent; a detached ListView over the
        // same adapter serves as the dropdown's list.
        ListView suggestions = new ListView(a);
        // waitFor hands back the adapter once the train field has one.
        suggestions.setAdapter(waitFor(train::getAdapter));
        int pos = 0;
        while (!RAJDHANI.equals(train.getAdapter().getItem(pos))) pos++;
        // The text is set before the listener runs, so the field already holds the picked train
        // when its handler reads it.
        train.setText(RAJDHANI);
        train.getOnItemClickListener().onItemClick(suggestions, null, pos, pos);
        // Picking the train loads its seven stops in running order: index 0 is MUMBAI CENTRAL and
        // index 5 is KOTA JN, the sixth of seven.
        waitFor(() -> src.getAdapter() != null && src.getAdapter().getCount() == 7);
        assertEquals(MMCT, src.getAdapter().getItem(0));
        assertEquals("KOTA JN - KOTA", src.getAdapter().getItem(5));
        click(a, "Get Fare");
        // Stops being loaded is not enough; the fields themselves are still empty.
        assertEquals(a.getString(R.string.toast_sd_empty), ShadowToast.getTextOfLatestToast());
        type(a, R.id.src, MMCT);
        type(a, R.id.dst, NDLS);
        click(a, "Get Fare");
        // The same search is sent twice; the history check below then shows that the repeat is
        // stored only once.
        click(a, "Get Fare");
        // getNextStartedActivity removes and returns the oldest intent not yet read.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(toolappszone_FareEnquiryResult.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("MMCT", "NDLS", "12951"), Arrays.asList(next.getStringExtra("src_code"),
                next.getStringExtra("dst_code"), next.getStringExtra("train_code")));
        // the result screen's date is today's
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), ctx.getSharedPreferences("tool.allcalldetail.livetrainstatus",
                Context.MODE_PRIVATE).getString("year", ""));
        ArrayList<ArrayList<String>> kept = new toolappszone_History_FareEnquiry(ctx).getAllData();
        assertEquals(1, kept.size());
        // Columns 1 to 3 of the kept row hold source, destination and train, in that order; column
        // 0 is not compared.
        assertEquals(Arrays.asList(MMCT, NDLS, RAJDHANI), kept.get(0).subList(1, 4));
    }

    @Test
    public void fareEnquiryResultShowsOneFarePagePerClass() throws Exception {
        // the result screen's train details come from the trains-between-stations endpoint
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added: March is stored as "3".
        ctx.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE).edit()
                .putString("day", "" + today.get(Calendar.DAY_OF_MONTH)).putString("month", "" + (today.get(Calendar.MONTH) + 1))
                .putString("year", "" + today.get(Calendar.YEAR)).commit();
        AppCompatActivity a = Robolectric.buildActivity(toolappszone_FareEnquiryResult.class, new Intent()
                .putExtra("src_code", "MMCT").putExtra("dst_code", "NDLS").putExtra("train_code", "12951")).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // One tab per class offered by the train; tab 0 is 1A and tab 2 is 3A.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("MMCT", ((TextView) a.findViewById(R.id.dep_code)).getText().toString());
        assertEquals("NDLS", ((TextView) a.findViewById(R.id.arr_code)).getText().toString());
        assertEquals("5635", page(a, "1A").get("Total Fare"));
        // Selecting tab 2 lets its page load; page() finds it by its "cls" argument and not by
        // position.
        tabs.getTabAt(2).select();
        // The same 3A total as the side-menu screen returns for the same train and stations.
        assertEquals("2532", page(a, "3A").get("Total Fare"));

        // A train number the server does not know yields no fare: the refresh image is shown along
        // with the no-data toast.
        a = Robolectric.buildActivity(toolappszone_FareEnquiryResult.class, new Intent()
                .putExtra("src_code", "MMCT").putExtra("dst_code", "NDLS").putExtra("train_code", "99999")).setup().get();
        View refresh = a.findViewById(R.id.refresh_img);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.text_no_data), ShadowToast.getTextOfLatestToast());
    }

    /** The fare rows of the result screen's page for a class, once its request has answered. */
    java.util.Map<String, String> page(AppCompatActivity a, String cls) throws Exception {
        // Returns null until a fragment with a matching "cls" argument has a view and its fare
        // list has an adapter, which keeps waitFor polling; every fragment is expected to carry
        // arguments.
        ListView list = waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (cls.equals(f.getArguments().getString("cls")) && f.getView() != null
                        && ((ListView) f.getView().findViewById(R.id.fare_list)).getAdapter() != null) {
                    return (ListView) f.getView().findViewById(R.id.fare_list);
                }
            }
            return null;
        });
        // rows() builds each row through the adapter, so the list needs no layout.
        return rows(list);
    }

    @Test
    public void trainFareFromSideMenuShowsServerFare() throws Exception {
        Activity a = Robolectric.buildActivity(toolappszone_TrainFare.class).setup().get();
        // clearing the train field again offers each of the 25 stations once
        type(a, R.id.train_no_name, "");
        assertEquals(25, ((AutoCompleteTextView) a.findViewById(R.id.src)).getAdapter().getCount());
        // The train is typed and not picked, so no stops are loaded and the source field keeps the
        // full station list.
        type(a, R.id.train_no_name, RAJDHANI);
        type(a, R.id.src, MMCT);
        type(a, R.id.dst, NDLS);
        click(a, "Get Fare");
        // The class is checked before the quota, so the class toast appears first.
        assertEquals(a.getString(R.string.toast_select_class), ShadowToast.getTextOfLatestToast());
        pick(a, R.id.spinnerclass, 2);
        pick(a, R.id.spinnerquota, 0);
        click(a, "Get Fare");
        Intent gn3a = shadowOf(a).getNextStartedActivity();

        // Each fares() call builds its own result screen; the total 2532 is the base 2076 plus 456
        // on top.
        assertEquals("2076", fares(gn3a).get("Base Fare"));
        assertEquals("2532", fares(gn3a).get("Total Fare"));
        // A third click of the same search still leaves one history row, so repeated searches are
        // kept once.
        click(a, "Get Fare");
        assertEquals(1, new toolappszone_History_Fare(ctx).getAllData().size());
    }

    @Test
    public void trainFarePickedTrainOffersItsStopsAndRunningDays() throws Exception {
        // The concrete type is needed because pickTrain reads the activity's progressDialog field.
        toolappszone_TrainFare a = Robolectric.buildActivity(toolappszone_TrainFare.class).setup().get();
        AutoCompleteTextView src = a.findViewById(R.id.src);
        pickTrain(a);
        // The picked train offers only its seven stops, not all 25 stations.
        assertEquals(7, src.getAdapter().getCount());
        // the date picker marks the days the train runs (12951: every day)
        a.findViewById(R.id.date).performClick();
        // Runs the pending fragment transaction now, so findFragmentByTag finds the dialog that
        // the click opened.
        a.getFragmentManager().executePendingTransactions();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker =
                (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Tomorrow is highlighted because this train runs every day.
        assertTrue(picker.isHighlighted(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH)));

        // without an answer from the timetable every station is offered
        ctx.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE).edit().remove("link_timetable").commit();
        pickTrain(a);
        assertEquals(25, src.getAdapter().getCount());
    }

    /** Picks RAJDHANI from the train field's suggestions and waits for its stops. */
    void pickTrain(toolappszone_TrainFare a) throws Exception {
        AutoCompleteTextView train = a.findViewById(R.id.train_no_name);
        ListView suggestions = new ListView(a);
        // The adapter is used without waiting, so the train field must already have its
        // suggestions when setup() returns.
        suggestions.setAdapter(train.getAdapter());
        int pos = 0;
        while (!RAJDHANI.equals(train.getAdapter().getItem(pos))) pos++;
        train.setText(RAJDHANI);
        train.getOnItemClickListener().onItemClick(suggestions, null, pos, pos);
        // Idling runs the work posted by the pick; the stop request is then over once the progress
        // dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !a.progressDialog.isShowing());
    }

    @Test
    public void unknownTrainShowsServerError() throws Exception {
        Activity a = Robolectric.buildActivity(toolappszone_FareQueryResult.class, query("NO TRAIN - 99999", MMCT, NDLS, "3A", "GN")).setup().get();
        AlertDialog error = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(a.getString(R.string.server_error), shadowOf(error).getTitle().toString());
        // The distance field stays empty when the server answers with an error.
        assertEquals("", ((TextView) a.findViewById(R.id.dist)).getText().toString());
    }

    @Test
    public void trainFareDetailsShowsBaseAndTotalFare() throws Exception {
        // A dated search (day 5, month 3, year 2027), unlike the "ZZ" date extras that query()
        // puts.
        Activity a = Robolectric.buildActivity(toolappszone_TrainFareDetails.class, query(RAJDHANI, MMCT, "VADODARA JN - BRC", "3A", "GN")
                .putExtra("day", "5").putExtra("month", "3").putExtra("year", "2027")).setup().get();
        TextView total = a.findViewById(R.id.total_fare);
        waitFor(() -> total.getText().length() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
        assertEquals("Total Fare", ((TextView) a.findViewById(R.id.total_fare_title)).getText().toString());
        // From MUMBAI CENTRAL to VADODARA JN in 3A the total 969 is the base 588 plus 381.
        assertEquals(a.getString(R.string.Rs) + "969", total.getText().toString());
        assertEquals(a.getString(R.string.Rs) + "588", ((TextView) a.findViewById(R.id.base_fare)).getText().toString());
    }

    /** The extras TrainFare puts for an undated search. */
    Intent query(String train, String src, String dst, String cls, String quota) {
        // The "ZZ" values for day, month and year are what marks the search as undated.
        return new Intent(ctx, toolappszone_FareQueryResult.class).putExtra("train_name_no", train).putExtra("src", src)
                .putExtra("dst", dst).putExtra("day", "ZZ").putExtra("month", "ZZ").putExtra("year", "ZZ")
                .putExtra("class", cls).putExtra("quota", quota);
    }

    /** Starts the fare result screen with the intent and reads its fare rows, label to amount. */
    java.util.Map<String, String> fares(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(toolappszone_FareQueryResult.class, intent).setup().get();
        ListView list = a.findViewById(R.id.fare_list);
        waitFor(list::getAdapter);
        return rows(list);
    }

    static java.util.Map<String, String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        java.util.Map<String, String> rows = new java.util.HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // off screen are read as well.
            View row = adapter.getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.fare_list_faretype)).getText().toString(),
                    ((TextView) row.findViewById(R.id.fare_list_fare)).getText().toString().replace("Rs. ", ""));
        }
        return rows;
    }

    /**
     * setText runs any TextWatcher the screen attached, as typing would, but picks no suggestion.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Opens the field's choice dialog and picks item n. */
    static void pick(Activity a, int id, int n) {
        a.findViewById(id).performClick();
        // Assumes the field opens a support-library AlertDialog with a list and that it is the
        // latest dialog shown.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id are both n, matching the plain list items.
        items.performItemClick(null, n, n);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, String text) {
        // Finds the first view, depth first, whose text equals the given text exactly.
        View view = find(a.getWindow().getDecorView(), text);
        // The text that was looked for is the failure message when no view matches.
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so a styled label still
        // matches its plain text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // The loop condition also checks for ViewGroup, so a view with no children ends the search
        // branch at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
