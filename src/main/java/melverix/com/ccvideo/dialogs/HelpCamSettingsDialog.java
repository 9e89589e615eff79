/*
 * Shows a fixed help note explaining the camera settings button in image capture mode, closed by
 * one dismiss button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpCamSettingsDialog extends DialogFragment {
	
    public static HelpCamSettingsDialog newInstance() {
    	HelpCamSettingsDialog frag = new HelpCamSettingsDialog();
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
   	 // The embedded "\n" forces a break at that point, and the dialog may still wrap longer lines.
   	 String camSettings = 
		     	 "In Image Capture mode, this button allows you\n" +
		     	 "to set various camera settings";
        // Cancelable, so the back key also closes the note; the null button listener reports
        // nothing back.
        return new AlertDialog.Builder(getActivity())
			        .setTitle("Camera Settings")
			        .setIcon(android.R.drawable.ic_dialog_info)
			        .setMessage(camSettings)
			        .setCancelable(true)
			        .setPositiveButton(R.string.dialog_action_dismiss, null)
			        .create();
     }
}
