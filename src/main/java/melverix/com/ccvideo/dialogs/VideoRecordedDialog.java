/*
 * Shows an information dialog naming a newly recorded movie file. The name travels from
 * newInstance through the fragment's argument Bundle to onCreateDialog, which builds a dismissible
 * alert.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

/**
 * This DialogFragment informs the user that a new Slo-Mo movie file has been recorded
 * and shows its filename.
 */
public class VideoRecordedDialog extends DialogFragment {
	public static VideoRecordedDialog newInstance(String vidFile) {
		VideoRecordedDialog frag = new VideoRecordedDialog();
		Bundle args = new Bundle();
		// The name is kept in the arguments Bundle rather than a field, so it is still there when
		// the framework recreates the fragment and rebuilds the dialog.
		args.putString("vidFile", vidFile);
		frag.setArguments(args);
		return frag;
	}	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String vidFile = getArguments().getString("vidFile");
		return new AlertDialog.Builder(getActivity())
		.setTitle("SloMo Created")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setMessage("A new movie file with the filename "+vidFile+" has been recorded")
		.setCancelable(true)
		.setPositiveButton(R.string.dialog_action_dismiss,null)
		.create();
	}
}
