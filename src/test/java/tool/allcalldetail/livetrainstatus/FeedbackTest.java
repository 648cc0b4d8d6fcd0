/*
 * Checks the feedback form and the link refresh service against the local server, which is started
 * before each test. form() builds the form, fills in name, contact and message and presses submit;
 * the first two tests then look either for the result dialog or for the refusal toast. The third
 * test calls the service's intent handler directly and waits until the preferences hold the values
 * it fetched.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.allcalldetail.livetrainstatus.Wait.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The feedback form and the link refresh service, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void server() {
        localserver.LocalServer.start();
    }

    private toolappszone_Form form(String name, String contact, String msg) {
        // The "3" in title_no gives the "Support and Feedback" title checked in the first test.
        toolappszone_Form form = Robolectric.buildActivity(toolappszone_Form.class,
                new Intent().putExtra("title_no", "3")).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.email_phn)).setText(contact);
        ((EditText) form.findViewById(R.id.msg)).setText(msg);
        form.findViewById(R.id.submit).performClick();
        return form;
    }

    @Test
    public void sentFormShowsSentAndOkCloses() throws Exception {
        final toolappszone_Form form = form("Asha", "asha@example.com", "Works well");
        assertEquals("Support and Feedback", form.getSupportActionBar().getTitle());
        // The dialog is only shown once the send has been answered, so the test waits for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SENT", shadowOf(sent).getTitle());
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler run before the activity is checked for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyContactIsRefusedBeforeSending() throws Exception {
        // A contact of only spaces counts as empty.
        form("Asha", "  ", "Works well");
        assertEquals("Please enter your email or phone numbers.", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any request that had been started time to post its dialog; none
        // appears, so the form refused the input before sending.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backgroundDataTakesTheServedLinks() throws Exception {
        final SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE);
        // Seeded with different values so that the checks below can only pass once the service has
        // written its own.
        prefs.edit().putString("link_fare", "http://fare-backend.example/api/fare").putString("auth_header", "old").commit();
        // onHandleIntent is called directly on the created service instead of going through
        // startService.
        Robolectric.buildIntentService(toolappszone_BackgroundData.class).create().get().onHandleIntent(new Intent());
        // Only auth_header is polled; the link checks that follow expect the other values to be in
        // place by then.
        waitFor(() -> "YOUR_AUTH_HEADER".equals(prefs.getString("auth_header", "")));
        assertEquals("http://safareenquiry1.appspot.com/api/fare", prefs.getString("link_fare", ""));
        // link_partially is never set in this test, so its value can only have come from the
        // service.
        assertEquals("https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show", prefs.getString("link_partially", ""));
    }
}
