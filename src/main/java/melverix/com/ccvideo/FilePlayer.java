/*
 * Full-screen activity that plays the image files of one project folder as a frame-by-frame
 * slideshow, with step, play, loop, delete, open and make-movie controls. Each frame load starts a
 * daemon thread that decodes the file and posts the bitmap to the main thread. While playing, that
 * thread advances frameNum and schedules the next load on delayHandler after the delay-bar time,
 * so the chain continues until the last frame unless looping. The file list comes either from the
 * project folder in getDirectory or from a '|' separated path list in onPostResume. Child
 * activities report back through result codes handled in onActivityResult.
 */
package melverix.com.ccvideo;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MelveRix.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import melverix.com.ccvideo.dialogs.DeleteImageDialog;
import melverix.com.ccvideo.dialogs.NoProjectsDialog;
import melverix.com.ccvideo.dialogs.OnlyOnePicDialog;
import melverix.com.ccvideo.dialogs.PaidAppDialog;
import melverix.com.ccvideo.dialogs.PlayMovieDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Touch, key and trackball input is consumed or routed by this activity; the frame index, file
 * list and play flag are shared between the main thread and the loader threads.
 */
public class FilePlayer extends FragmentActivity implements View.OnClickListener {
	static final private String TAG = "FilePlayer";
	ImageView iv, forward, recorder, conv2Movie;
	ImageView reverse, playButton, loop, refreshgallery, addfolder, myfolders, imageList, openImage, deleteImage;
	boolean canPlay = false;
	TextView statusText;
	View overView;
	private FrameLayout layout;
	String projectDirStrg;
	File projectDir, directory;
	int numOfFiles;
	/**
	 * Sorted frames being played; frameNum indexes into it and numOfFiles is kept equal to its
	 * length.
	 */
	File[] files;
	/**
	 * Milliseconds the loader thread sleeps before showing a decoded frame; no assignment to it is
	 * shown here, so it stays at its default of 0.
	 */
	int lastSetProgress;
	SeekBar myProgress, delayBar;
	private ImageButton menuButton;
	boolean menuOpen = false;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Fling thresholds in pixels (distance, allowed vertical drift) and pixels per second (speed).
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Holds the newest loader thread so onPause can interrupt it; volatile because it is read and
	 * written from different threads.
	 */
	private volatile Thread thread;
	boolean adBased = false;
	boolean isFreeVersion = false;
	boolean useTimeStampName = true;
	View imagePlay;
	boolean showPlayMovieDialog = false;
	String movieFileName;
	private LayoutInflater mInflater = null;
	String deleteThisImage;
	/**
	 * Index into files of the frame being loaded or shown; the loader thread reads and advances it
	 * while playing.
	 */
	int frameNum = 0;
	int shownFrame = 0; // the frame that the status label names
	boolean videoEnabled = false;
	boolean fromCapture = false; // was this launched by the CCS app?
	boolean loopImages = false;
	File imageToDelete;
	/**
	 * '|' separated list of file paths read from the "playFiles" extra; when set it replaces the
	 * folder listing.
	 */
	String directoryStrg = null;
	private Handler handler = new Handler();
	/**
	 * Created on the main thread, so frames scheduled on it start their loads from the main
	 * looper.
	 */
	private Handler delayHandler = new Handler();
	Drawable drawable;
	Bitmap bm;
	Bitmap imageToLoad;
	String[] filesPathsArray;
	boolean isFree = false;
	boolean isPro = false;
	// ***********************************************************
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (bundle != null) {
			onRestoreInstanceState(bundle);
		}
		// The whole UI is built in onNewIntent, which reads getIntent() rather than its parameter.
		onNewIntent(getIntent());
	}
	// ********************************************************
	@Override
	public void onNewIntent(Intent intent) {
		Window window = getWindow();
		window.setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature has to run before setContentView below, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		mInflater = LayoutInflater.from(this);
		imagePlay = mInflater.inflate(R.layout.player, null);
		mInflater = LayoutInflater.from(this);
		overView = mInflater.inflate(R.layout.playeroverlay2, null);
		Intent callingIntent = getIntent();
		// isFreeVersion and isFree both come from the same "isFree" extra; isFreeVersion gates
		// opening an image, isFree gates the banner ad.
		adBased = callingIntent.getBooleanExtra("adbased", adBased);
		isFreeVersion = callingIntent.getBooleanExtra("isFree",
				isFreeVersion);
		fromCapture = callingIntent.getBooleanExtra("fromCapture", fromCapture);
		useTimeStampName = callingIntent.getBooleanExtra("useTimeStampName",
				useTimeStampName);
		videoEnabled = callingIntent.getBooleanExtra("videoEnabled",
				videoEnabled);
		projectDirStrg = callingIntent.getStringExtra("theFilePath");
		isFree = callingIntent.getBooleanExtra("isFree", false);
		isPro = callingIntent.getBooleanExtra("isPro", false);
		//
		Log.e(TAG, "projectDirStrg= " + projectDirStrg);
		Log.i(TAG, "isFree is: "+isFree);
		//
		directory = new File(projectDirStrg);
		projectDir = directory;
		// The overlay is added after the player view, so it draws on top of the image.
		layout = new FrameLayout(this);
		layout.addView(imagePlay);
		layout.addView(overView);
		setContentView(layout);
//*************************************************************************
		if (isFree){
		MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
		//
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		}
		// _______________________________________________________________
		ActionBar ab = getActionBar();
		View mActionBarView = getLayoutInflater().inflate(
				R.layout.my_action_bar, null);
		// The shared action bar layout is reused, so view ids do not match roles: the views with
		// ids trash, share, selectall and addfolder become list, open, delete and make-movie
		// buttons.
		menuButton = (ImageButton) mActionBarView
				.findViewById(R.id.menu_button);
		refreshgallery = (ImageView) mActionBarView
				.findViewById(R.id.refreshgallery);
		recorder = (ImageView) mActionBarView.findViewById(R.id.recorder);
		addfolder = (ImageView) mActionBarView.findViewById(R.id.playvideos);
		myfolders = (ImageView) mActionBarView.findViewById(R.id.move);
		imageList = (ImageView) mActionBarView.findViewById(R.id.trash);
		openImage = (ImageView) mActionBarView.findViewById(R.id.share);
		deleteImage = (ImageView) mActionBarView.findViewById(R.id.selectall);
		conv2Movie = (ImageView) mActionBarView.findViewById(R.id.addfolder);
		// hide some buttons from the player screen's menu bar
		menuButton.setVisibility(View.INVISIBLE);
		refreshgallery.setVisibility(View.INVISIBLE);
		recorder.setVisibility(View.INVISIBLE);
		addfolder.setVisibility(View.INVISIBLE);
		myfolders.setVisibility(View.INVISIBLE);
		imageList.setImageResource(R.drawable.selectall);
		openImage.setImageResource(R.drawable.open);
		deleteImage.setImageResource(R.drawable.trash);
		conv2Movie.setImageResource(R.drawable.create_movie);
		imageList.setVisibility(View.VISIBLE);
		openImage.setVisibility(View.VISIBLE);
		deleteImage.setVisibility(View.VISIBLE);
		conv2Movie.setVisibility(View.VISIBLE);
		ab.setCustomView(mActionBarView);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Fully transparent background so the image shows through the overlaid action bar.
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.argb(0, 0, 0, 0)));
		imageList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				projectList();
			}
		});
		openImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isFreeVersion) {
					// Opens whichever frame frameNum currently points at in files; with no such frame
					// there is nothing to open.
					if (files == null || frameNum < 0 || frameNum >= files.length)
						return;
					String imageToOpen = files[frameNum].toString();
					Intent intent2 = new Intent(FilePlayer.this,
							ImageOpener.class);
					intent2.putExtra("imagefilename", imageToOpen);
					intent2.putExtra("theFilePath", projectDir.toString());
					intent2.putExtra("isFree", isFree);
					intent2.putExtra("isPro", isPro);
					startActivity(intent2);
				} else {
					showDialogPaidApp();
				}
			}
		});
		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogDeleteImage();
			}
		});
		conv2Movie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// convert2movie runs on its own thread, so the click handler returns at once.
				Thread t = new Thread("convertToMovie") {
					@Override
					public void run() {
						convert2movie();
					}
				};
				t.start();
			}
		});
		iv = (ImageView) findViewById(R.id.my_image);
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		// Taps do nothing (onClick is empty); swipes are handled by the gesture detector through
		// the touch listener.
		iv.setOnClickListener(this);
		iv.setOnTouchListener(gestureListener);
		// _____________________________________________________________________
		reverse = (ImageView) findViewById(R.id.playerbutton01);
		playButton = (ImageView) findViewById(R.id.playerbutton02);
		loop = (ImageView) findViewById(R.id.loop);
		forward = (ImageView) findViewById(R.id.playerbutton04);
		statusText = (TextView) findViewById(R.id.playertextView1);
		statusText.setText("");
		delayBar = (SeekBar) findViewById(R.id.delay);
		// The delay bar gives 0 to 1000 ms between frames during playback; showImage reads it as
		// the postDelayed time.
		delayBar.setMax(1000); // 1 second
		delayBar.setProgress(0);
		delayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Log.e(TAG, "delayBar onProgressChanged progress is: "
						+ progress);
			}
		});
		myProgress = (SeekBar) findViewById(R.id.seekBar2);
		myProgress.setProgress(0);
		// This seek bar is hidden and its progress is never read by the playback code.
		myProgress.setVisibility(View.INVISIBLE);
		myProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// user touched the seekbar so show the play icon
				playButton.setImageResource(R.drawable.playerfolder_icon);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		//		_______________________________________________________L
		loop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!loopImages) {
					loop.setImageResource(R.drawable.contplay_pressed);
					loopImages = true;
				} else {
					loop.setImageResource(R.drawable.contplay);
					loopImages = false;
				}
			}
		});
		// _________________________________________________________
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Playback needs at least two frames, so a single image only shows the dialog.
				if (numOfFiles == 1) // only 1 pic in the folder so show a dialog
					showDialogOnlyOnePic();
				else {
					canPlay = !canPlay; // toggle play
					if (canPlay) {
						playButton.setImageResource(R.drawable.pause_icon);
						// Step buttons are disabled while playing so manual steps cannot race the
						// loader chain.
						reverse.setEnabled(false);
						forward.setEnabled(false);
						// Starting play on the last frame rewinds first; e.g. with 5 files and
						// frameNum 4, playback starts from frame 0.
						if (frameNum == numOfFiles - 1)
							frameNum = 0;
						loadImage(frameNum);
					} else {
						playButton
								.setImageResource(R.drawable.playerfolder_icon);
						reverse.setEnabled(true);
						forward.setEnabled(true);
					}
				}
			}
		});
		// _________________________________________________________
		reverse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops at the first frame; no wrap-around when stepping back.
				if (frameNum != 0) {
					frameNum -= 1; // move back 1 frame
					loadImage(frameNum);
				}
			}
		});
		// _________________________________________________________
		forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops at the last frame; e.g. with 5 files, frameNum never goes past 4 here.
				if (frameNum != numOfFiles - 1) {
					frameNum += 1; // advance to the next frame
					loadImage(frameNum);
				}
			}
		});
		// _____________________________________________________________
		frameNum = 0;
		getDirectory();
	}

	// _____________________________________________________________
	private void projectList() {
		// Opens the file list with request code 0; a picked position comes back as result code 7
		// in onActivityResult.
		menuOpen = false;
		boolean fromFilePlayer = true;
		Intent intent0 = new Intent(this, ListFiles.class);
		intent0.putExtra("videoenabled", videoEnabled);
		intent0.putExtra("theFilePath", projectDir.toString());
		intent0.putExtra("fromFilePlayer", fromFilePlayer);
		intent0.putExtra("playFiles", directoryStrg);
		intent0.putExtra("isFree", isFree);
		intent0.putExtra("isPro", isPro);
		startActivityForResult(intent0, 0);
	}
	// _____________________________________________________________
	private void convert2movie() {
		// Both editions convert with Images2Movie. Both
		// get 1 fps and timestamp names.
		if (isFreeVersion) {
			// Request code 0; when a movie is made, result code 52 carries its file name back to
			// onActivityResult. This runs on the worker thread started by the make-movie button.
			menuOpen = false;
			setProgressBarIndeterminateVisibility(true);
			Intent intent2 = new Intent(this, Images2Movie.class);
			intent2.putExtra("theFilePath", projectDir.toString());
			intent2.putExtra("fps", 1);
			intent2.putExtra("useTimeStampName", true);
			intent2.putExtra("adbased", adBased);
			intent2.putExtra("isFree", isFree);
			intent2.putExtra("isPro", isPro);
			startActivityForResult(intent2, 0);
		} else {
			menuOpen = false;
			setProgressBarIndeterminateVisibility(true);
			Intent intent2 = new Intent(this, Images2Movie.class);
			intent2.putExtra("theFilePath", projectDir.toString());
			intent2.putExtra("fps", 1);
			intent2.putExtra("useTimeStampName", true);
			intent2.putExtra("adbased", adBased);
			intent2.putExtra("isFree", isFree);
			intent2.putExtra("isPro", isPro);
			startActivityForResult(intent2, 0);
		}
	}
	// __________________________________________________________________
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Mostly vertical flings (more than 250 px up or down) are not treated as swipes.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (frameNum != 0) {
						frameNum -= 1; // move back 1 frame
						loadImage(frameNum);
					}
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (frameNum != numOfFiles - 1) {
						frameNum += 1; // advance to the next frame
						loadImage(frameNum);
					}
				}
			} catch (Exception e) {
				// nothing
			}
			// Always reports the fling as not consumed.
			return false;
		}
	}
	// __________________________________________________________________
	//
	// disable the trackball
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events are consumed so they cannot move focus or trigger controls.
		return true;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// D-pad keys are consumed and do nothing; every other key gets the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// _________________________________________________________________
	// Re-implement OnClickListener
	@Override
	public void onClick(View view) {
	}

	// ______________________________________________________
	private void getDirectory() {
		// If the path is not a directory, nothing is listed or shown.
		if (directory.isDirectory()) {
			files = directory.listFiles();
			numOfFiles = files.length;
			// An empty folder shows a non-cancelable dialog instead of a frame.
			if (numOfFiles == 0)
				showDialogNoProjects();
			else if (numOfFiles != 0) {
				// check is the dir that should contains images actually has
				// sub-dirs
				if (files[0].isDirectory()) { // this directory has sub
												// directories
					files = files[0].listFiles(); // use this instead
					numOfFiles = files.length;
					// Sorting by path gives a stable frame order before loading the frame at
					// frameNum.
					Arrays.sort(files);
					loadImage(frameNum);
				} else {// if not then just display the current directory
					Arrays.sort(files);
					loadImage(frameNum);
				}
			}
		}
	}

	// ______________________________________________________
	private void loadImage(int frameNum) {
		// The frameNum parameter is not passed on; backgroundImgProcess reads the field when the
		// thread runs. Each call starts a new daemon thread, so threads do not keep the process
		// alive.
		thread = new Thread(null, backgroundImgProcess,
				"loadImageInBackground");
		thread.setDaemon(true);
		thread.start();
	}

	// ______________________________________________________
	private void getImage(int frameNum) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// Decodes at the file's own pixel size, with no density scaling.
		newOpts.inScaled = false;
		// Out-of-range or empty lists skip decoding, so nothing is shown and a playing chain
		// stops.
		if (frameNum < numOfFiles && numOfFiles != 0) {
			try {
				imageToLoad = BitmapFactory.decodeFile(
						files[frameNum].toString(), newOpts);
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e(TAG, "ArrayIndexOutOfBoundsException " + e);
				// The recount and move to the last image change only this method's parameter, not
				// the field frameNum that showImage reads.
				numOfFiles = files.length; // re-count how many files the list
											// being played holds
				frameNum = numOfFiles - 1; // and go to the last image in the
											// list
				imageToLoad = BitmapFactory.decodeFile(
						files[frameNum].toString(), newOpts);
			} catch (NullPointerException e) {
				Log.e(TAG, "NullPointerException " + e);
			}
			// A file that does not decode as an image leaves imageToLoad as it was; if it is null,
			// showImage is not called and playback stops at that frame.
			if (imageToLoad != null) {
				bm = Bitmap.createScaledBitmap(imageToLoad,
						imageToLoad.getWidth(), imageToLoad.getHeight(), false);
				//
				try {
					// An interrupt from onPause ends the sleep early, and the frame is still
					// shown.
					Thread.sleep(lastSetProgress); // then pause the process for the
													// set time period
				} catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException " + e);
				}
				showImage();
			}
		}
	}

	// ____________________________________________________________
	// show the image to the user, if more files than one then continue
	private void showImage() {
		// Runs on the loader thread. The bitmap update is posted to the main thread, and the next
		// load is scheduled from here.
		if (frameNum <= numOfFiles) {
			// main UI thread; the label shows the frame just loaded, whatever frameNum holds by
			// the time the update runs
			shownFrame = frameNum;
			handler.post(updateGUI);
			if (canPlay && numOfFiles != 1) { // if there are files in the folder
											// then continue if the user wants
				// playback mode = looping ? After the last frame the next load is the first.
				if (frameNum == numOfFiles - 1 && loopImages)
					frameNum = -1;
				// Without looping, the last frame schedules no further load, and updateGUI resets
				// the controls.
				if (frameNum < numOfFiles - 1) {
					frameNum += 1;
					Log.e(TAG, "frameNum incremented to: " + frameNum
							+ " numberOfFiles is: " + numOfFiles);
					// The delay in milliseconds is read from the delay bar for each frame, so
					// moving it changes speed during playback.
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadImage(frameNum);
						}
					}, delayBar.getProgress());
				}
			}
		}
	}

	// ___________________________________________________________
	private Runnable backgroundImgProcess = new Runnable() {
		@Override
		public void run() {
			// Reads frameNum at run time, which is how the value set by the caller or by showImage
			// reaches getImage.
			getImage(frameNum);
		}
	};
	// ____________________________________________________________
	// thread to update the GUI
	private Runnable updateGUI = new Runnable() {
		public void run() {
			iv.setImageBitmap(bm);
			// Label is 1-based: shownFrame 0 shows "Frame: 1".
			statusText.setText("Showing\nFrame: " + (shownFrame + 1));
			//
			if (shownFrame == numOfFiles - 1 && !loopImages) {
				playButton.setImageResource(R.drawable.playerfolder_icon);
				reverse.setEnabled(true);
				forward.setEnabled(true);
				canPlay = false;
			}
		}
	};
	// ____________________________________________________________
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState); // call the superclass
														// method
	}

	// ______________________________________________________
	/** Called when an activity you launched exits */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent theIntent) {
		super.onActivityResult(requestCode, resultCode, theIntent);
		//
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Toast.makeText(this, "Image has been deleted", Toast.LENGTH_SHORT)
					.show();
			// If the last frame was deleted, step back one; e.g. 5 files on frame 4, the recount
			// gives 4, so frameNum becomes 3.
			numOfFiles = directory.list().length; // re-count how many files
													// this folder now contains
			if (frameNum == numOfFiles) // the last file in the folder has just
										// been deleted
				frameNum--; // show the user the last image in the folder
			getDirectory(); // retrieve the new number of image file in the
							// directory
		} else if (resultCode == 7) {
			// an image position was picked
			frameNum = theIntent.getExtras().getInt("position");
			theIntent.getExtras().getString("clickedProject");
			loadImage(frameNum);
		} else if (resultCode == 52) {
			// a movie was created, get the movie's filename to play
			movieFileName = theIntent.getExtras().getString("moviefilename");
			// The dialog is deferred to onPostResume, which runs after this result is delivered.
			showPlayMovieDialog = true;
		}
	}

	// __________________________________________________________
	// stop the playback and the image loading thread
	@Override
	public void onPause() {
		super.onPause();
		// Clearing canPlay stops showImage from scheduling further loads.
		canPlay = false;
		if (thread != null) {
			// The field is cleared before interrupting, so the loader thread's sleep in getImage
			// ends early.
			final Thread dummy = thread;
			thread = null;
			dummy.interrupt();
		}
	}

	// __________________________________________________________
	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		// *********************************************************
		Intent callingIntent = getIntent();
		// Writes the current edition flags back into the launching intent before re-reading its
		// other extras.
		callingIntent.putExtra("isFree", isFree);
		callingIntent.putExtra("isPro", isPro);
		useTimeStampName = callingIntent.getBooleanExtra("useTimeStampName",
				useTimeStampName);
		videoEnabled = callingIntent.getBooleanExtra("videoEnabled",
				videoEnabled);
		directoryStrg = callingIntent.getStringExtra("playFiles");

		// Directory and project path are re-read from the intent on every resume, and playback is
		// stopped.
		String dir = callingIntent.getStringExtra("theFilePath");
		directory = new File(dir);

		projectDir = directory;
		canPlay = false;
	}

	// ______________________________________________________________________
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (directoryStrg != null) {
			Log.e(TAG, "filePlayer recieved directoryStrg is: " +directoryStrg);
			// _________________________________________________________
			// directoryStrg holds '|' separated file paths to be played
			String separator = "|";
			// Only a string containing '|' is treated as a list; a single path without one is
			// ignored here.
			if (directoryStrg.toLowerCase().contains(separator.toLowerCase())) {
				// The '|' is escaped because split takes a regex; e.g. "a.jpg|b.jpg" gives two
				// files, while "a.jpg|" gives one because trailing empty parts are dropped.
				filesPathsArray = directoryStrg.split("\\|");
				int size = filesPathsArray.length;
				Log.e(TAG, "filesPathsArray size: " + size);
				int incr = 0;
				files = new File[size];
				for (String string : filesPathsArray) {
					Log.e(TAG, "filesPathsArray text is: " + string);
					files[incr] = new File(string);
					incr++;
				}
				for (File file : files) {
					Log.e(TAG, "files name is: " + file.toString());
				}
				// Two or more paths are played in the given order, unsorted; one path falls back
				// to listing the project folder.
				if (size > 1) {
					numOfFiles = files.length;
					loadImage(frameNum);
				} else
					getDirectory();
			}
		}
		// Shown here, after resume, so the fragment manager can show the dialog; the flag is
		// cleared so it appears once.
		if (showPlayMovieDialog) {
			showDialogPlayMovie(movieFileName);
			showPlayMovieDialog = false;
		}
	}

	// ____________________________________________
	// *********START DIALOGS ***************************************
	public void showDialogPaidApp() {
		DialogFragment newFragment = PaidAppDialog.newInstance();
		// All dialogs use the same fragment tag.
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	// ____________________________________________
	public void showDialogOnlyOnePic() {
		DialogFragment newFragment = OnlyOnePicDialog.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	// ____________________________________________
	public void showDialogPlayMovie(String movieFileName) {
		DialogFragment newFragment = PlayMovieDialog
				.newInstance(movieFileName);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	// ____________________________________________
	public void playNewMovie(String movieFileName) {
		// Plays a finished movie in VideoPlayer, using request code 0.
		Intent i = new Intent(this, VideoPlayer.class);
		i.putExtra("theFilePath", movieFileName);
		i.putExtra("fromCCS", false);
		i.putExtra("isFree", isFree);
		i.putExtra("isPro", isPro);
		startActivityForResult(i, 0);
	}
	// ____________________________________________
	public void showDialogNoProjects() {
		DialogFragment newFragment = NoProjectsDialog.newInstance();
		// Not cancelable, so the user has to pick one of the dialog's own actions.
		newFragment.setCancelable(false);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	// ____________________________________________
	public void showDialogDeleteImage() {
		// call an alert dialog with delete image and cancel options
		if (files != null) {
			// If frameNum is out of range, the dialog gets whatever name deleteThisImage held
			// before, which is null on first use.
			if (frameNum >= 0 && frameNum < files.length) {
				imageToDelete = files[frameNum];
				// The name shown is the last '/'-separated segment of the path.
				String[] arrayString = imageToDelete.toString().split("/");
				int size = arrayString.length;
				deleteThisImage = arrayString[size - 1];
			}
		}
		DialogFragment newFragment = DeleteImageDialog
				.newInstance(deleteThisImage);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	// ____________________________________________
	public void quitPlayer() {
		finish();
	}
	// ____________________________________________
	public void deleteImageFile() {
		if (files != null && frameNum >= 0 && frameNum < files.length) {
			imageToDelete = files[frameNum];
			String[] arrayString = imageToDelete.toString().split("/");
			int size = arrayString.length;
			deleteThisImage = arrayString[size - 1];
			// Deletes the current frame's file; on failure nothing changes and no message is
			// shown.
			Boolean imageFileDeleted = imageToDelete.delete();
			if (imageFileDeleted) {
				Toast.makeText(this, "Image has been deleted",
						Toast.LENGTH_SHORT).show();
				// Recounts the folder, steps back if the deleted file was the last one, and
				// relists through getDirectory.
				numOfFiles = directory.list().length;
				if (frameNum == numOfFiles)
					frameNum--;
				getDirectory();
			}
		}
	}
	// ____________________________________________
	// *********END DIALOGS ***************************************
	// ____________________________________________
	@Override
	public void onBackPressed() {
		// When launched from the capture screen, it returns there with the same project and
		// edition flags instead of just closing.
		if (fromCapture)  { // if launched from the capture screen
			Intent intent2 = new Intent(FilePlayer.this, MelveRix.class);
			intent2.putExtra("theFilePath", projectDir.toString());
			intent2.putExtra("adbased", adBased);
			intent2.putExtra("isFree", isFree);
			intent2.putExtra("isPro", isPro);
			startActivity(intent2);	
			finish();
		} else  // else just close the player
			finish();
	}
	// ____________________________________________
} // end class FilePlayer
