/*
 * Shows a help popup for the New Movie button. onCreateDialog builds the AlertDialog from
 * hard-coded text each time it runs, so the fragment keeps no state of its own.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpNewMovieDialog extends DialogFragment
{
    public static HelpNewMovieDialog newInstance()
    {
        HelpNewMovieDialog frag = new HelpNewMovieDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String newMovie = "This button opens the Video Movie \n" +
                "Player in Video Mode.";

        // getActivity() supplies the builder's context, so the fragment must be attached when this
        // runs.
        return new AlertDialog.Builder(getActivity())
                .setTitle("New Movie")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(newMovie)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
