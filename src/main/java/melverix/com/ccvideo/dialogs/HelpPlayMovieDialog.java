/*
 * Shows a help popup for the Play Movie button, whose text names a different player for Image Mode
 * and for Video Mode; onCreateDialog builds it as a fixed AlertDialog with one dismiss button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpPlayMovieDialog extends DialogFragment
{
    public static HelpPlayMovieDialog newInstance()
    {
        HelpPlayMovieDialog frag = new HelpPlayMovieDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // This text differs from the Play Project help only in pointing to a MORE button below
        // rather than one in Menu.
        String playMove = "This button opens the Time-lapse Movie \n" +
                "Player in Image Mode, or the Video Movie\n" +
                "Player in Video Mode. Press the MORE\n" +
                "button below to view the Player help\n" +
                "screen";

        return new AlertDialog.Builder(getActivity())
                .setTitle("Play Movie")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(playMove)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
