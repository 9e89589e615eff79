/*
 * Shows an alert, built in onCreateDialog on the hosting activity, that the project name was
 * rejected; its only button dismisses it.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * This DialogFragment tells that a project name takes letters and digits only.
 */
public class BadCharsDialog extends DialogFragment {

	/**
	 * Takes no arguments, so the dialog is the same every time it is shown.
	 */
	public static BadCharsDialog newInstance() {
		BadCharsDialog frag = new BadCharsDialog();
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Bad project name")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.bad_chars)
				.setCancelable(true)
				.setPositiveButton(R.string.dialog_action_dismiss, null)
				.create();
	}
}
