package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * This DialogFragment displays a warning that the selected folder in the file player does not
 * contain any files with the .jpg extension.
 */
public class NonJpegDialog extends DialogFragment {
	/**
	 * No arguments are needed, so nothing goes into a Bundle; the default constructor is all that
	 * re-creation needs.
	 */
	public static NonJpegDialog newInstance() {
        NonJpegDialog frag = new NonJpegDialog();
        return frag;
    }	
 
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Informational only; the null listener closes it without any callback.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Can not use this folder!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Movie maker can only process folders that contain  .jpg files.")
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss,null)
                .create();
    }
}
