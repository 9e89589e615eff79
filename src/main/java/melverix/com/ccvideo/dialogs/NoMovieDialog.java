/*
 * Tells the user that no movie was chosen or recorded for the project and, when the button is
 * tapped, closes the video player. onCreateDialog wires the button to call quitPlayer on the host
 * before cancelling the dialog.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

import melverix.com.ccvideo.VideoPlayer;

public class NoMovieDialog extends DialogFragment
{
    public static NoMovieDialog newInstance()
    {
        NoMovieDialog frag = new NoMovieDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
            .setTitle("Please select a Movie!")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage("A movie was not selected or a movie has not been recorded " +
                    "for this project yet. Please select a movie from the My Movies menu item")
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_action_dismiss, new DialogInterface.OnClickListener() {
                // The cast requires the host to be a VideoPlayer; any other host makes the tap
                // throw ClassCastException.
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((VideoPlayer)getActivity()).quitPlayer();
                    // quitPlayer has already run by this point, so the player is told to quit
                    // while the dialog is still showing.
                    dialog.cancel();
                }
            }).create();
    }
}
