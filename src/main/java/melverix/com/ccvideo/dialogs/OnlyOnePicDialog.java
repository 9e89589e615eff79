package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * This DialogFragment displays a warning to the user that the project selected in the 
 * file player only has one image in it
 */
public class OnlyOnePicDialog extends DialogFragment {
	/**
	 * No arguments; re-creation by the framework relies on the default public constructor.
	 */
	public static OnlyOnePicDialog newInstance() {
        OnlyOnePicDialog frag = new OnlyOnePicDialog();
        return frag;
    }	
 
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Warning only: dismissing it by button or back triggers no callback.
        return new AlertDialog.Builder(getActivity())
                .setTitle("There is only one picture in this Project!")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Please take more images so that the File Player can play them for you.")
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss,null)
                .create();
    }
}
