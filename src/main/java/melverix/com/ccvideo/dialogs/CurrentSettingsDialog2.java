/*
 * Shows a shorter read-only summary with only the timer, project name, image size and free
 * storage. It uses the same argument keys and line layout as the longer settings summary.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class CurrentSettingsDialog2 extends DialogFragment {
	
    /**
     * All five values are kept in the argument Bundle so the dialog can rebuild its text after the
     * fragment is re-created.
     */
    public static CurrentSettingsDialog2 newInstance(int countSecs, String project,
    		String sdSizeFree, int setWidth, int setHeight) {
    	CurrentSettingsDialog2 frag = new CurrentSettingsDialog2();
        Bundle args = new Bundle();
        args.putInt("countSecs", countSecs);
        args.putString("project", project);
        args.putString("sdSizeFree", sdSizeFree);
        args.putInt("setWidth", setWidth);
        args.putInt("setHeight", setHeight);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
   	 int countSecs = getArguments().getInt("countSecs");
   	 String project = getArguments().getString("project");
   	 String sdSizeFree = getArguments().getString("sdSizeFree");
   	 int setWidth = getArguments().getInt("setWidth");
   	 int setHeight = getArguments().getInt("setHeight");
   	 // Example: countSecs 10, project "garden", setWidth 640, setHeight 480 and sdSizeFree "3.2"
   	 // produce four lines, ending with "SD Free Space = 3.2 GBytes".
   	 String mySettingStr = 
		     	 "Timer Secs = "+countSecs+
		     	 "\nProject name = "+project+
		     	 "\nImage Resolution = "+setWidth+" x "+setHeight+
		     	 "\nSD Free Space = "+sdSizeFree+" GBytes";
        // No callback is needed; the positive button's null listener only closes the dialog.
        return new AlertDialog.Builder(getActivity())
        			.setTitle("Current Settings")
		            .setIcon(android.R.drawable.ic_dialog_info)
		            .setMessage(mySettingStr)
		            .setCancelable(true)
		            .setIcon(android.R.drawable.ic_dialog_info)
		            .setPositiveButton(R.string.dialog_action_dismiss, null)
		            .create();
    }
}
