/*
 * Tells the user that the project has no images to play and, when the button is tapped, asks a
 * FilePlayer host to quit its player. Other hosts only see the dialog close, because the listener
 * checks the host class first.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.MelveRix.R;

import melverix.com.ccvideo.FilePlayer;

public class NoProjectsDialog extends DialogFragment
{
    public static NoProjectsDialog newInstance()
    {
        NoProjectsDialog frag = new NoProjectsDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Empty Project")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("There are no images in this project to play!")
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_action_dismiss, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FragmentActivity act = getActivity();
                        // Logs the host activity under tag "dialog" at error level on every tap.
                        Log.e("dialog","activity is: "+act);
                        // The instanceof check guards the cast, so a host that is not a
                        // FilePlayer, or a null one, skips quitPlayer without error.
                        if(act instanceof FilePlayer)
                        {
                            ((FilePlayer)getActivity()).quitPlayer();
                        }

                        dialog.cancel();
                    }
                }).create(); //there are no images
    }
}
