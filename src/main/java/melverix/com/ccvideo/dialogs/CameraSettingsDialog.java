/*
 * Lists five camera settings and, when one is tapped, asks the hosting MelveRix activity to open
 * the matching setting dialog. The position of each label in camSet decides which show method is
 * called, so reordering the array changes which dialog opens.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import melverix.com.ccvideo.MelveRix;

public class CameraSettingsDialog extends DialogFragment {
	
    public static CameraSettingsDialog newInstance() {
    	CameraSettingsDialog frag = new CameraSettingsDialog();
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Index order must match the if chain below: 0 white balance, 1 flash, 2 focus, 3
    	// resolution, 4 sound.
    	CharSequence[] camSet = {"White Balance","Flash Mode","Focus Mode",
    			"Picture Resolution","Camera Sound"};
        return new AlertDialog.Builder(getActivity())
                .setTitle("Choose a Setting")
                .setItems(camSet, new DialogInterface.OnClickListener() {
                    // A plain items list closes itself after a tap, so the next dialog is opened
                    // by the activity rather than stacked over this list.
                    public void onClick(DialogInterface dialog, int item) {
                    // The host must be MelveRix, or this cast throws ClassCastException.
                    if(item==0){((MelveRix) getActivity()).showWhiteBalanceDialog();};
                    if(item==1){((MelveRix) getActivity()).showFlashModeDialog();};
                    if(item==2){((MelveRix) getActivity()).showFocusModeDialog();};
                    if(item==3){((MelveRix) getActivity()).showImageResDialog();};
                    if(item==4){((MelveRix) getActivity()).showCameraSoundDialog();};
                }
            }).create();
    }
}
