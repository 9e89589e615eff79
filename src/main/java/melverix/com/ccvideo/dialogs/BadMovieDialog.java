/*
 * Shows a fixed alert that a slow-motion movie could not be created, closed by one dismiss button;
 * nothing is reported back to the host activity.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class BadMovieDialog extends DialogFragment {
	
    public static BadMovieDialog newInstance() {
    	BadMovieDialog frag = new BadMovieDialog();
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title and message are literal strings while the button label comes from resources,
        // so only the button label follows localized resources.
        return new AlertDialog.Builder(getActivity())
        			.setTitle("There was a problem making a Slo-Mo movie on your device!")
		     	 	.setIcon(android.R.drawable.ic_dialog_alert)
		     	 	.setMessage("Your Slo-Mo movie could not be created and processed properly. Your device's camera driver may not support this feature, yet. Please contact us at support@videotool.example for help")
		     	 	.setCancelable(true)
		            .setPositiveButton(R.string.dialog_action_dismiss, null)
		            .create();
    }
}
