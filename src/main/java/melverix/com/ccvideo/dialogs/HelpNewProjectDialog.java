/*
 * Shows a help popup for the New Project button, including its option to derive a timestamp name
 * for a video movie; the text, title and info icon are all fixed in onCreateDialog.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpNewProjectDialog extends DialogFragment
{
    /**
     * Takes no parameters and sets no arguments bundle, so onCreateDialog reads nothing from
     * getArguments().
     */
    public static HelpNewProjectDialog newInstance()
    {
        HelpNewProjectDialog frag = new HelpNewProjectDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String newProject = "This button is used to enter the name of \n" +
                "a New Project or to have Controlled\n" +
                "Capture derive a timestamp name for a\n" +
                "video movie";

        return new AlertDialog.Builder(getActivity())
                .setTitle("New Project")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(newProject)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
