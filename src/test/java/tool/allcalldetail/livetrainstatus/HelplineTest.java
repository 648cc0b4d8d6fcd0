/*
 * Checks that the helpline list's third row reads "Security helpline (RPF)\n182" and that tapping
 * it starts a dial intent for tel:182; ACTION_DIAL only opens the dialer with the number filled in
 * and places no call.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelplineTest {

    @Test
    public void rowDialsItsNumber() {
        toolappszone_RailwayHelpline screen = Robolectric.buildActivity(toolappszone_RailwayHelpline.class).setup().get();
        ListView lv = screen.findViewById(R.id.list);
        assertEquals("Security helpline (RPF)\n182", lv.getAdapter().getItem(2));
        lv.performItemClick(null, 2, 2);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:182", dial.getDataString());
    }
}
