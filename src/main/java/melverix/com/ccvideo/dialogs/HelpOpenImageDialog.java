/*
 * Shows a help popup for the Open This Image button, explaining that it opens the current image in
 * the player for zooming and panning; newInstance creates the fragment and onCreateDialog builds
 * the fixed AlertDialog.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpOpenImageDialog extends DialogFragment
{
    public static HelpOpenImageDialog newInstance()
    {
        HelpOpenImageDialog frag = new HelpOpenImageDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String openImg = "Pressing this button opens the currently\n" +
                "shown image in the player to allow you\n" +
                "to zoom in and out and pan around the \n" +
                "image";

        // Passing null as the button listener means a tap only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Open This Image")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(openImg)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
