/*
 * Shows a fixed help note explaining the button that lists projects, or recorded movies in video
 * mode, closed by one dismiss button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpMyMoviesDialog extends DialogFragment {
	
    public static HelpMyMoviesDialog newInstance() {
    	HelpMyMoviesDialog frag = new HelpMyMoviesDialog();
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
   	 // The embedded "\n" breaks split the text into three lines, whatever the dialog width.
   	 String myMovies = 
		     	 "This button opens a list of Projects or in\n" +
		     	 "Video Mode a list of movies that have\n" +
		     	 "been recorded in the project";
        // Cancelable, so the back key also closes the note; nothing is sent back to the host.
        return new AlertDialog.Builder(getActivity())
			        .setTitle("My Movies")
			        .setIcon(android.R.drawable.ic_dialog_info)
			        .setMessage(myMovies)
			        .setCancelable(true)
			        .setPositiveButton(R.string.dialog_action_dismiss, null)
			        .create();
     }
}
