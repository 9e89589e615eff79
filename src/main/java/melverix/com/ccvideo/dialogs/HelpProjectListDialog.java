/*
 * Shows a help popup for the Project Image List button, which lists the current project's image
 * files so one can be picked as the shown image or deleted; onCreateDialog builds it as a fixed
 * AlertDialog with a dismiss button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpProjectListDialog extends DialogFragment
{
    public static HelpProjectListDialog newInstance()
    {
        HelpProjectListDialog frag = new HelpProjectListDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String projectList = "Pressing this button opens a list of image\n" +
                "files for the current project to allow you\n" +
                "to set the current image shown in the\n" +
                "player or delete the selected image in\n" +
                "the list";

        // The info icon comes from the platform's android.R resources, not the app's.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Project Image List")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(projectList)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
