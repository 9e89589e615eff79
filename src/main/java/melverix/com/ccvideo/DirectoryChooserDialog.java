/*
 * Lets the user pick a folder by walking the file tree in a chain of AlertDialogs. chooseDirectory
 * sets the open folder in dir and calls show, which lists what folderNames returns; each tap
 * replaces dir and shows a fresh dialog. OK passes dir's absolute path to the listener, and the
 * optional New folder button asks for a name, creates the folder inside dir and reopens the list.
 * Every click handler reads dir, so chooseDirectory must run before any of them.
 */
package melverix.com.ccvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.MelveRix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog that browses folders from a start folder: a tap on a folder opens it, ".." goes up, OK
 * hands the open folder's absolute path to the ChosenDirectoryListener.
 */
public class DirectoryChooserDialog {

	public interface ChosenDirectoryListener {
		void onChosenDir(String chosenDir);
	}

	private final Context context;
	private final ChosenDirectoryListener listener;
	/**
	 * On by default; show reads it each time it builds a dialog, so a change takes effect at the
	 * next show.
	 */
	private boolean newFolderEnabled = true;
	private File dir;

	public DirectoryChooserDialog(Context context, ChosenDirectoryListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setNewFolderEnabled(boolean newFolderEnabled) {
		this.newFolderEnabled = newFolderEnabled;
	}

	public void chooseDirectory(String startDir) {
		dir = new File(startDir);
		// A path that is missing or names a file starts the browse at the file system root.
		if (!dir.isDirectory()) {
			dir = new File("/");
		}
		show();
	}

	/**
	 * The folders below the open one, in name order, after ".." where there is a parent.
	 */
	List<String> folderNames() {
		List<String> names = new ArrayList<String>();
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable folder, which leaves just ".." or an empty list.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
		}
		Collections.sort(names);
		// Inserted after sorting so ".." leads the list, e.g. [Music, DCIM] under /sdcard becomes
		// [.., DCIM, Music]; at the root there is no parent and it is left out.
		if (dir.getParentFile() != null) {
			names.add(0, "..");
		}
		return names;
	}

	private void show() {
		final List<String> names = folderNames();
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(dir.getAbsolutePath())
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The index maps straight into names because the dialog's items are that
						// same list in the same order.
						String name = names.get(item);
						dir = name.equals("..") ? dir.getParentFile() : new File(dir, name);
						// Each step opens a new dialog; picking an item closes the current one, as
						// AlertDialog lists do.
						show();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						listener.onChosenDir(dir.getAbsolutePath());
					}
				});
		if (newFolderEnabled) {
			builder.setNeutralButton(R.string.new_folder, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					askNewFolder();
				}
			});
		}
		builder.show();
	}

	private void askNewFolder() {
		final EditText name = new EditText(context);
		new AlertDialog.Builder(context)
				.setTitle(R.string.new_folder)
				.setView(name)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						File folder = new File(dir, name.getText().toString());
						// If mkdir fails, for example because the name already exists, dir stays
						// where it was and that folder is shown again.
						if (folder.mkdir()) {
							dir = folder;
						}
						show();
					}
				})
				.show();
	}
}
