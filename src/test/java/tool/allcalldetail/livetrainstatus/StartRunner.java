/*
 * Drives the app step by step from a script for inspection by hand, not as an assertion test.
 * run() builds the first activity, then reads the steps from a system property. perform() carries
 * out each step and settle() runs the main looper until background work finishes. show() prints
 * what is on screen and saves a PNG of it. The activity stack is shared state: follow(), called on
 * each settle round, pushes each activity of the app that was started, starts the app's started
 * services, and pops finishing activities to resume the one under them. Every other method reaches
 * the current screen through top(), the head of that stack.
 */
package tool.allcalldetail.livetrainstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tool.allcalldetail.livetrainstatus.splash.toolappszone_FirstSplashActivity;

/**
 * The app's start: opens the launcher activity, follows every activity the app starts, runs every
 * service of the app that is started, performs the steps of -Dsteps and after each prints the
 * screen's visible text, new toasts and notifications and saves a PNG in target/screens. Steps,
 * separated by ';':
 *   click:TEXT | click:@id/NAME        click a view (or the clickable view around it)
 *   type:@id/NAME=TEXT                 set the text of a field
 *   pick:@id/NAME=N                    pick item N of a list, spinner or autocomplete field
 *   menu:@id/NAME | menu:TITLE         choose an item of the open popup menu, else of the action bar's menu
 *   back                               press back (closes a dialog first)
 *   location:LAT,LNG                   set the device location
 *   allow                              grant the permissions the screen asked for
 *   start:.ACTIVITY                    open another launcher entry, as from its icon
 *   wait:SECONDS                       let background work finish
 * Not part of the normal test run: mvn -B test -Dtest=StartRunner -Dsteps="..." [-Dstart=.ACTIVITY -Dextras=k=v]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * Head is the activity on screen; the ones below were paused and stopped when the next one was
     * pushed.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Numbers the printed steps and the PNG files, counting the start as step 1.
     */
    private int step;
    /**
     * The toast text printed last, kept so the same toast is not printed again at every step.
     */
    private CharSequence lastToast;
    /**
     * Notifications already printed; a notification is printed only when the set first takes it
     * in.
     */
    private final Set<Notification> notificationsShown = new HashSet<>();

    @Test
    public void run() throws Exception {
        // The server must be running before the first activity loads anything.
        localserver.LocalServer.start();
        // -Dstart names another activity of the manifest (e.g. .toolappszone_RailwaySplash), -Dextras its
        // string extras as key=value,key=value
        String start = System.getProperty("start", "");
        Intent intent = new Intent();
        // Each entry is split at its first '=' and entries without one are skipped, so an empty
        // property adds no extras. For example, "a=b=c" gives the key "a" and the value "b=c".
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        Class<? extends Activity> first = start.isEmpty() ? toolappszone_FirstSplashActivity.class : activity(start);
        // The first activity is set up with the intent that carries the extras.
        stack.push(Robolectric.buildActivity(first, intent).setup());
        // Two seconds give the splash time to load and to start the next screen, which follow()
        // then pushes.
        settle(2);
        show("start");
        String steps = System.getProperty("steps", "");
        // Blank entries, such as those left by a trailing ';', are skipped, and each step is
        // trimmed before it is run and printed.
        for (String s : steps.split(";")) {
            if (!s.trim().isEmpty()) {
                perform(s.trim());
                show(s.trim());
            }
        }
    }

    private static Class<? extends Activity> activity(String name) throws ClassNotFoundException {
        // A leading '.' puts the app's package first. For example, ".toolappszone_SeatMap" loads
        // tool.allcalldetail.livetrainstatus.toolappszone_SeatMap. asSubclass fails for a class
        // that is not an activity.
        return Class.forName((name.startsWith(".") ? "tool.allcalldetail.livetrainstatus" : "") + name).asSubclass(Activity.class);
    }

    private Activity top() {
        // Throws if the stack is empty; run() pushes the first activity before anything calls
        // this.
        return stack.peek().get();
    }

    private void perform(String s) throws Exception {
        // Split at the first ':' only, so an argument may itself hold ':'; a step without one,
        // such as "back", gets an empty argument.
        String verb = s.contains(":") ? s.substring(0, s.indexOf(':')) : s;
        String arg = s.contains(":") ? s.substring(s.indexOf(':') + 1) : "";
        switch (verb) {
            case "click":
                // While clicking is set, byText accepts only views that are clickable or sit
                // inside a clickable view, so text that can't be tapped is passed over.
                clicking = true;
                View v = clickable(find(arg));
                clicking = false;
                if (v == null) throw new IllegalArgumentException("no clickable view " + arg);
                v.performClick();
                break;
            case "type":
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "pick":
                pick(find(arg.substring(0, arg.indexOf('='))), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "menu":
                // An open popup menu is tried before the toolbar's menu, because a popup covers
                // the toolbar when it is shown.
                if (!choosePopup(arg) && !choose(toolbarMenu(top().getWindow().getDecorView()), arg)) {
                    throw new IllegalArgumentException("no menu item " + arg);
                }
                break;
            case "back":
                Dialog d = ShadowDialog.getLatestDialog();
                // A dialog that is showing takes the back press; otherwise the activity on top
                // gets it.
                if (d != null && d.isShowing()) d.onBackPressed(); else top().onBackPressed();
                break;
            case "location":
                String[] ll = arg.split(",");
                LocationManager lm = (LocationManager) top().getSystemService(Context.LOCATION_SERVICE);
                // Both the GPS and the network provider are enabled and given the same fix, so the
                // app gets the location whichever provider it listens to.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location loc = new Location(provider);
                    loc.setLatitude(Double.parseDouble(ll[0]));
                    loc.setLongitude(Double.parseDouble(ll[1]));
                    loc.setTime(System.currentTimeMillis());
                    // The fix is stamped with the current wall time and elapsed time so that it
                    // counts as fresh.
                    loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    loc.setAccuracy(5);
                    shadowOf(lm).setProviderEnabled(provider, true);
                    shadowOf(lm).simulateLocation(loc);
                }
                break;
            case "allow":
                ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
                if (asked == null) throw new IllegalStateException("no permission was asked for");
                shadowOf(top().getApplication()).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                // every permission that was asked for is reported as granted.
                int[] granted = new int[asked.requestedPermissions.length];
                top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                break;
            case "start":
                // The current activity is paused and stopped, as when the user leaves it for the
                // launcher.
                stack.peek().pause().stop();
                stack.push(Robolectric.buildActivity(activity(arg)).setup());
                break;
            case "wait":
                settle(Double.parseDouble(arg));
                // Returns instead of breaking out of the switch, so "wait" runs only for its own
                // time and skips the three-second settle that every other step gets.
                return;
            default:
                throw new IllegalArgumentException("unknown step " + s);
        }
        // Three seconds let each step's clicks, loads and started activities finish before show()
        // reads the screen.
        settle(3);
    }

    private void pick(View v, int n) {
        if (v instanceof AutoCompleteTextView) {
            AutoCompleteTextView field = (AutoCompleteTextView) v;
            ListAdapter adapter = field.getAdapter();
            // Filtering again with the current text makes the adapter hold the same suggestions
            // that the user would see, so N counts within them; the one-second settle lets the
            // filter publish its results.
            if (field.getText().length() > 0) {
                ((android.widget.Filterable) adapter).getFilter().filter(field.getText());
                settle(1);
            }
            Object item = adapter.getItem(n);
            // The text is set the way the filter turns the item into a string, the same text that
            // the dropdown writes.
            field.setText(((android.widget.Filterable) adapter).getFilter().convertResultToString(item));
            // The click listener gets a list view that holds the field's adapter, as in the real
            // dropdown.
            ListView list = new ListView(field.getContext());
            list.setAdapter(adapter);
            if (field.getOnItemClickListener() != null) {
                field.getOnItemClickListener().onItemClick(list, field, n, adapter.getItemId(n));
            }
        } else if (v instanceof Spinner) {
            ((Spinner) v).setSelection(n);
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // Child views are indexed from the first visible row, so item N is the child at N
            // minus that position.
            View child = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(child, n, list.getItemIdAtPosition(n));
        } else if (v instanceof ViewGroup) {
            ((ViewGroup) v).getChildAt(n).performClick();
        }
    }

    private boolean matches(MenuItem item, String ref) {
        // A reference starting with "@" is matched by id; anything else is matched by title,
        // ignoring case.
        return ref.startsWith("@") ? item.getItemId() == id(ref) : ref.equalsIgnoreCase(String.valueOf(item.getTitle()));
    }

    /** Chooses the item of an open popup menu's list, as a tap on its row does. */
    private boolean choosePopup(String ref) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Popup menus show in windows of their own, so each root view whose name starts with
        // "PopupWindow" is searched for its list.
        for (String name : windows.getViewRootNames()) {
            AdapterView<?> list = name.startsWith("PopupWindow") ? find(windows.getRootView(name), AdapterView.class) : null;
            for (int i = 0; list != null && i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof MenuItem && matches((MenuItem) item, ref)) {
                    // Clicks the row on screen for item i, so the popup's own item handling runs
                    // just as on a tap.
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        return false;
    }

    private static Menu toolbarMenu(View root) {
        // Takes the first Toolbar in a depth-first search; with none the result is null, and
        // choose() then finds nothing.
        Toolbar toolbar = find(root, Toolbar.class);
        return toolbar == null ? null : toolbar.getMenu();
    }

    /** Chooses the item of menu or of its submenus, with its own click listener and then the activity's. */
    private boolean choose(Menu menu, String ref) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (matches(item, ref)) {
                // performIdentifierAction runs the item's own click listener and then the
                // activity's, as a tap on the item would.
                menu.performIdentifierAction(item.getItemId(), 0);
                return true;
            }
            // Submenus are searched depth-first, and the first matching item wins.
            if (item.hasSubMenu() && choose(item.getSubMenu(), ref)) return true;
        }
        return false;
    }

    private static <T> T find(View v, Class<T> type) {
        // Pre-order search: the view itself is checked before its children, so the first match
        // nearest the top of the tree wins.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private int id(String ref) {
        // Both the "@id/" and the "@+id/" forms are accepted.
        String name = ref.replace("@id/", "").replace("@+id/", "");
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        // The app's package is tried first and the platform's second, so framework ids such as
        // android's own list id resolve too.
        return id != 0 ? id : top().getResources().getIdentifier(name, "id", "android");
    }

    /** A view by @id/NAME or by its text or content description, in the top dialog first. */
    private View find(String ref) {
        // The roots come in order, dialog first, so a view in an open dialog is found before one
        // with the same text under it.
        for (View root : roots()) {
            View v = ref.startsWith("@") ? root.findViewById(id(ref)) : byText(root, ref);
            if (v != null) return v;
        }
        return null;
    }

    private View[] roots() {
        Dialog d = ShadowDialog.getLatestDialog();
        View main = top().getWindow().getDecorView();
        // Only a dialog that is showing counts; ShadowDialog keeps the latest dialog even after it
        // has been dismissed.
        if (d != null && d.isShowing()) return new View[]{d.getWindow().getDecorView(), main};
        return new View[]{main};
    }

    /** The view or the nearest clickable view around it; null when there is none. */
    private static View clickable(View v) {
        while (v != null && !v.isClickable()) {
            // Walks up the parents until a clickable view is found; the top of the tree has a
            // parent that is not a View, and that ends the walk with null.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /**
     * Set only around the search for a click step; byText reads it.
     */
    private boolean clicking;

    private View byText(View v, String text) {
        // A view that is not visible hides its whole subtree, so no child of a hidden layout can
        // match.
        if (v.getVisibility() != View.VISIBLE) return null;
        boolean usable = !clicking || clickable(v) != null;
        // The text is trimmed and compared ignoring case, so "OK" matches a button labelled " ok
        // ".
        if (usable && v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        // The content description is compared ignoring case but is not trimmed; it lets icon-only
        // views be matched.
        if (usable && v.getContentDescription() != null && v.getContentDescription().toString().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper while background work finishes, and follows started activities. */
    private void settle(double seconds) {
        // The time is wall-clock time, not looper time. For example, settle(3) runs about sixty
        // rounds of idling, following and a 50 ms sleep.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and does not fail the step.
                return;
            }
        }
    }

    /** The app's own class that the intent names, or null when it names another package's. */
    private <T> Class<? extends T> ours(Intent intent, Class<T> type) {
        // Intents without a component, and those that name another package, such as a browser or
        // share intent, give null and are only printed.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(top().getPackageName())) return null;
        try {
            // A component of the app's own package whose class can't be loaded is treated as an
            // error rather than skipped.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void follow() {
        // Drains every activity started since the last round, reading again from the new top after
        // each push.
        Intent next = shadowOf(top()).getNextStartedActivity();
        while (next != null) {
            Class<? extends Activity> cls = ours(next, Activity.class);
            if (cls != null) {
                // The current activity is paused and stopped before the new one is pushed, in the
                // order a real launch uses.
                stack.peek().pause().stop();
                System.out.println("== started " + cls.getSimpleName());
                stack.push(Robolectric.buildActivity(cls, next).setup());
            } else {
                // Intents for other apps are only logged, with their data, or their extras when
                // there is no data.
                System.out.println("== outside intent " + next.getAction() + " " + (next.getData() != null ? next.getData() : next.getExtras()));
            }
            next = shadowOf(top()).getNextStartedActivity();
        }
        Intent service = shadowOf(top().getApplication()).getNextStartedService();
        while (service != null) {
            System.out.println("== started service " + service.getComponent());
            Class<? extends Service> cls = ours(service, Service.class);
            // as Android does: create the service and hand it its first start command; an IntentService
            // then handles the intent on its worker thread
            if (cls != null) Robolectric.buildService(cls, service).create().startCommand(0, 1);
            service = shadowOf(top().getApplication()).getNextStartedService();
        }
        // Finishing activities are popped, and destroyed, only while another one is below them;
        // the first activity stays on the stack even when it finishes.
        while (stack.size() > 1 && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            // The activity under it goes through restart, start and resume, as when it comes back
            // into view.
            stack.peek().restart().start().resume();
            System.out.println("== back to " + top().getClass().getSimpleName());
        }
    }

    private void show(String title) throws Exception {
        step++;
        System.out.println();
        System.out.println("=== step " + step + ": " + title + " -> " + top().getClass().getSimpleName()
                + (top().isFinishing() ? " (finished)" : ""));
        for (View root : roots()) {
            StringBuilder out = new StringBuilder();
            text(root, out);
            System.out.print(out);
        }
        // The toast text is compared by reference, so a new toast is printed even when its text is
        // equal to the last one's.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast() != lastToast) {
            lastToast = ShadowToast.getTextOfLatestToast();
            System.out.println("[toast] " + lastToast);
        }
        for (Notification n : shadowOf((NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notificationsShown.add(n)) {
                // The big text is added only when the notification sets it.
                System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + (n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) != null ? " / " + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) : ""));
            }
        }
        View root = roots()[0];
        // Falls back to 720 by 1280 pixels when the root has not been laid out; that is the
        // configured 360 by 640 dp at xhdpi's factor of 2.
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The activity is drawn first, and a showing dialog is drawn over it into the same bitmap
        // at its top-left corner.
        top().getWindow().getDecorView().draw(new Canvas(bitmap));
        if (root != top().getWindow().getDecorView()) root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file names are zero-padded, such as step-03.png, so they sort in step order.
        try (FileOutputStream png = new FileOutputStream(new File(dir, String.format("step-%02d.png", step)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private void text(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A laid-out view that has no part on screen, such as a row scrolled out of view, is
        // skipped; a view that was never laid out has a width of 0 and is still printed.
        if (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty field prints its hint in brackets, and a filled one its text in "[=...]",
            // so fields stand apart from labels in the output.
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                out.append("[").append(((EditText) v).getHint()).append("]\n");
            } else if (t.toString().trim().length() > 0) {
                out.append(v instanceof EditText ? "[=" + t + "]" : t.toString().trim()).append('\n');
            }
        }
        // Children are printed depth-first in layout order, one line per text.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
