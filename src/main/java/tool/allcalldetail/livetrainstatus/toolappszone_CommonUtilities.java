/*
 * Holds shared string constants for server registration and messaging, plus a helper that
 * broadcasts a text message.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.content.Intent;

public final class toolappszone_CommonUtilities {

    static final String SERVER_URL = "http://www.trainapp.example/railway/register.php";

    static final String SENDER_ID = "YOUR_SENDER_ID";

    static final String TAG = "Indian Railway";

    static final String DISPLAY_MESSAGE_ACTION =
            "tool.allcalldetail.livetrainstatus.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    /**
     * Puts the message under EXTRA_MESSAGE in an intent with DISPLAY_MESSAGE_ACTION and broadcasts
     * it, so any receiver registered for that action gets it.
     */
    static void displayMessage(final Context context, final String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
