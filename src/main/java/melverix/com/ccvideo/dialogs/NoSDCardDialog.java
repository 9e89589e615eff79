/*
 * Tells the user that no SD card is present and asks them to exit and insert or mount one;
 * onCreateDialog builds a fixed AlertDialog with the alert icon and a dismiss button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class NoSDCardDialog extends DialogFragment
{
    public static NoSDCardDialog newInstance()
    {
        NoSDCardDialog frag = new NoSDCardDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The button has no listener, so it only dismisses the dialog; nothing here exits the app.
        return new AlertDialog.Builder(getActivity())
                .setTitle("No SD Card!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Please exit program and install or mount SD card into device.")
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
