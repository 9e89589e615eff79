package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * This DialogFragment displays a warning that the user is trying to set a Timelapse with a zero
 * time between images.
 */
public class NoTimeSetDialog extends DialogFragment {
	/**
	 * Factory with no arguments; the framework re-creates the fragment through its default public
	 * constructor.
	 */
	public static NoTimeSetDialog newInstance() {
        NoTimeSetDialog frag = new NoTimeSetDialog();
        return frag;
    }	
 
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null listener: dismiss only closes the dialog and reports nothing back to the activity.
        return new AlertDialog.Builder(getActivity())
                .setTitle("No Timer time is set!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Please set Timer time and try again.")
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss,null)
                .create();
    }
}
