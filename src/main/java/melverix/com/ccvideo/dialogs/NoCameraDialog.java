/*
 * Reports that the camera could not be connected and suggests that another app may hold it or that
 * a reboot may help; onCreateDialog builds a fixed AlertDialog with an alert icon and one dismiss
 * button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class NoCameraDialog extends DialogFragment
{
    public static NoCameraDialog newInstance()
    {
        NoCameraDialog frag = new NoCameraDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The message is split across two literals only for source width; they join into one
        // paragraph.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Oops, ran into a Camera Connection Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Controlled Capture cannot connect to your camera. There may be another " +
                        "application that may be using your camera or you may need to reboot your device.")
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
