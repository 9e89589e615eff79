/*
 * Shows a help popup for the Play Project button, whose text names the Time-lapse player for Image
 * Mode and the video player for Video Mode; the AlertDialog built in onCreateDialog holds no
 * state.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpPlayProjectDialog extends DialogFragment
{
    public static HelpPlayProjectDialog newInstance()
    {
        HelpPlayProjectDialog frag = new HelpPlayProjectDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String playProject = "This button opens the Time-lapse Movie \n" +
                "Player in Image Mode, or the Video Movie\n" +
                "Player in Video Mode. Press the MORE\n" +
                "button in Menu to view the Player help\n" +
                "screen";

        // The button label comes from R.string.dialog_action_dismiss, while the title and message
        // are inline strings.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Play Project")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(playProject)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
