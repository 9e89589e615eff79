/*
 * Offers three actions for a chosen folder and passes the tap to the hosting ListFiles activity:
 * use the folder, pick another one, or review its images.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import melverix.com.ccvideo.ListFiles;

/**
 * Asks whether to use the given folder. The host must be ListFiles for options 0 and 2.
 */
public class FileDialog extends DialogFragment {
	
    public static FileDialog newInstance(String filename) {
    	FileDialog frag = new FileDialog();
        Bundle args = new Bundle();
        args.putString("filename", filename);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	 // Read once here and captured by the click listener below.
    	 String filename = getArguments().getString("filename");
    	 CharSequence[] fileOptions = {"Yes, use this folder","No, choose a different folder","Review Images with Image Player"};
        return new AlertDialog.Builder(getActivity())
                .setTitle("Use this folder?")
                .setItems(fileOptions, new DialogInterface.OnClickListener() {
                    // The item index follows the order of fileOptions: 0 sets the folder, 1 only
                    // closes this dialog, 2 opens image review, and any other index does nothing.
                    public void onClick(DialogInterface dialog, int item) {
                    if(item==0){((ListFiles) getActivity()).setFolder(filename);};  
                    // Option 1 calls nothing on the host; closing the dialog is its whole action.
                    if(item==1){dialog.dismiss();};  
                    if(item==2){((ListFiles) getActivity()).reviewImages();};  
                }
            }).create();
    }
}
