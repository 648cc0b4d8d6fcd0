/*
 * Shared base activity for the app's screens that builds the action bar menu and routes menu
 * selections by item id. The menu has a share action with fixed app-promotion text, an alerts item
 * that opens the news screen, and an overflow submenu with four fixed entries. Those entries open
 * the store pages, show an about dialog or start a feedback email. Subclasses get all of this by
 * extending the class, and the home item finishes the current screen.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class toolappszone_BaseActivity extends AppCompatActivity {

    protected ListFragment mFrag;

    /**
     * A static final constant so it can serve as a case label in the switch.
     */
    static final int home = android.R.id.home;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must contain both the share item and the alerts item, or findItem
        // returns null and the calls that follow throw.
        getMenuInflater().inflate(R.menu.share_action_provider, menu);

        MenuItem shareItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);

        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        // The share intent is set once, each time the menu is created.
        shareActionProvider.setShareIntent(createShareIntent());

        MenuItem alertsItem = menu.findItem(R.id.alerts);

        alertsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item ) {

                startActivity(new Intent(getApplicationContext(),toolappszone_Alert.class));

                // Returning false passes the click on to onOptionsItemSelected, whose default
                // branch hands it to super.
                return false;
            }
        });

        // The empty title makes the submenu appear as an icon only. Item ids 1 to 4 are the case
        // labels in onOptionsItemSelected, so changing one means changing both.
        SubMenu subMenu1 = menu.addSubMenu("");
        subMenu1.add(0, 1, 0, "More Apps").setIcon(R.drawable.moreapps);
        subMenu1.add(0, 2, 0, "Rate us").setIcon(R.drawable.rate2);
        subMenu1.add(0, 3, 0, "about us").setIcon(R.drawable.about);
        subMenu1.add(0, 4, 0, "Feedback").setIcon(R.drawable.feedback);

        MenuItem subMenu1Item = subMenu1.getItem();
        subMenu1Item.setIcon(R.drawable.menu);
        // ALWAYS keeps the submenu icon in the bar instead of the overflow.
        subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
                // Finishing returns to the previous activity in the back stack.
                case home:
                finish();
                return true;

            // Ids 1 and 2 open store pages through ACTION_VIEW, so whichever app handles the URI
            // opens them.
            case 1:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Train+Apps+Studio")));
                return true ;

            case 2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "tool.allcalldetail.livetrainstatus")));
                return true ;

            case 3:
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.about_us))
                        .setMessage("Railways is designed to give all our users latest and fastest Railway INFO , PNR status , REAL TIME Location , and all updates\n\n" +
                                "We would love to hear from you about our app feedback.Please write to us at feedback@trainapps.example ").create().show();
                return true;
            case 4:
                // The message/rfc822 type limits the chooser to email-capable apps. When no app
                // can handle the intent, ActivityNotFoundException is caught and a warning toast
                // is shown.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@trainapps.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Railways Feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                }catch(ActivityNotFoundException ex)
                {
                    Toasty.warning(getApplicationContext(), getResources().getString(R.string.toast_no_email_client), Toast.LENGTH_LONG).show();
                }
                return true;

                default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a plain-text share containing the app description and its store listing address.
     */
    private Intent createShareIntent() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "FC SCORE App");
        intent.putExtra(Intent.EXTRA_TEXT, "Railways is designed to give all our users latest and fastest Railway INFO , PNR status , REAL TIME Location , and all updates\n\n " + " download from " + " http://play.google.com/store/apps/details?id=tool.allcalldetail.livetrainstatus" );
        intent.setType("text/plain");
        return intent;
    }

}
