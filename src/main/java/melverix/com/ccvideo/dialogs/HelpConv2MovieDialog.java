/*
 * Shows a fixed help note describing the button that opens conversion of a time-lapse project into
 * a movie, closed by one dismiss button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpConv2MovieDialog extends DialogFragment {
	
    public static HelpConv2MovieDialog newInstance() {
    	HelpConv2MovieDialog frag = new HelpConv2MovieDialog();
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
   	 // There are no embedded line breaks here, so the dialog wraps the sentence to its own width.
   	 String convert2Mov = 
		     	 "This button opens the Image to Movie Conversion Program to " +
		     	 "convert a time-lapse Project into an Android movie.";
        // The null listener on the positive button means dismissing only closes the note and tells
        // the host nothing.
        return new AlertDialog.Builder(getActivity())
			        .setTitle("Convert Project to Movie")
			        .setIcon(android.R.drawable.ic_dialog_info)
			        .setMessage(convert2Mov)
			        .setCancelable(true)
			        .setPositiveButton(R.string.dialog_action_dismiss, null)
			        .create();
     }
}
