/*
 * Builds and shows a one-button alert dialog with a title and message from the caller, plus an
 * optional success or failure icon.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class toolappszone_AlertDialogManager {

    @SuppressWarnings("deprecation")
    public void showAlertDialog(final Context context, String title, String message,  Boolean status)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        // Null shows no icon; true picks the success drawable and false the fail drawable.
        if(status != null)
            // Setting alert dialog icon
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // The OK listener is empty because AlertDialog buttons dismiss the dialog on their own.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }
}
