/*
 * Shows a fixed alert that an image folder must be set before images can be played, with one
 * dismiss button and nothing reported back to the host.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class FolderNotSetDialog extends DialogFragment {
	
    public static FolderNotSetDialog newInstance() {
    	FolderNotSetDialog frag = new FolderNotSetDialog();
        return frag;
    }

    /**
     * A fresh dialog is built from constants each time, so no state has to be restored on
     * re-creation.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
        			.setTitle("Image Folder Not Set!")
		     	 	.setIcon(android.R.drawable.ic_dialog_alert)
		     	 	.setMessage("You must Set Image Folder before you can play one!")
		     	 	.setCancelable(true)
		            .setPositiveButton(R.string.dialog_action_dismiss, null)
		            .create();
    }
}
