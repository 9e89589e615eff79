package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

import melverix.com.ccvideo.VideoPlayer;

/**
 * This DialogFragment displays a warning that an error has ocurred when trying to process
 * the movie the user has selected.  It also stops the player from operating and 
 * exits the player.
 */
public class PlayerErrorDialog extends DialogFragment {
	public static PlayerErrorDialog newInstance() {
        PlayerErrorDialog frag = new PlayerErrorDialog();
        return frag;
    }	
 
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable: back or an outside touch cannot close it, so the only exit is the button
        // that quits the player.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Player Error!!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("There was an error loading the movie or the movie is too short. Stopping and exiting the Player.")
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_action_dismiss,new DialogInterface.OnClickListener() {
                    // The host activity must be a VideoPlayer or the cast throws; the player is
                    // quit before the dialog is closed.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((VideoPlayer)getActivity()).quitPlayer();  //don't let the player continue on
                        dialog.cancel();
                    }
                })
                .create();
    }
}
