/*
 * newInstance packs the preselected index and the size labels into the arguments bundle.
 * onCreateDialog unpacks them into a single-choice AlertDialog whose tap handler passes the choice
 * to the host and closes the dialog at once, with no confirm button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import melverix.com.ccvideo.MelveRix;

/**
 * Single-choice list of supported picture sizes. Picking one calls
 * MelveRix.setPictureSize, so the host must be MelveRix.
 */
public class ImageResolutionDialog extends DialogFragment
{
    public static ImageResolutionDialog newInstance(int isChecked,
                                                    String[] listStrSupportedPictureSizes)
    {
        ImageResolutionDialog frag = new ImageResolutionDialog();
        Bundle args = new Bundle();
        args.putInt("isChecked", isChecked);
        args.putStringArray("listStrSupportedPictureSizes", listStrSupportedPictureSizes);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // isChecked is the row index shown as selected; getInt returns 0 if the key is missing,
        // and AlertDialog treats -1 as no selection.
        int isChecked = getArguments().getInt("isChecked");
        final String[] listStrSupportedPictureSizes = getArguments().getStringArray("listStrSupportedPictureSizes");

        return new AlertDialog.Builder(getActivity())
            .setTitle("Choose a Setting")
            .setSingleChoiceItems(listStrSupportedPictureSizes, isChecked, new DialogInterface.OnClickListener()
            {
                // Example: with sizes {"640x480", "1280x720"}, a tap on the second row calls
                // setPictureSize(sizes, 1) with the whole array and the index.
                public void onClick(DialogInterface dialog, int item)
                {
                    ((MelveRix)getActivity()).setPictureSize(listStrSupportedPictureSizes, item);
                    dialog.cancel();
                }
            })
            .create();
    }
}
