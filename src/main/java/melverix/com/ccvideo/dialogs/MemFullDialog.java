/*
 * Warns that the SD card is nearly full and asks the user to swap cards or delete image files;
 * onCreateDialog builds a fixed AlertDialog with the platform alert icon.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class MemFullDialog extends DialogFragment
{
    public static MemFullDialog newInstance()
    {
        MemFullDialog frag = new MemFullDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A null listener leaves the button with only its default dismissal.
        return new AlertDialog.Builder(getActivity())
            .setTitle("Oops, the SD Card seems close to full")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage("Your SD Card appears to be almost full! Please insert a new one or delete some image files.")
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_action_dismiss, null)
            .create();
    }
}
