/*
 * Shows a help dialog with a caller-supplied message and, when the button is tapped, tells the
 * host activity to reset its help button. newInstance stores the message in the arguments bundle,
 * and onAttach records the host type in position. onCreateDialog reads the message back and wires
 * a listener that uses position to cast getActivity() and call resetHelpButton. A host matching
 * none of the three classes just gets the dialog closed.
 */
package melverix.com.ccvideo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

import melverix.com.ccvideo.CCSMainPage;
import melverix.com.ccvideo.MelveRix;
import melverix.com.ccvideo.VideoCapture2;

public class HelpReadMeFileDialog  extends DialogFragment {
    /**
     * Host type found in onAttach: 1 is CCSMainPage, 2 is MelveRix, 3 is VideoCapture2,
     * and 0 is any other host.
     */
    int position = 0;

    /**
     * Keeping the message in the arguments bundle lets onCreateDialog read it again after the
     * fragment is recreated.
     */
    public static HelpReadMeFileDialog newInstance(String message) {
        HelpReadMeFileDialog frag = new HelpReadMeFileDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the context is not an Activity. The instanceof
        // checks below are not exclusive, so a host matching more than one class keeps the last
        // match.
        Activity activity = (Activity) context;

        //need this dialog to appear in 3 activities and call a specific method each of those activities
        if(activity instanceof CCSMainPage) {position = 1;}
        if(activity instanceof MelveRix) {position = 2;}
        if(activity instanceof VideoCapture2) {position = 3;}
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");

        return new AlertDialog.Builder(getActivity())
                .setTitle("Controlled Capture Help Section")
                .setIcon(R.drawable.mainicon)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // position is set in onAttach, which runs before the dialog is
                                // built, so each cast matches the class found there; position 0
                                // skips the callback.
                                switch (position) {
                                    case 1:
                                        ((CCSMainPage)getActivity()).resetHelpButton();
                                        dialog.cancel();
                                        break;
                                    case 2:
                                        ((MelveRix)getActivity()).resetHelpButton();
                                        dialog.cancel();
                                        break;
                                    case 3:
                                        ((VideoCapture2)getActivity()).resetHelpButton();
                                        dialog.cancel();
                                        break;
                                    default:
                                        dialog.cancel();
                                }
                            }
                        }
                ).create();
    }
}
