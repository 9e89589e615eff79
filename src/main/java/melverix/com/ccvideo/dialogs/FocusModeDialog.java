/*
 * Shows the focus modes as a radio list with the current mode pre-selected, passes the tapped
 * index to the hosting MelveRix activity, then closes.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import melverix.com.ccvideo.MelveRix;

public class FocusModeDialog extends DialogFragment {
	
    /**
     * isChecked is the index to pre-select: 0 Auto, 1 Infinity; -1 leaves no item checked.
     */
    public static FocusModeDialog newInstance(int isChecked) {
    	FocusModeDialog frag = new FocusModeDialog();
        Bundle args = new Bundle();
        args.putInt("isChecked", isChecked);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int isChecked = getArguments().getInt("isChecked");
        CharSequence[] focItem = {"Auto","Infinity"};
        return new AlertDialog.Builder(getActivity())
        .setTitle("Choose a Setting")
        .setSingleChoiceItems(focItem, isChecked, new DialogInterface.OnClickListener() {
            // item is the position in focItem, so setFocusMode receives 0 for Auto and 1 for
            // Infinity.
            public void onClick(DialogInterface dialog, int item) {
                // User clicked on a radio button, do something depending on which item was selected...
                ((MelveRix) getActivity()).setFocusMode(item);
                // A single-choice list does not close on a tap, so cancel closes it once the
                // choice has been passed on.
                dialog.cancel();
            }
        }).create();
    }
}
