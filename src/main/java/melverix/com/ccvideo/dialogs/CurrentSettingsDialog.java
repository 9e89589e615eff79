/*
 * Shows a read-only summary of the current capture settings: timer, project, image size, white
 * balance, flash, focus, shutter sound and free storage. newInstance packs nine values into the
 * argument Bundle under string keys, and onCreateDialog reads each one back by the same key. A key
 * must therefore be spelled the same in both places. The summary is built into one message string
 * and shown with a single dismiss button.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class CurrentSettingsDialog extends DialogFragment {
	
    public static CurrentSettingsDialog newInstance(int countSecs, String project,
    		String sdSizeFree, int setWidth, int setHeight, String myWB, String myFlash, String myFocus, boolean noClick) {
    	CurrentSettingsDialog frag = new CurrentSettingsDialog();
        Bundle args = new Bundle();
        args.putInt("countSecs", countSecs);
        args.putString("project", project);
        args.putString("sdSizeFree", sdSizeFree);
        args.putInt("setWidth", setWidth);
        args.putInt("setHeight", setHeight);
        args.putString("myWB", myWB);
        args.putString("myFlash", myFlash);
        args.putString("myFocus", myFocus);
        args.putBoolean("noClick", noClick);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
   	 // A missing int key reads as 0, and a missing string key reads as null, which the
   	 // concatenation prints as "null".
   	 int countSecs = getArguments().getInt("countSecs");
   	 String project = getArguments().getString("project");
   	 String sdSizeFree = getArguments().getString("sdSizeFree");
   	 int setWidth = getArguments().getInt("setWidth");
   	 int setHeight = getArguments().getInt("setHeight");
   	 String myWB = getArguments().getString("myWB");
   	 String myFlash  = getArguments().getString("myFlash");
   	 String myFocus  = getArguments().getString("myFocus");
   	 boolean noClick  = getArguments().getBoolean("noClick");
   	 String isMuted;
   	 // noClick false, meaning the click is on, shows "Yes"; noClick true shows "No".
   	 if(!noClick){isMuted="Yes";}else{isMuted="No";}
   	 // Example: countSecs 5, setWidth 1920 and setHeight 1080 give "Timer Secs = 5" and "Image
   	 // Resolution = 1920 x 1080". sdSizeFree is printed as passed, with " GBytes" appended, so the
   	 // caller formats the number.
   	 String mySettingStr = 
		     	 "Timer Secs = "+countSecs+
		     	 "\nProject name = "+project+
		     	 "\nImage Resolution = "+setWidth+" x "+setHeight+
		     	 "\nCamera White Balance = "+myWB+
		     	 "\nCamera Flash = "+myFlash+
		     	 "\nCamera Focus = "+myFocus+
		     	 "\nShutter Sound = "+isMuted+
		     	 "\nSD Free Space = "+sdSizeFree+" GBytes";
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
