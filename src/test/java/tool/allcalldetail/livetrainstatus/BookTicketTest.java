/*
 * Robolectric tests that drive the ticket booking screens in sequence, building each next screen
 * from the intent the previous one started. toPassengers goes from the booking home through train
 * details to a passenger list holding two passengers added through the add screen. book ticks
 * rows, submits, and returns the javascript URLs the booking page loads when its page-finished
 * callback fires.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Book ticket -> train details -> two passengers -> select one -> the booking page gets it. */
@RunWith(RobolectricTestRunner.class)
public class BookTicketTest {

    /**
     * Takes the next started activity off the shadow's queue, so each started screen is checked
     * once, and fails unless its class is the expected one; the returned intent is used to build
     * that screen.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Fills in and submits a fresh add-passenger screen; the screen finishing shows that the entry
     * was accepted.
     */
    private static void addPassenger(String name, String age, String gender) {
        toolappszone_AddPessanger add = Robolectric.buildActivity(toolappszone_AddPessanger.class).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText(name);
        ((EditText) add.findViewById(R.id.age)).setText(age);
        ((EditText) add.findViewById(R.id.gender)).setText(gender);
        add.submit(null);
        assertTrue(add.isFinishing());
    }

    /** The booking page started from the passenger list with the rows `ticked` ticked; returns the scripts it runs on the passenger page. */
    private static List<String> book(ActivityController<toolappszone_SelectPessenger> select, int... ticked) {
        // Pausing and resuming is relied on to make the list screen reload passengers saved since
        // it was created.
        select.pause().resume();
        ListView list = select.get().findViewById(R.id.list);
        for (int row : ticked) {
            // Each ticked row's view is made fresh, with no recycled view, and its checkbox is
            // clicked.
            list.getAdapter().getView(row, null, list).findViewById(R.id.chk).performClick();
        }
        select.get().findViewById(R.id.submit).performClick();
        toolappszone_BookTicketResult page = Robolectric.buildActivity(toolappszone_BookTicketResult.class,
                next(select.get(), toolappszone_BookTicketResult.class)).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        // The booking page must first load the login URL.
        assertEquals("https://www.irctc.co.in/eticketing/loginHome.jsf", shadowOf(web).getLastLoadedUrl());
        final List<String> scripts = new ArrayList<>();
        // A WebView whose loadUrl only records its argument, so the scripts the page client
        // injects are captured instead of run.
        WebView recorder = new WebView(page) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }
        };
        // Fires the client's page-finished callback for the home page and then the main page, in
        // that order, against the recorder.
        shadowOf(web).getWebViewClient().onPageFinished(recorder, "https://www.irctc.co.in/eticketing/home");
        shadowOf(web).getWebViewClient().onPageFinished(recorder, "https://www.irctc.co.in/eticketing/mainpage.jsf");
        return scripts;
    }

    private static ActivityController<toolappszone_SelectPessenger> toPassengers() throws Exception {
        toolappszone_BookTicketWebView book = Robolectric.buildActivity(toolappszone_BookTicketWebView.class).setup().get();
        // Passing a null view calls the handler directly instead of through a click.
        book.assistant(null);
        toolappszone_AddTrainDetails details = Robolectric.buildActivity(toolappszone_AddTrainDetails.class,
                next(book, toolappszone_AddTrainDetails.class)).setup().get();
        AutoCompleteTextView src = details.findViewById(R.id.src);
        AutoCompleteTextView train = details.findViewById(R.id.train);
        // The station and train lists load asynchronously; only the train adapter is awaited, and
        // the source list is assumed ready by then.
        waitFor(() -> train.getAdapter() != null);
        assertTrue(((List<?>) listOf(src)).contains("MUMBAI CENTRAL - MMCT"));
        assertTrue(((List<?>) listOf(train)).contains("MMCT NDLS RAJDHANI - 12951"));
        src.setText("MUMBAI CENTRAL - MMCT");
        ((AutoCompleteTextView) details.findViewById(R.id.dst)).setText("NEW DELHI - NDLS");
        train.setText("MMCT NDLS RAJDHANI - 12951");
        details.submit(null);
        ActivityController<toolappszone_SelectPessenger> select = Robolectric.buildActivity(toolappszone_SelectPessenger.class,
                next(details, toolappszone_SelectPessenger.class)).setup();
        // Submitting with no passengers must open the add-passenger screen.
        select.get().submit(null);
        next(select.get(), toolappszone_AddPessanger.class);
        // The first passenger is added before the second, so rows 0 and 1 hold them in that order,
        // which the tests below rely on.
        addPassenger("Asha Rao", "34", "Female");
        addPassenger("Ravi Rao", "36", "Male");
        return select;
    }

    @Test
    public void tipsShowHeadingsWithoutTheirMark() throws Exception {
        toolappszone_BookTicketWebView book = Robolectric.buildActivity(toolappszone_BookTicketWebView.class).setup().get();
        book.tips(null);
        toolappszone_BookingTips tips = Robolectric.buildActivity(toolappszone_BookingTips.class,
                next(book, toolappszone_BookingTips.class)).setup().get();
        ListView list = tips.findViewById(R.id.lv_booking_tips);
        waitFor(() -> list.getAdapter() != null);
        TextView heading = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("Tips for booking Tatkal tickets through IRCTC:", heading.getText().toString());
        assertEquals(Typeface.BOLD, heading.getTypeface().getStyle());
    }

    private static List<String> listOf(AutoCompleteTextView field) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) items.add((String) field.getAdapter().getItem(i));
        return items;
    }

    /**
     * True when any recorded script contains part as a substring.
     */
    private static boolean ran(List<String> scripts, String part) {
        for (String script : scripts) if (script.contains(part)) return true;
        return false;
    }

    @Test
    @Config(qualifiers = "mr") // Marathi writes numbers in its own digits; the page's element ids keep ASCII ones
    public void bookingPageGetsTrainAndOnlyTheTickedPassenger() throws Exception {
        // Only row 1 is ticked: the second passenger must fill slot 0 with age 36, while the first
        // passenger and slot 1 must not appear.
        List<String> scripts = book(toPassengers(), 1);
        // The number comes from the end of "MMCT NDLS RAJDHANI - 12951", while the station text is
        // passed whole.
        assertTrue(ran(scripts, "'qbform:trainNUmber').value = '12951'"));
        assertTrue(ran(scripts, "'qbform:fromStation').value = 'MUMBAI CENTRAL - MMCT'"));
        assertTrue(ran(scripts, "= 'Ravi Rao'"));
        assertTrue(ran(scripts, "psdetail:0:psgnAge').value = '36'"));
        assertTrue(!ran(scripts, "Asha Rao") && !ran(scripts, "psdetail:1:"));
    }

    @Test
    public void deletedPassengerLeavesTheListAndTheBooking() throws Exception {
        ActivityController<toolappszone_SelectPessenger> select = toPassengers();
        select.pause().resume();
        ListView list = select.get().findViewById(R.id.list);
        // Row 0, the first passenger, is deleted through its cross and the confirm dialog's
        // positive button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cross).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the list reflects the delete before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // a list opened later reads only the passengers still saved
        List<String> scripts = book(Robolectric.buildActivity(toolappszone_SelectPessenger.class).setup(), 0);
        assertTrue(ran(scripts, "= 'Ravi Rao'") && !ran(scripts, "Asha Rao") && !ran(scripts, "psdetail:1:"));
    }

    @Test
    public void recycledRowShowsItsOwnPassengersTick() throws Exception {
        ActivityController<toolappszone_SelectPessenger> select = toPassengers();
        select.pause().resume();
        ListView list = select.get().findViewById(R.id.list);
        // Row 0 is made fresh and ticked; the next line then asks for row 1 reusing that view.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.chk).performClick();
        // the ticked row's view, recycled for the other passenger, shows that passenger unticked
        assertTrue(!((CompoundButton) list.getAdapter().getView(1, row, list).findViewById(R.id.chk)).isChecked());
        // A fresh view of row 0 still shows the tick, so the tick state is kept per passenger and
        // not in the view.
        assertTrue(((CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.chk)).isChecked());
    }
}
