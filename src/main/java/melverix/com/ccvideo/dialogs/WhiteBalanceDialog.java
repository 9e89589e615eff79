/*
 * Offers five white balance choices in a single-choice list and hands the tapped position to the
 * host activity. newInstance stores the preselected index in the argument Bundle, and
 * onCreateDialog reads it back to mark that row as checked.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import melverix.com.ccvideo.MelveRix;

/**
 * This DialogFragment displays the white balance choices to the user and passes the 
 * selected white balance setting to the base activity.
 */
public class WhiteBalanceDialog extends DialogFragment {
	public static WhiteBalanceDialog newInstance(int isChecked) {
		WhiteBalanceDialog frag = new WhiteBalanceDialog();
        Bundle args = new Bundle();
        args.putInt("isChecked", isChecked);
        frag.setArguments(args);
        return frag;
    }	

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		 final int isChecked = getArguments().getInt("isChecked");

		// The array order fixes the index passed to setWB, so tapping Fluorescent passes 3 and
		// Cloudy passes 4.
		final CharSequence[] wbItem = { "Auto", "Incandescent", "Daylight", "Fluorescent", "Cloudy" };
		return new AlertDialog.Builder(getActivity())
        .setTitle("Choose a Setting")
        .setSingleChoiceItems(wbItem, isChecked, new DialogInterface.OnClickListener() {
            // The host activity must be a MelveRix or the cast throws; the dialog closes after a
            // single tap, with no confirm button.
            public void onClick(DialogInterface dialog, int item) {
                ((MelveRix)getActivity()).setWB(item);
                dialog.cancel();
            }
        })
        .create();
	}
}
