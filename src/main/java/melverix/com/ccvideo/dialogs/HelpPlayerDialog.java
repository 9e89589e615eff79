/*
 * Shows a help popup for the player, telling the user that left and right swipes step through
 * images; newInstance creates the fragment and onCreateDialog builds a fixed-text AlertDialog.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpPlayerDialog extends DialogFragment
{
    public static HelpPlayerDialog newInstance()
    {
        HelpPlayerDialog frag = new HelpPlayerDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Each line ends in an explicit newline, so the three parts show as separate lines.
        String playermessage = "In the image player, can use right or left  \n" +
                "swipe motions to advance or reverse the \n" +
                "currently shown image in the Player";

        return new AlertDialog.Builder(getActivity())
                .setTitle("Player Help Section")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(playermessage)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
