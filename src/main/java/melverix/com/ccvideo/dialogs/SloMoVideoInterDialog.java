package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * This DialogFragment displays a warning to the user that the a video recording operation
 * was interupted before it could be properly post processed as a Slo-Mo movie.
 */
public class SloMoVideoInterDialog extends DialogFragment{
	/**
	 * The file name travels in the arguments Bundle so it is still there after the fragment is
	 * re-created.
	 */
	public static SloMoVideoInterDialog newInstance(String vidFile) {
		SloMoVideoInterDialog frag = new SloMoVideoInterDialog();
        Bundle args = new Bundle();
        args.putString("vidFile", vidFile);
        frag.setArguments(args);
        return frag;
    }	

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		 // If the key is missing this is null, and the message then shows "null" as the filename.
		 String vidFile = getArguments().getString("vidFile");
		 return new AlertDialog.Builder(getActivity())
         .setTitle("You interupted a Slo-Mo recording before it was processed.")
         .setMessage("A movie file with the filename "+vidFile+
        		 " has been saved, but the movie was not processed as a Slo-Mo movie")
         .setIcon(android.R.drawable.ic_dialog_alert)
         .setCancelable(true)
         .setPositiveButton(R.string.dialog_action_dismiss,null)
         .create();
	}
}
