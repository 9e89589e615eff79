package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import melverix.com.ccvideo.MelveRix;

/**
 * This DialogFragment warns the user that turning off the camera click sound may be illegal
 * and asks if the user really wants to turn it off.
 */
public class SoundWaringDialog extends DialogFragment {
	/**
	 * isChecked is handed back unchanged to setClick; this dialog only adds the user's answer as
	 * the second argument.
	 */
	public static SoundWaringDialog newInstance(int isChecked) {
		SoundWaringDialog frag = new SoundWaringDialog();
        Bundle args = new Bundle();
        args.putInt("isChecked", isChecked);
        frag.setArguments(args);
        return frag;
    }	


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		 // Final so the anonymous listeners below can capture it.
		 final int isChecked = getArguments().getInt("isChecked");

    	// The host activity must be a MelveRix, otherwise every listener's cast throws.
    	return new AlertDialog.Builder(getActivity())
        .setTitle("Please Be Aware!")
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage("In some Countries it is illegal to turn off the Camera's click sound!"
        		+" Use this setting at your own risk!")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // Only OK passes true to setClick; Cancel and the cancel listener below both pass
            // false.
            public void onClick(DialogInterface dialog, int whichButton) {
            	((MelveRix)getActivity()).setClick(isChecked,true);
            	dialog.cancel();
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	((MelveRix)getActivity()).setClick(isChecked,false); 
            	dialog.cancel();
            }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	((MelveRix)getActivity()).setClick(isChecked,false); 
                dialog.cancel();
            }
        })
        .create();
    }

}
