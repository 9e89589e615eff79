/*
 * Shows a fixed alert that a picture could not be taken and saved, with one dismiss button and no
 * callback to the host activity.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class BadImageDialog extends DialogFragment {
	
    /**
     * No arguments are set, so nothing has to be restored when the fragment is re-created.
     */
    public static BadImageDialog newInstance() {
    	BadImageDialog frag = new BadImageDialog();
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has a null listener, so pressing it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
        			.setTitle("There was a problem taking and saving your picture!")
		     	 	.setIcon(android.R.drawable.ic_dialog_alert)
		     	 	.setMessage("Your picture could not be taken and saved properly. You may need to restart Controlled Capture or reboot your device.")
		     	 	.setCancelable(true)
		            .setPositiveButton(R.string.dialog_action_dismiss, null)
		            .create();
    }
}
