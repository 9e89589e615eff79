/*
 * Confirms a deletion in one of two forms, chosen by which factory built the fragment. One form
 * takes a list of files, the other a single file name with a caller label. onCreateDialog tells
 * them apart only by whether the list argument is present. On OK it calls back into the host
 * activity, which must be GalleryGridView for the list form and ListFiles for the single form, or
 * the cast fails.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

import melverix.com.ccvideo.GalleryGridView;
import melverix.com.ccvideo.ListFiles;

import java.util.ArrayList;

/**
 * Confirmation before ListFiles deletes a file. The title joins really_delete, callerName and the
 * file name. The list form confirms GalleryGridView's delete of the selected videos.
 */
public class DeleteProjectDialog extends DialogFragment {
	
    /**
     * Sets only the single-file keys, so the list lookup in onCreateDialog returns null and the
     * single-file branch runs.
     */
    public static DeleteProjectDialog newInstance(String deleteThisImage, String callerName) {
    	DeleteProjectDialog frag = new DeleteProjectDialog();
        Bundle args = new Bundle();
        args.putString("deleteThisImage", deleteThisImage);
        args.putString("callerName", callerName);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The list's size becomes the count shown in the confirmation title.
     */
    public static DeleteProjectDialog newInstance(ArrayList<String> deleteTheseFiles) {
    	DeleteProjectDialog frag = new DeleteProjectDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("deleteTheseFiles", deleteTheseFiles);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	 // Declared final so the OK listener can capture it.
    	 final ArrayList<String> deleteTheseFiles = getArguments().getStringArrayList("deleteTheseFiles");
    	 // A list that is present but empty still takes this branch, and the title reads "0
    	 // videos".
    	 if (deleteTheseFiles != null) {
    		 // Example: a list of three paths gives a title ending in " 3 videos?".
    		 return new AlertDialog.Builder(getActivity())
    		 .setTitle(getString(R.string.really_delete)+" "+deleteTheseFiles.size()+" videos?")
    		 .setIcon(android.R.drawable.ic_dialog_alert)
    		 .setNegativeButton("Cancel", null)
    		 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    			 // Passes the same list that was counted for the title, so the callback receives
    			 // exactly the entries the user confirmed.
    			 public void onClick(DialogInterface dialog, int whichButton) {
    				 ((GalleryGridView) getActivity()).deleteVideosSelected(deleteTheseFiles);
    			 }
    		 })
    		 .create();
    	 }
    	 // A missing key gives null here, which the title below prints as "null".
    	 String deleteThisImage = getArguments().getString("deleteThisImage");
    	 String callerName  = getArguments().getString("callerName");
        return new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.really_delete)+
        		" "+callerName+" named "+deleteThisImage+"?") 
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // cancel also dismisses the dialog, so Cancel closes it without calling the host.
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.cancel();
                }
        })
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // Hands the file name to the activity's deleteProjectFile; this dialog only asks for
            // confirmation.
            public void onClick(DialogInterface dialog, int whichButton) {
            	((ListFiles) getActivity()).deleteProjectFile(deleteThisImage);
            	dialog.cancel();
                }
        })
        .create();
    }
}
