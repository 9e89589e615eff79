/*
 * Shows a help popup for the My Settings button, built by onCreateDialog as an AlertDialog with a
 * fixed title, info icon, message and one dismiss button; newInstance attaches no arguments.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpMySettingsDialog extends DialogFragment
{
    public static HelpMySettingsDialog newInstance()
    {
        HelpMySettingsDialog frag = new HelpMySettingsDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String mySettings = "In Image Capture mode, this button will show\n" +
                "the various settings for your current project";

        // With a null listener the button does nothing beyond the dialog's default dismissal.
        return new AlertDialog.Builder(getActivity())
                .setTitle("My Settings")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(mySettings)
                .setCancelable(true)
            .setPositiveButton(R.string.dialog_action_dismiss, null)
            .create();
    }
}
