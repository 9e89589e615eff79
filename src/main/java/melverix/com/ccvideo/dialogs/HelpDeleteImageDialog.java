/*
 * Shows a fixed help note explaining the player-screen button that deletes the displayed image;
 * the note itself deletes nothing.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpDeleteImageDialog extends DialogFragment {
	
    public static HelpDeleteImageDialog newInstance() {
    	HelpDeleteImageDialog frag = new HelpDeleteImageDialog();
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
   	 // The three parts are joined with "\n", so the message shows at least three lines.
   	 String deleteImg = 
		     	 "Pressing this button allows you to\n" +
		     	 "delete the currently displayed image\n" +
		     	 "shown on the player screen";
        // The null listener on the positive button means dismissing only closes the note and tells
        // the host nothing.
        return new AlertDialog.Builder(getActivity())
			        .setTitle("Delete This Image")
			        .setIcon(android.R.drawable.ic_dialog_info)
			        .setMessage(deleteImg)
			        .setCancelable(true)
			        .setPositiveButton(R.string.dialog_action_dismiss, null)
			        .create();
     }
}
