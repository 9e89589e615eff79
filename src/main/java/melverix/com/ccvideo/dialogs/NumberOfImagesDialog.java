package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * This DialogFragment displays an information dialog displaying the number of valid .jpg files
 * that were found in the folder selected by the user in the file player.  
 */
public class NumberOfImagesDialog extends DialogFragment {
	/**
	 * The count is kept in the arguments Bundle, not a field, so it survives the fragment being
	 * re-created.
	 */
	public static NumberOfImagesDialog newInstance(int numberJpegs) {
		NumberOfImagesDialog frag = new NumberOfImagesDialog();
        Bundle args = new Bundle();
        args.putInt("numberJpegs", numberJpegs);
        frag.setArguments(args);
        return frag;
    }	

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		 // The key must match the one in newInstance; a missing key yields 0. Example: 12 gives
		 // "contains 12 image files".
		 int numberJpegs = getArguments().getInt("numberJpegs");
		 String title = "The Folder selected, contains "+numberJpegs+" image files which will be used for your new movie.";
		 return new AlertDialog.Builder(getActivity())
         .setTitle("Selected Folder Information")
         .setIcon(android.R.drawable.ic_dialog_info)
         .setMessage(title)
         .setCancelable(true)
         .setPositiveButton(R.string.dialog_action_dismiss,null)
         .create();
	}
}
