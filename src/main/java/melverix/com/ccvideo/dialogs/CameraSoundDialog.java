package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import melverix.com.ccvideo.MelveRix;

public class CameraSoundDialog extends DialogFragment {
	
    /**
     * isChecked is the index preselected in {"On","Off"}: 0 is On, 1 is Off.
     */
    public static CameraSoundDialog newInstance(int isChecked) {
    	CameraSoundDialog frag = new CameraSoundDialog();
        Bundle args = new Bundle();
        args.putInt("isChecked", isChecked);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int isChecked = getArguments().getInt("isChecked");
        CharSequence[] camSndItem = {"On","Off"};
        return new AlertDialog.Builder(getActivity())
        .setTitle("Choose a Setting")
        .setSingleChoiceItems(camSndItem, isChecked, new DialogInterface.OnClickListener() {
        // "Off" (index 1) goes through the warning dialog; "On" turns the click back on at once.
        public void onClick(DialogInterface dialog, int item) {
            // User clicked on a radio button, do something depending on which item was selected...
            if(item==1){((MelveRix) getActivity()).showSoundWarningDialog(item);}
            else ((MelveRix) getActivity()).setClick(item, false);
            // Closes right after any choice, so one tap both picks and ends the dialog.
            dialog.cancel();
        }
    }
).create();
    }
}
