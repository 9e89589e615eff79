/*
 * Tells the user the hardware camera button has no use in this app. The notice lives only in the
 * title, and the single dismiss button has no listener.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class NoCamButtonDialog extends DialogFragment
{
    /**
     * newInstance takes no parameters, so there is nothing to restore on recreation.
     */
    public static NoCamButtonDialog newInstance()
    {
        NoCamButtonDialog frag = new NoCamButtonDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Sorry, The Camera Button is not used for this application")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
