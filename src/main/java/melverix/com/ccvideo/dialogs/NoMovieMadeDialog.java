package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * Informational alert that no movie exists to play yet. It is cancelable, and dismissing only
 * closes it.
 */
public class NoMovieMadeDialog extends DialogFragment
{
    public static NoMovieMadeDialog newInstance()
    {
        NoMovieMadeDialog frag = new NoMovieMadeDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
            .setTitle("No Movie to Play!")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage("You must create a movie to play one!")
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_action_dismiss, null)
            .create();
    }
}
