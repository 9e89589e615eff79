/*
 * Asks the user to confirm deleting an image. newInstance stores the image name in the fragment's
 * arguments, and onCreateDialog reads it back to show as the message. OK calls deleteImageFile on
 * the hosting activity, which must be a FilePlayer; Cancel only closes the dialog.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

import melverix.com.ccvideo.FilePlayer;

/**
 * Confirmation before FilePlayer, the host, deletes the image it shows.
 */
public class DeleteImageDialog extends DialogFragment {

    public static DeleteImageDialog newInstance(String deleteThisImage) {
        DeleteImageDialog frag = new DeleteImageDialog();
        // Kept in the arguments rather than in a field, so the name is still there when Android
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("deleteThisImage", deleteThisImage);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String deleteThisImage = getArguments().getString("deleteThisImage");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_this_image)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(deleteThisImage)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // The host must be a FilePlayer for this cast; deleteImageFile gets no name,
                    // so the host decides which file is removed.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((FilePlayer) getActivity()).deleteImageFile();
                    }
                })
                .create();
    }
}
