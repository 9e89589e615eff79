/*
 * Warns that a movie file is already open for recording. The whole notice sits in the title, since
 * onCreateDialog sets no message, and one dismiss button closes it.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class MovieFileReadyDialog extends DialogFragment
{
    public static MovieFileReadyDialog newInstance()
    {
        MovieFileReadyDialog frag = new MovieFileReadyDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // No arguments are read, so every instance looks the same.
        return new AlertDialog.Builder(getActivity())
            .setTitle("A movie file is already open and ready for recording")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_action_dismiss, null)
            .create();
    }
}
