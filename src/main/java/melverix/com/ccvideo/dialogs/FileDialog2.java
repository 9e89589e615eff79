/*
 * Offers set, delete or send actions for one file, passes the choice to the hosting ListFiles
 * activity, then closes itself. Delete removes nothing here; it passes the file name and caller
 * label to the activity's showDialogDeleteProject.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import melverix.com.ccvideo.ListFiles;

public class FileDialog2 extends DialogFragment {
	
    public static FileDialog2 newInstance(String filename, String callerName) {
    	FileDialog2 frag = new FileDialog2();
        Bundle args = new Bundle();
        args.putString("filename", filename);
        args.putString("callerName", callerName);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	 String filename = getArguments().getString("filename");
    	 // callerName is used only on the delete path.
    	 String callerName  = getArguments().getString("callerName");
    	 CharSequence[] fileOptions = {"Set","Delete","Send to.."};
        return new AlertDialog.Builder(getActivity())
        .setTitle("Choose an action")
        .setItems(fileOptions, new DialogInterface.OnClickListener() {
            // The index matches fileOptions: 0 Set, 1 Delete, 2 Send to. The casts fail if an
            // activity other than ListFiles hosts this dialog.
            public void onClick(DialogInterface dialog, int item) {
                if(item==0){((ListFiles) getActivity()).setFolder(filename);};  
                if(item==1){((ListFiles) getActivity()).showDialogDeleteProject(filename,callerName);};  
                if(item==2){((ListFiles) getActivity()).sendImage(filename);};  
                // Runs after every choice, including after the activity has been asked to open its
                // delete confirmation.
                dialog.dismiss();
            }
        }).create();
    }
}
