/*
 * Builds the app's start screen. It reads the package name to pick a Free, Pro or default edition,
 * raises system screen brightness to full when the app may write system settings, and inflates a
 * layout whose logo, title and buttons fade in one after another. Each button starts another
 * screen and passes the edition flags and paths as extras; the projects button waits for a result
 * that sets the current project. The user's brightness and the project are kept in default shared
 * preferences, saved on pause, on back and after a result, and read again on create and resume.
 * Back restores the stored brightness and closes the activities of the task.
 */
package melverix.com.ccvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MelveRix.R;

import melverix.com.ccvideo.dialogs.HelpReadMeFileDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class CCSMainPage extends FragmentActivity {
	
	private static final String 	TAG = "CCSMainPage";
	/**
	 * Name of the asset file that readHelp loads for the help dialog.
	 */
	private static final String 	ASSET_HELP = "Help";

	/**
	 * External storage root; joined with the two folder suffixes below into imageDir and vidDir,
	 * which the gallery and projects buttons pass on as theFilePath.
	 */
	static final String 			SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	static final String 			CAMERA_PIC_DIR = "/DCIM/CCFiles/";
	static final String 			CAMERA_VID_DIR = "/DCIM/CCVideos/";

	LayoutInflater 					mInflater = null;
	View 							mainView;
	Intent 							mainIntent;

	String 							clickedProject;
	String 							project;
	String 							directory;

	ImageView 						viewer;
	ImageView 						recorder;
	ImageView 						gallery;
	ImageView 						galleryImages;
	ImageView 						projectsFolder;
	ImageView 						help;

	TextView 						logo, copyright, title, version;
	/**
	 * Copied from the result for request code 1234 and forwarded to the capture and playback
	 * screens; false until such a result arrives.
	 */
	boolean 						newVideo = false;

	/**
	 * Brightness written back on back press. Loaded from preferences with a default of 37, and
	 * replaced by the live system value only when that value is not 255, so the forced maximum is
	 * never stored as the user's setting.
	 */
	int 							usersBrightnessValue = 0;
	private FrameLayout 			layout;

	/**
	 * Divisor of the screen width that gives the logo text size. The layout listener raises it in
	 * steps of 1.5 while the logo wraps. It is a field that is never reset, so a later rebuild of
	 * the screen starts from the raised value.
	 */
	float 							scaleFactor = 6;
	/**
	 * Lets the logo and title fade start only on the first layout pass, because the layout
	 * listener runs on every pass.
	 */
	boolean 						fadeRan = false;
	/**
	 * Both flags are set in onCreate by independent substring checks, so a name containing both
	 * Free and Pro sets both; the layout listener then shows the Free edition because that branch
	 * is tested first.
	 */
	boolean 						isFree = false;
	boolean 						isPro = false;
	String 							imageDir = SD_DIR + CAMERA_PIC_DIR;
	String							vidDir = SD_DIR + CAMERA_VID_DIR;

	//check permissions method
	private boolean checkSystemWritePermission() {
		// Below API 23 the result stays true. From API 23 on, if the app may not write system
		// settings, the settings screen for this package is opened and false is returned, so the
		// caller skips the brightness change this time; the check runs again each time the screen
		// is built.
		boolean retVal = true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			retVal = Settings.System.canWrite(this);
			if(!retVal) {
				startActivity(requestWriteSettingsIntent());
			}
		}
		return retVal;    
	}

	//build the intent call for the activity start
	private Intent requestWriteSettingsIntent() {
		// Returns null below API 23, but its only caller invokes it inside a branch that has
		// already required API 23. The package URI points the settings screen at this app.
		Intent intent = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
	/** * Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(null != savedInstanceState) {
			onRestoreInstanceState(savedInstanceState);
		}

		//initialize variables from stored preferences
		updateFromPreferences();

		//check the applications package name IDs.
		//name is Controlled Capture <type>
		//types are: VC, Free, Pro
		String name = getApplicationContext().getPackageName();
		// Edition flags must be set before onNewIntent builds the UI, because the logo listener
		// and every button extra read them.
		if (name.contains("Free")) {
			isFree = true;
		}
		if (name.contains("Pro")) {
			isPro = true;
		}

		//build the UI
		onNewIntent(getIntent());

	}

	@Override
	public void onNewIntent(Intent intent) {

		// Window features and flags are applied before setContentView below, which
		// requestWindowFeature requires; the keep-screen-on flag stops the display timing out on
		// this screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Brightness is read and forced only when write permission is present; otherwise the
		// stored value from preferences is kept as is.
		if(checkSystemWritePermission()) {
			//get the users brightness value
			try {
				int tempUsersBrightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
				// A reading of 255 is taken to be the level this screen forced earlier, so it is
				// ignored. Any other reading is saved at once. For example, a reading of 120
				// stores 120, while a reading of 255 keeps the stored value or the default of 37.
				if (tempUsersBrightnessValue != 255) {
					usersBrightnessValue = tempUsersBrightnessValue;
					saveMyPreferences();
				}
			} catch (SettingNotFoundException e) {
				Log.e(TAG, "SettingNotFoundException: "+e);
			}

			//set screen brightness to MAX
			try {
				ContentResolver cResolver = getApplicationContext().getContentResolver();
				// 255 is the top of the SCREEN_BRIGHTNESS range; a SecurityException is only
				// printed, and the screen is built anyway.
				Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS, 255);//adjust the screen brightness
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

		mInflater = LayoutInflater.from(this);
		// The inflated layout is wrapped in a new FrameLayout that becomes the content view; every
		// findViewById below depends on setContentView having run first.
		mainView = mInflater.inflate(R.layout.ccsmain, null);

		mInflater = LayoutInflater.from(this);

		layout = new FrameLayout(this);
		layout.addView(mainView);

		setContentView(layout);

		logo = (TextView)findViewById(R.id.logo);
		logo.setVisibility(View.INVISIBLE);

		title = (TextView)findViewById(android.support.v4.R.id.title);
		title.setVisibility(View.INVISIBLE);

		//configure our animation for FadeIn and set it
		final Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.mainfadein);
		// The logo and the title share this one Animation object, and fillAfter keeps its end
		// state once the fade has finished.
		animationFadeIn.setFillAfter(true);
		animationFadeIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		//resize logo to fit on display
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Real size includes system decoration areas, which suits the fullscreen window requested
		// above.
		display.getRealSize(size);
		final int screenWidth = size.x;
		final float fontscale = getResources().getConfiguration().fontScale;

		// Dividing by fontScale cancels the user's font scale that sp sizes include, so the logo
		// width tracks the screen width alone. For example, 720 px wide at a font scale of 1.15
		// gives 720 / 1.15 / 6 ≈ 104 sp.
		float textSize = screenWidth/fontscale/scaleFactor;//use this as the default point size for the scaling jus below
		logo.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);//set to the right size
		logo.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				// PRO_REMOVE_STR holds the red Free label and FREE_REMOVE_STR the red Pro label;
				// each branch below appends the label for its own edition after the white logo
				// text.
				final String PRO_REMOVE_STR = "<font color='#EE0000'>Free</font>";
				final String FREE_REMOVE_STR = "<font color='#EE0000'>Pro</font>";
				//set the logo and title text for the app type
				if (isFree) {
					Spanned spanFree = Html.fromHtml("<font color='#FFFFFF'>Controlled<b>Capture</b></font>"+PRO_REMOVE_STR);
					logo.setText(spanFree);
					title.setText(R.string.title_free);
				} else if (isPro) {
					Spanned spanPro = Html.fromHtml("<font color='#FFFFFF'>Controlled<b>Capture</b></font>"+FREE_REMOVE_STR);
					logo.setText(spanPro);
					title.setText(R.string.title_pro);
				} else {
					Spanned spanFree = Html.fromHtml("<font color='#FFFFFF'>Controlled<b>Capture</b></font><font color='#EE0000'>VC</font>");
					logo.setText(spanFree);
					title.setText(R.string.title_voice);
				}

				// This listener is never removed, so it runs on every layout pass. Each pass that
				// finds the logo wrapped raises scaleFactor by 1.5 and sets a smaller size from it,
				// and the resize causes another pass. With a width of 1080 and a font scale of 1.0,
				// the sizes are 180 sp, then 144 sp, then 120 sp, until the logo fits on one line.
				int lineCnt = logo.getLineCount();
				if (lineCnt > 1) {
					//reduce Point size
					scaleFactor += 1.5f;
					float textSize = screenWidth/fontscale/scaleFactor;
					logo.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
					lineCnt = logo.getLineCount();
				}

				if (!fadeRan) {
					fadeRan = true;
					// The title fade is posted 50 ms after the logo fade on the UI thread's
					// Handler, using the same animation object.
					final Handler handler = new Handler();
					logo.startAnimation(animationFadeIn);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							title.startAnimation(animationFadeIn);
						}
					}, 50);
				}
			}
		});

		recorder = (ImageView)findViewById(R.id.recorder);
		recorder.setVisibility(View.INVISIBLE);
		// Each button fades from transparent to opaque over 700 ms. The start offsets are 700 ms
		// here, 800 for the viewer, 900 for the galleries and projects, and 1100 for help, so the
		// buttons appear after the logo, one after another.
		Animation recorderAnim = new AlphaAnimation(0.0f, 1.0f);
		recorderAnim.setDuration(700); //Duration in ms
		recorderAnim.setStartOffset(700); //Delay before starting
		recorderAnim.setFillAfter(true);
		recorderAnim.setAnimationListener(new AnimationListener() {
			//anonymous listener functions
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		recorder.startAnimation(recorderAnim);
		recorder.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch swaps in the pressed image and returns false, so the click listener still
				// fires; onResume puts the normal image back.
				recorder.setImageResource(R.drawable.recorder_depressed);
				return false;
			}
		});

		//capture screen
		recorder.setOnClickListener(new OnClickListener() {
			//anonymous listener functions
			@Override
			public void onClick(View v) {
				v.playSoundEffect(SoundEffectConstants.CLICK);
				// mainIntent is a shared field that each button click replaces; the capture screen
				// gets the newVideo flag and both edition flags.
				mainIntent = new Intent(CCSMainPage.this, VideoCapture2.class);
				mainIntent.putExtra("newVideo", newVideo);
				mainIntent.putExtra("isFree", isFree);
				mainIntent.putExtra("isPro", isPro);
				startActivity(mainIntent);
			}
		});

		viewer = (ImageView)findViewById(R.id.viewer);
		viewer.setVisibility(View.INVISIBLE);
		Animation viewerAnim = new AlphaAnimation(0.0f, 1.0f);
		viewerAnim.setDuration(700); //Duration in ms
		viewerAnim.setStartOffset(800); //Delay before starting
		viewerAnim.setFillAfter(true);
		viewerAnim.setAnimationListener(new AnimationListener() {
			//anonymous listener functions
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		viewer.startAnimation(viewerAnim);
		viewer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewer.setImageResource(R.drawable.camera_depressed);
				return false;
			}
		});

		//playback screen
		viewer.setOnClickListener(new OnClickListener() {
			//anonymous listener functions
			@Override
			public void onClick(View v) {
				v.playSoundEffect(SoundEffectConstants.CLICK);
				mainIntent = new Intent(CCSMainPage.this, MelveRix.class);
				// Sends the literal intro as theFilePath rather than a folder path, together with
				// fromCapture set to false.
				mainIntent.putExtra("theFilePath", "intro");
				mainIntent.putExtra("newVideo", newVideo);
				mainIntent.putExtra("fromCapture", false);
				mainIntent.putExtra("isFree", isFree);
				mainIntent.putExtra("isPro", isPro);
				startActivity(mainIntent);
			}
		});

		gallery = (ImageView)findViewById(R.id.maingallery);
		gallery.setVisibility(View.VISIBLE);
		Animation galleryVideoAnim = new AlphaAnimation(0.0f, 1.0f);
		galleryVideoAnim.setDuration(700); //Duration in ms
		galleryVideoAnim.setStartOffset(900); //Delay before starting
		galleryVideoAnim.setFillAfter(true);
		galleryVideoAnim.setAnimationListener(new AnimationListener() {
			//anonymous listener functions
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		gallery.startAnimation(galleryVideoAnim);
		gallery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This pressed image and the image gallery's pressed image are not reset in
				// onResume, unlike those of the recorder, viewer and help buttons.
				gallery.setImageResource(R.drawable.viewer_depressed);
				return false;
			}
		});
		gallery.setOnClickListener(new OnClickListener() {
			//anonymous listener functions
			@Override
			public void onClick(View v) {
				v.playSoundEffect(SoundEffectConstants.CLICK);
				Intent i = new Intent(CCSMainPage.this, GalleryGridView.class);
				// The video folder goes to the grid screen; the image button below sends imageDir
				// to the same activity with the same other extras.
				i.putExtra("theFilePath", vidDir);
				i.putExtra("fromCapture", false);
				i.putExtra("fromGallery", false);
				i.putExtra("project", project);
				i.putExtra("isFree", isFree);
				i.putExtra("isPro", isPro);
				startActivity(i);
			}
		});

		galleryImages = (ImageView)findViewById(R.id.imagegallery);
		galleryImages.setVisibility(View.VISIBLE);
		Animation galleryImagesAnim = new AlphaAnimation(0.0f, 1.0f);
		galleryImagesAnim.setDuration(700); //Duration in ms
		galleryImagesAnim.setStartOffset(900); //Delay before starting
		galleryImagesAnim.setFillAfter(true);
		galleryImagesAnim.setAnimationListener(new AnimationListener() {
			//anonymous listener functions
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		galleryImages.startAnimation(galleryVideoAnim);
		galleryImages.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				galleryImages.setImageResource(R.drawable.viewer_images_depressed);
				return false;
			}
		});

		//display pictures
		galleryImages.setOnClickListener(new OnClickListener() {
			//anonymous listener functions
			@Override
			public void onClick(View v) {
				v.playSoundEffect(SoundEffectConstants.CLICK);
				Intent i = new Intent(CCSMainPage.this, GalleryGridView.class);
				i.putExtra("theFilePath", imageDir);
				i.putExtra("fromCapture", false);
				i.putExtra("fromGallery", false);
				i.putExtra("project", project);
				i.putExtra("isFree", isFree);
				i.putExtra("isPro", isPro);
				startActivity(i);
			}
		});

		projectsFolder = (ImageView)findViewById(R.id.projects);
		projectsFolder.setVisibility(View.VISIBLE);
		Animation projectAnim = new AlphaAnimation(0.0f, 1.0f);
		projectAnim.setDuration(700); //Duration in ms
		projectAnim.setStartOffset(900); //Delay before starting
		projectAnim.setFillAfter(true);
		projectAnim.setAnimationListener(new AnimationListener() {
			//anonymous listener functions
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		projectsFolder.startAnimation(galleryVideoAnim);
		projectsFolder.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				projectsFolder.setImageResource(R.drawable.projects_folder_pressed);
				return false;
			}
		});

		//list files activity in directory chooser
		projectsFolder.setOnClickListener(new OnClickListener() {
			//anonymous listener functions
			@Override
			public void onClick(View v) {
				v.playSoundEffect(SoundEffectConstants.CLICK);
				Intent i = new Intent(CCSMainPage.this, ListFiles.class);
				i.putExtra("theFilePath", imageDir);
				i.putExtra("fromCapture", false);
				i.putExtra("fromGallery", false);
				i.putExtra("project", project);
				i.putExtra("isFree", isFree);
				i.putExtra("isPro", isPro);
				// Started for a result with request code 0, which onActivityResult matches to read
				// back the chosen project name.
				startActivityForResult(i, 0);
			}
		});

		help = (ImageView)findViewById(R.id.help);
		help.setVisibility(View.INVISIBLE);
		Animation helpAnim = new AlphaAnimation(0.0f, 1.0f);
		helpAnim.setDuration(700); //Duration in ms
		helpAnim.setStartOffset(1100); //Delay before starting
		helpAnim.setFillAfter(true);
		helpAnim.setAnimationListener(new AnimationListener() {
			//anonymous listener functions
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		help.startAnimation(helpAnim);
		help.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				help.setImageResource(R.drawable.help_depressed);
				return false;
			}
		});

		help.setOnClickListener(new OnClickListener() {
			//anonymous listener functions
			@Override
			public void onClick(View v) {
				showHelpFileDialog();
			}
		});

		/*
		 * Display the version name of the package
		 */
		PackageManager manager = this.getPackageManager();
		// Shown if the package lookup fails, so the version line always has text.
		String theVersion = "not set";
		try {
			theVersion =  manager.getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "NameNotFoundException: "+e);
		}
		version = (TextView)findViewById(R.id.versionNum);
		version.setText(getResources().getString(R.string.main_name)+" "+theVersion);

		copyright = (TextView)findViewById(R.id.copyright);
		Spanned copyrightSym = Html.fromHtml("&copy;");
		Calendar    calendar    = Calendar.getInstance();
		int			timeStamp	= calendar.get(Calendar.YEAR);
		CharSequence myAboutStr = "Copyright Controlled Capture Systems"+copyrightSym+" 2011-"+Integer.toString(timeStamp)+" All rights reserved.";

		copyright.setText(myAboutStr);
	}

	public void showHelpFileDialog() {
		// readHelp returns an empty string on a read error, so the dialog then opens with no text
		// instead of failing.
		CharSequence help = readHelp();

		String message = help.toString();

		DialogFragment newFragment = HelpReadMeFileDialog.newInstance(message);

		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	private CharSequence readHelp() {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		Context ctx = getApplicationContext();
		try {
			// Reads the asset line by line with the default charset. A newline is added after each
			// line because readLine removes them, so the result always ends in a newline, even
			// when the file does not.
			reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(ASSET_HELP)));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append('\n');
		}
		} catch (IOException e) {
			// Returning from the catch still runs the finally block, so the reader is closed on
			// both paths.
			return "";
		} finally {
			closeStream(reader);
		}
		return builder;
	}

	private static void closeStream(Closeable stream) {
		// A null reader means open() failed before the reader existed. Close errors are swallowed
		// so that cleanup inside finally never throws.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	public void resetHelpButton() {
		// Restores the normal help image that the help touch listener replaced with the pressed
		// one.
		help.setImageResource(R.drawable.help);
	}

	/**
	 * Shows the network error dialog to shift to the Settings page
	 */
	private void showNetErrorDialog() {
		// The Holo dialog theme wrapper styles this dialog. It cannot be cancelled, so the user
		// must pick Settings or Cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog));
		builder.setMessage("You need a network connection to use GolfCamHD. \n\nPlease enable your mobile network or Wi-Fi in Settings.")
		.setTitle("Unable to connect to the Internet")
		.setCancelable(false)
		.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    // Opens the system Wi-Fi settings; when the user returns, onResume runs again and
			    // repeats the connectivity check.
			    startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 0);
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				showToast("Internet not available. \nSome VC features are disabled");
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows a custom toast with the given message
	 */
	private void showToast(String msg) {

		LayoutInflater inflater = getLayoutInflater();
		// Inflates the custom toast layout under the toast_layout_root view if one exists, then
		// fills in its image and message.
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ccslogo);
		TextView text = (TextView) layout.findViewById(android.support.v4.R.id.text);
		text.setText(msg);

		// A custom view replaces the standard toast text; the toast is centred vertically and
		// shows for the long duration.
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	@Override
	protected void onPause() {
		// Saving on pause keeps the brightness and project that onResume reads back.
		super.onPause();

		//save first then pause the display stuff
		saveMyPreferences();
	}

	@Override
	protected void onResume() {
		// Reloads brightness and project each time the screen returns, which overwrites in-memory
		// values with whatever was last saved.
		super.onResume();

		//initialize from preferences file
		updateFromPreferences();

		//refresh images in buttons
		viewer.setImageResource(R.drawable.camera);
		recorder.setImageResource(R.drawable.recorder);
		help.setImageResource(R.drawable.help);

		//check for connectivity status
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A null active network means no connection. The dialog opens 2000 ms later, so the
			// toast shows first.
			if (activeNetwork != null) {
				if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					//WIFI
				}

				if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
					//Mobile
				}
			} else {
				showToast("No Internet Connectivity");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Skips the dialog if the activity started finishing during the 2000 ms
						// wait.
						if (!isFinishing())
							showNetErrorDialog();
					}
				}, 2000);
			}
	}

	/*
	 * This is to handle the ListFiles activity call from the project folder button
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
 
			// Request code 0 comes from the projects button. On RESULT_OK the clickedProject extra
			// becomes the project, the button leaves its pressed image, and the choice is saved at
			// once. This save matters because onResume runs after this method and reloads the
			// project from preferences.
			if (requestCode == 0) {
				if (resultCode == Activity.RESULT_OK) {
					//now capture the clicked folder name from data
					Bundle extras = data.getExtras();
					project = extras.getString("clickedProject");
					//update the button to show change
					projectsFolder.setImageResource(R.drawable.projects_folder);
					saveMyPreferences();
				}
			}
			
		// Request code 1234 copies newVideo, clickedProject and theFilePath from the returned
		// data. newVideo falls back to false when the extra is absent, and nothing is saved to
		// preferences.
		if(requestCode==1234) {
            if(data!=null){
                try {
                    newVideo = data.getBooleanExtra("newVideo", false);
                    clickedProject = data.getStringExtra("clickedProject");
                    directory = data.getStringExtra("theFilePath");
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
		}
	}

	private String capitalize(String s) {
		// Null or empty input gives an empty string. A string that already starts with an
		// uppercase letter comes back unchanged; otherwise only the first character is raised, so
		// project01 becomes Project01.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		} 
	}

	@Override
	public void onBackPressed() {
		//reset brighness before the close
		try {
			ContentResolver cResolver = getApplicationContext().getContentResolver();
			// Writes back the stored brightness, or the default of 37 if none was ever captured;
			// without write permission the SecurityException is only printed.
			Settings.System.putInt(cResolver,Settings.System.SCREEN_BRIGHTNESS, usersBrightnessValue);//adjust the screen brightness
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		saveMyPreferences();
		System.gc();

		// Closes this activity and the activities below it in the task that share its affinity,
		// not only this screen.
		finishAffinity();
	}

	private void saveMyPreferences() {
		Context context = getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor mEditor = prefs.edit();

		mEditor.putInt("usersBrightnessValue", usersBrightnessValue);
		mEditor.putString("project", project);
		// commit writes synchronously, so the values are stored before the caller goes on, for
		// example before finishAffinity on back. A null project removes the key, so the next load
		// falls back to Project01.
		mEditor.commit();
	}

	private void updateFromPreferences() {
		Context context = getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults apply on first run or after the keys were removed: 37 for brightness and
		// Project01 for the project.
		usersBrightnessValue = prefs.getInt("usersBrightnessValue", 37);
		project = prefs.getString("project", "Project01");
	}
	
}
