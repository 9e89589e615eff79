/*
 * Shows a fixed alert that the camera could not be reconnected, with one dismiss button and no
 * listener, so the host is not told when it closes.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class CamIODialog extends DialogFragment {
	
    public static CamIODialog newInstance() {
    	CamIODialog frag = new CamIODialog();
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setCancelable(true) also lets the back key close the dialog.
        return new AlertDialog.Builder(getActivity())
        			.setTitle("Oops, ran into a Camera I/O Error")
		     	 	.setIcon(android.R.drawable.ic_dialog_alert)
		     	 	.setMessage("Controlled Capture cannot reconnect to your camera. The camera is not available. You may need to reboot your device.")
		     	 	.setCancelable(true)
		            .setPositiveButton(R.string.dialog_action_dismiss, null)
		            .create();
    }
}
