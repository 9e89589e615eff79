/*
 * Warns that the chosen folder is empty and cannot be used by the movie maker; onCreateDialog
 * builds a fixed AlertDialog whose dismiss button has no listener.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class NoImagesDialog extends DialogFragment
{
    public static NoImagesDialog newInstance()
    {
        NoImagesDialog frag = new NoImagesDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Nothing is read from arguments, so the text is the same for any folder.
        return new AlertDialog.Builder(getActivity())
            .setTitle("Can not use this folder!")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage("Movie maker can not process an empty folder.")
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_action_dismiss, null)
            .create();
    }
}
