package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * This DialogFragment displays a warning to the user that the Time-lapse or movie operation
 * hasn't been stopped yet and so can't be exited from.
 */
public class StopTimerDialog extends DialogFragment {
	/**
	 * No arguments; the default public constructor is what the framework uses to re-create it.
	 */
	public static StopTimerDialog newInstance() {
		StopTimerDialog frag = new StopTimerDialog();
        return frag;
    }	

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		 // Warning only: the null listener closes it and takes no action on the recording.
		 return new AlertDialog.Builder(getActivity())
         .setTitle("Oops, the System is in the Process of Recording")
         .setIcon(android.R.drawable.ic_dialog_alert)
         .setMessage("Please Stop the Time-lapse or Movie Operation before exiting.")
         .setCancelable(true)
         .setPositiveButton(R.string.dialog_action_dismiss,null)
         .create();
	}
}
