/*
 * Builds the seat map screen, takes its toolbar menu and fires the items one by one, checking what
 * each starts: the share item carries a ShareActionProvider, alerts opens the alert screen, items
 * 1 and 2 open fixed web addresses, item 3 shows the About Us dialog and item 4 wraps a mail
 * Intent in a chooser.
 */
package tool.allcalldetail.livetrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shared action-bar menu of toolappszone_BaseActivity, on one of its screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuItemsStartTheirIntents() {
        toolappszone_SeatMap screen = Robolectric.buildActivity(toolappszone_SeatMap.class).setup().get();
        // Idling lets the menu be built before the toolbar's Menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertTrue(MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share_action_provider_action_bar)) instanceof ShareActionProvider);

        // Alerts goes through the menu's own dispatch by resource id, while items 1 to 4 are found
        // by plain numeric item ids and handed straight to onOptionsItemSelected.
        menu.performIdentifierAction(R.id.alerts, 0);
        assertEquals(toolappszone_Alert.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.onOptionsItemSelected(menu.findItem(1));
        assertEquals("https://play.google.com/store/apps/developer?id=Train+Apps+Studio", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.onOptionsItemSelected(menu.findItem(2));
        assertEquals("http://play.google.com/store/apps/details?id=tool.allcalldetail.livetrainstatus", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.onOptionsItemSelected(menu.findItem(3));
        assertEquals("About Us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        screen.onOptionsItemSelected(menu.findItem(4));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The mail Intent travels inside the chooser as its EXTRA_INTENT extra, so the recipient
        // array is read from there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("feedback@trainapps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
