/*
 * Shows a help popup for the My Projects button. newInstance creates the fragment with no
 * arguments, and onCreateDialog builds an AlertDialog with a fixed title, info icon and text, plus
 * one button labelled by R.string.dialog_action_dismiss.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class HelpMyProjectsDialog extends DialogFragment
{
    public static HelpMyProjectsDialog newInstance()
    {
        HelpMyProjectsDialog frag = new HelpMyProjectsDialog();

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
       // The embedded newlines set where the help text breaks.
       String myProjects = "This button opens a list of Projects or in\n" +
               "Video Mode a list of movies that have\n" +
               "been recorded in the project";

        return new AlertDialog.Builder(getActivity())
                .setTitle("My Projects")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(myProjects)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_action_dismiss, null)
                .create();
    }
}
