package melverix.com.ccvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MelveRix.R;

import melverix.com.ccvideo.dialogs.DeleteProjectDialog;
import melverix.com.ccvideo.dialogs.FileDialog;
import melverix.com.ccvideo.dialogs.FileDialog2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the entries of the "theFilePath" folder: the project folders, or, when FilePlayer calls
 * with "fromFilePlayer", the project's pictures in the order that FilePlayer plays them. A tap on
 * a picture answers 7 with its index in "position"; a tap on a project asks FileDialog, a long
 * press FileDialog2. A chosen project answers RESULT_OK with its name in "clickedProject".
 */
public class ListFiles extends FragmentActivity {

	File folder;
	File[] entries;
	boolean fromFilePlayer;
	boolean isFree, isPro;
	String clickedName;
	ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_files);
		Intent intent = getIntent();
		folder = new File(intent.getStringExtra("theFilePath"));
		fromFilePlayer = intent.getBooleanExtra("fromFilePlayer", false);
		isFree = intent.getBooleanExtra("isFree", false);
		isPro = intent.getBooleanExtra("isPro", false);
		String playFiles = intent.getStringExtra("playFiles");

		adapter = new ArrayAdapter<String>(this, R.layout.list_item, new ArrayList<String>());
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(adapter);
		if (fromFilePlayer && playFiles != null && playFiles.contains("|")) {
			// FilePlayer plays a '|' separated selection in its own order.
			String[] paths = playFiles.split("\\|");
			entries = new File[paths.length];
			for (int i = 0; i < paths.length; i++) {
				entries[i] = new File(paths[i]);
			}
			showEntries();
		} else {
			refresh();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (fromFilePlayer) {
					Intent answer = getIntent();
					answer.putExtra("position", position);
					setResult(7, answer);
					finish();
				} else {
					clickedName = entries[position].getName();
					DialogFragment newFragment = FileDialog.newInstance(clickedName);
					newFragment.show(getSupportFragmentManager(), "dialog");
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (fromFilePlayer) {
					return false;
				}
				clickedName = entries[position].getName();
				DialogFragment newFragment = FileDialog2.newInstance(clickedName, "project");
				newFragment.show(getSupportFragmentManager(), "dialog");
				return true;
			}
		});
	}

	/**
	 * Reads the folder again, in name order.
	 */
	void refresh() {
		entries = folder.listFiles();
		if (entries == null) {
			entries = new File[0];
		}
		Arrays.sort(entries);
		showEntries();
	}

	private void showEntries() {
		adapter.clear();
		for (File entry : entries) {
			adapter.add(entry.getName());
		}
		adapter.notifyDataSetChanged();
	}

	public void setFolder(String name) {
		Intent answer = getIntent();
		answer.putExtra("clickedProject", name);
		setResult(RESULT_OK, answer);
		finish();
	}

	public void reviewImages() {
		Intent intent = new Intent(this, FilePlayer.class);
		intent.putExtra("theFilePath", new File(folder, clickedName).toString());
		intent.putExtra("isFree", isFree);
		intent.putExtra("isPro", isPro);
		startActivity(intent);
	}

	public void showDialogDeleteProject(String name, String callerName) {
		DialogFragment newFragment = DeleteProjectDialog.newInstance(name, callerName);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Removes the project folder with its files, then lists the folder again.
	 */
	public void deleteProjectFile(String name) {
		File project = new File(folder, name);
		File[] files = project.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		project.delete();
		refresh();
	}

	/**
	 * Offers the project's pictures, in name order, to an app that receives them. A project
	 * without pictures sends nothing.
	 */
	public void sendImage(String name) {
		File[] files = new File(folder, name).listFiles();
		ArrayList<Uri> pictures = new ArrayList<Uri>();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.getName().endsWith(".jpg")) {
					pictures.add(Uri.fromFile(file));
				}
			}
		}
		if (pictures.isEmpty()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/jpeg");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
		startActivity(Intent.createChooser(intent, "Send using.."));
	}
}
