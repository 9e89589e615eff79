/*
 * Tells the user that a new movie file was created and is ready for recording. The notice is
 * carried entirely in the title, with no message and one dismiss button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class NewVideoFileDialog extends DialogFragment
{
    public static NewVideoFileDialog newInstance(String vidFile)
    {
        NewVideoFileDialog frag = new NewVideoFileDialog();
        Bundle args = new Bundle();
        args.putString("vidFile", vidFile);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The info icon rather than the alert icon marks this as a success notice.
        return new AlertDialog.Builder(getActivity())
            .setTitle("A new movie file has been created and is ready for recording")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_action_dismiss, null)
            .create();
    }
}
