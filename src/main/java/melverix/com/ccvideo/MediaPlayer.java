/*
 * Plays one video file, or a "|"-separated list of files one after another, full screen on a
 * SurfaceView through android.media.MediaPlayer, with a play/pause button and a progress bar.
 * onCreate sets the window flags and hands the launch intent to onNewIntent, which builds the
 * views, wires the buttons and asks for storage permission. onPostResume reads the path extras,
 * creates the player and sets its data source; surfaceCreated attaches the display and calls
 * prepareAsync; onPrepared sizes the surface and starts playback through playVideo, which also
 * launches SeekBarHandler to move the bar. The canPlay flag is flipped in several callbacks and
 * decides whether the background runnable really starts the player. When a clip ends, jukeBox
 * loads the next list entry by jukeboxIndex, or quitPlayer goes back to the capture or gallery
 * screen named by the fromCapture and fromGallery extras.
 */
package melverix.com.ccvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.MelveRix.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;

/**
 * The activity registers itself as the player's prepared, completion, error and seek listener and
 * as the surface callback, so all playback events come back into this class.
 */
public class MediaPlayer extends Activity implements
		android.media.MediaPlayer.OnCompletionListener,
		android.media.MediaPlayer.OnErrorListener,
		android.media.MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback,
		android.media.MediaPlayer.OnSeekCompleteListener {

	private static final String TAG = "MediaPlayer";
	private FrameLayout layout;
	View overlayView, mainView;
	android.media.MediaPlayer mediaPlayer;
	/**
	 * Holds only the latest thread started by playVideo; onPause, surfaceDestroyed and
	 * onBackPressed interrupt it after checking its name "Player".
	 */
	private volatile Thread thread;
	SurfaceHolder holder;
	ImageView reverse, playButton, forward;
	TextView statusText;
	SeekBar myProgress;
	SurfaceView surface;
	RelativeLayout leftControlsLayout, playerControlsLayout;
	String fileSelected;
	File theFilePath;
	private String filePath;
	/**
	 * These defaults are overwritten in onPrepared with the surface's measured size.
	 */
	int viewHeight = 480, viewWidth = 640;
	int recordedVideoWidth;
	int recordedVideoHeight;
	/**
	 * Filled in onPostResume when the "playFiles" extra contains "|"; element 0 plays first and
	 * jukeBox plays the rest.
	 */
	String[] moviePathsArray = null;
	boolean useJukebox = false;
	/**
	 * Starts at 1 because element 0 is already loaded by onPostResume; jukeBox moves it forward
	 * after each clip it sets up.
	 */
	int jukeboxIndex = 1;
	/**
	 * canPlay is flipped with ! in several places, so its value depends on how many flips came
	 * before; backgroundImgProcess starts the player only while it is true.
	 */
	boolean canPlay = false, newMovie = false, fromGallery = false,
			fromCapture = false, firstRun2 = false, newVideo = false;
	/**
	 * Path of the current file; while it is null onPostResume reads the intent extras, and once
	 * set it is reused on later resumes.
	 */
	String directoryStrg = null;
	/**
	 * True between onResume and onPause; SeekBarHandler's loop ends as soon as it turns false.
	 */
	boolean isViewOn;
	LayoutInflater mInflater = null;
	boolean isFree = false;
	/**
	 * isFree and isPro come from the intent and are passed on unchanged by quitPlayer; only isFree
	 * changes behaviour here, by loading the ad.
	 */
	boolean isPro = false;



	/**
	 * Permissions request code
	 */
	private static final int REQUEST_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Checks if the app has permission to access External Storage.
	 * If the app does not have permission then user is prompted to grant permissions.
	 */
	private void requestStoragePermissions() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// If the user refused before, an indefinite Snackbar explains why and only its OK
			// action sends the request; otherwise the request goes out at once, and nothing
			// happens when permission is already held.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Snackbar.make(findViewById(android.R.id.content), R.string.permission_storage_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ActivityCompat.requestPermissions(MediaPlayer.this, PERMISSIONS_STORAGE,REQUEST_STORAGE);
							}
						}).show();
			} else {
				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features and flags are set before any content exists, because onNewIntent, called
		// below, runs setContentView and requestWindowFeature must come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().getDecorView()
				.setBackgroundColor(Color.BLACK);

		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		}
		// The launch intent takes the same path as a later new intent, so both build the layout
		// and read the isFree and isPro extras.
		onNewIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		isFree = intent.getBooleanExtra("isFree",false);
		isPro = intent.getBooleanExtra("isPro",false);
		mInflater = LayoutInflater.from(this);
		mainView = mInflater.inflate(R.layout.v_player2, null);
		mInflater = LayoutInflater.from(this);
		overlayView = mInflater.inflate(R.layout.playeroverlay, null);
		mInflater = LayoutInflater.from(this);
		// The video layout is added before the overlay, so in the FrameLayout the overlay controls
		// draw on top of the video.
		layout = new FrameLayout(this);
		layout.addView(mainView);
		layout.addView(overlayView);
		setContentView(layout);

		// The banner is only shown and loaded when the caller passed isFree as true.
		if(isFree){
			MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			// Create ad request
			final AdRequest adRequest = new AdRequest.Builder().build();
			// Begin loading the ad
			adView.loadAd(adRequest);
		}

		surface = (SurfaceView) findViewById(R.id.videoView1);
		holder = surface.getHolder();
		// Registering the callback makes surfaceCreated run once the surface exists, and that is
		// where prepareAsync happens.
		holder.addCallback(this);
		reverse = (ImageView) findViewById(R.id.playerbutton01);
		reverse.setVisibility(View.INVISIBLE);
		playButton = (ImageView) findViewById(R.id.playerbutton02);
		// canPlay is false on first creation, so this makes it true; onPostResume later sets it
		// back to false and onPrepared flips it to true just before playVideo.
		canPlay = !canPlay;
		forward = (ImageView) findViewById(R.id.playerbutton04);
		forward.setVisibility(View.INVISIBLE);
		statusText = (TextView) findViewById(R.id.playertextView1);
		statusText.setText("");
		playerControlsLayout = (RelativeLayout) findViewById(R.id.playcontrolslayout);
		leftControlsLayout = (RelativeLayout) findViewById(R.id.lefthandlayout);
		playButton.setImageResource(R.drawable.pause_icon);

		myProgress = (SeekBar) findViewById(R.id.seekBar2);
		myProgress.setProgress(0);
		// The bar stays hidden here and is shown by onPostResume, jukeBox or the play button.
		myProgress.setVisibility(View.INVISIBLE);

		myProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Touching the bar only swaps the button icon; the stop and change callbacks are
				// empty, so dragging it does not seek.
				playButton.setImageResource(R.drawable.playerfolder_icon);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
			}

		});

		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.playSoundEffect(SoundEffectConstants.CLICK);
				// Example: while paused with canPlay false, a tap flips it to true, shows the
				// pause icon and bar, and because the player is not playing, playVideo starts it.
				canPlay = !canPlay;
				if (canPlay) {
					playButton.setImageResource(R.drawable.pause_icon);
					myProgress.setVisibility(View.VISIBLE);
				} else {
					playButton.setImageResource(R.drawable.playerfolder_icon);
					myProgress.setVisibility(View.INVISIBLE);

				}

				// Pausing happens whenever the player is running, regardless of canPlay; starting
				// depends on the flipped canPlay inside backgroundImgProcess.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				} else {

					playVideo();

				}
			}
		});

		// Rewind and fast forward only play the click sound
		reverse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.playSoundEffect(SoundEffectConstants.CLICK);

			}
		});

		forward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.playSoundEffect(SoundEffectConstants.CLICK);



			}
		});

		// Asked after the views exist, because the rationale Snackbar attaches to
		// android.R.id.content.
		requestStoragePermissions();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball input is consumed here and in dispatchTrackballEvent, so it never reaches the
		// views.
		return true;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// D-pad keys are consumed and ignored
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return true;
		}
		// Other keys, such as back and volume, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSeekComplete(android.media.MediaPlayer mediaPlayer) {

	}

	@Override
	public void onPrepared(android.media.MediaPlayer mediaPlayerp) 
	{

		Log.e(TAG, "onPrepared called: " );
		// Reads the mediaPlayer field rather than the parameter; the listener is only set on the
		// field's player, so both are the same object.
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		// Width over height, for example 640x480 gives 1.333.
		float videoAspect = videoWidth / (float) videoHeight;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// getRealSize reports the full physical screen, including areas used by system bars.
		display.getRealSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
		float screenAspect = screenWidth / (float) screenHeight;

		viewWidth = surface.getWidth();
		viewHeight = surface.getHeight();
		int w1 = 0;
		int h1 = 0;
		int w2 = 0;
		int h2 = 0;
		// w1 is the width that matches the full screen height at the video aspect, h1 the height
		// that matches the full width; with a 1920x1080 screen and 640x480 video both come to
		// 1440.
		w1 = (int) (screenHeight * videoAspect);
		h1 = (int) (screenWidth / videoAspect);
		ViewGroup.LayoutParams surfaceParam = surface.getLayoutParams();

		// Video 4:3 or narrower: the surface takes the full screen height and width w1, so the
		// 640x480 example becomes 1440x1080.
		if (videoAspect <= 4 / (float) 3) {
			Log.e(TAG, "setVideoSize videoAspect  is <= 1.333333");

			surfaceParam.width = w1;
			surfaceParam.height = screenHeight;

			if (screenWidth == 1920) {
				w2 = Math.abs((viewWidth - w1));
			} else if (screenWidth <= 1024) {
				w2 = Math.abs((viewWidth - w1) / 2);
			} else if (videoWidth == 1024) {
				w2 = Math.abs((viewWidth - w1) / 2);
			}
		} else if (videoAspect == 1.6f) {
			Log.e(TAG, "setVideoSize screenAspect = 1.6");
			w1 = (int) (h1 * screenAspect);
			h2 = screenWidth - viewWidth;
			surfaceParam.width = w1 - h2;
			surfaceParam.height = (int) (surfaceParam.width / videoAspect);

		} else if (videoAspect > 1.6f) {
			Log.e(TAG, "setVideoSize videoAspect > 1.6");
			surfaceParam.width = viewWidth;
			surfaceParam.height = (int) (viewWidth / videoAspect);
			if (screenWidth == 1920) {
				h2 = Math.abs((screenHeight - (int) (viewWidth / screenAspect)) / 2);
			} else if (screenWidth == 1024) {
				w2 = Math.abs(w1 - screenWidth);
			} else {
				h2 = Math.abs(((screenHeight - h1) / 2) + 15);
			}

		}
		surface.setLayoutParams(surfaceParam);
		try {
			Thread.sleep(700);
		} catch (InterruptedException e1) {
			Log.d(TAG, "InterruptedException" + e1);
		}

		// onPostResume and jukeBox set canPlay to false before preparing, so this flip makes it
		// true and lets backgroundImgProcess call start.
		canPlay = !canPlay;
		playVideo();
		// The max is the duration in milliseconds, so the positions SeekBarHandler publishes map
		// directly onto the bar.
		myProgress.setMax(mediaPlayer.getDuration());
		Log.e(TAG, "myProgress.getDuration is:  "
				+ mediaPlayer.getDuration());
		new SeekBarHandler().execute();

	}

	private void saveMyPreferences() {
		Log.e(TAG, "saveMyPreferences recordedVideoWidth is:  " + recordedVideoWidth);
		Log.e(TAG, "saveMyPreferences recordedVideoHeight is:  " + recordedVideoHeight);
		// Store the recorded video size in the preferences
		Context context = getApplicationContext();
		// The values go into the default shared preferences under fixed keys; commit writes them
		// before returning.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putInt("recordedVideoWidth", recordedVideoWidth);
		mEditor.putInt("recordedVideoHeight", recordedVideoHeight);
		mEditor.commit();
	}

	/**
	 * Fits mainView to the screen at the video's aspect and centres it with margins; with a
	 * 1920x1080 screen and 640x480 video, h1 is 1440 > 1080, so the view is 1440x1080 with 240 px
	 * on the left and right.
	 */
	private void setVideoSize(int videoWidth, int videoHeight) {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getRealSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
		float videoProportion = (float) videoWidth / (float) videoHeight;
		int w1 = 0;
		int h1 = 0;
		w1 = (int) (screenHeight * videoProportion);
		h1 = (int) (screenWidth / videoProportion);
		ViewGroup.LayoutParams layout = mainView.getLayoutParams();

		if (screenWidth == w1) {
			layout.width = screenWidth;
			layout.height = screenHeight;
			setMargins(mainView, 0, 0, 0, 0);
		} else if (h1 > screenHeight) {
			layout.width = w1;
			layout.height = screenHeight;
			int margin = (screenWidth - w1) / 2;
			setMargins(mainView, margin, 0, margin, 0);
		} else if (h1 < screenHeight) {
			layout.width = screenWidth;
			layout.height = h1;
			int margin = (screenHeight - h1) / 2;
			setMargins(mainView, 0, margin, 0, margin);
		}

		mainView.setLayoutParams(layout);

	}

	public int pxToDp(int px) {

		DisplayMetrics displayMetrics = getBaseContext().getResources()
				.getDisplayMetrics();
		// Divides by the physical horizontal dpi over 160, so at 320 xdpi, 200 px becomes 100.
		int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return dp;
	}

	private void setMargins(View v, int l, int t, int r, int b) {
		Log.e(TAG, "setMargins left is:  " + l);
		Log.e(TAG, "setMargins top is:  " + t);
		Log.e(TAG, "setMargins right is:  " + r);
		Log.e(TAG, "setMargins bottom is:  " + b);
		// Margins are only applied when the parent supplies MarginLayoutParams; requestLayout
		// makes the new margins take effect on the next layout pass.
		if (v.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	@Override
	public void onCompletion(android.media.MediaPlayer mediaPlayer) {
		Log.e(TAG, "onCompletion called: ");
		playButton.setImageResource(R.drawable.playerfolder_icon);
		myProgress.setVisibility(View.INVISIBLE);
		// In jukebox mode the next clip loads; a single clip opened from the capture screen
		// returns there through quitPlayer.
		canPlay = !canPlay;
		if (fromCapture && !useJukebox) {
			quitPlayer();
		}
		if (useJukebox && moviePathsArray != null) {
			jukeBox(moviePathsArray);
		}
	}

	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "jukeBox onError what: " + what + " ,extra " + extra);
		// jukeBox already advanced the index after setting up the failing clip, so stepping it
		// back makes jukeBox load that same entry again.
		jukeboxIndex--;
		if (useJukebox && moviePathsArray != null) {
			jukeBox(moviePathsArray);
		}
		// Returning false makes the player also report completion, so onCompletion runs after
		// this.
		return false;
	}

	public void jukeBox(String[] movies) {
		// With three paths the index goes 1, then 2, and at 3 it equals the length, so the else
		// branch ends jukebox mode and resets the index to 1.
		if (movies.length != 0 && movies.length != jukeboxIndex) {
			// reset returns the player to its idle state so a new data source can be set.
			mediaPlayer.reset();

			for (String movie : movies) {
				Log.e(TAG, "jukeBox movies: " + movie);
			}
			try {
				String selectedMovie = movies[jukeboxIndex];
				// An entry equal to the text "null" loads nothing and leaves the index where it
				// is.
				if (!selectedMovie.equals("null")) {
					File selectedDir = new File(selectedMovie);

					directoryStrg = selectedDir.toString();
					theFilePath = new File(directoryStrg);

					try {
						// Listeners are set again here, including onError, which onPostResume does
						// not register.
						mediaPlayer.setOnPreparedListener(MediaPlayer.this);
						mediaPlayer.setOnCompletionListener(MediaPlayer.this);
						mediaPlayer.setOnErrorListener(MediaPlayer.this);
						mediaPlayer
								.setOnSeekCompleteListener(MediaPlayer.this);
						mediaPlayer
								.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);

						mediaPlayer.setDataSource(theFilePath.toString());
						// The display is attached here because surfaceCreated does not run again
						// for the next clip in the list.
						mediaPlayer.setDisplay(holder);
						mediaPlayer.prepareAsync();

					} catch (IllegalArgumentException e1) {
						Log.e(TAG, "jukeBox IllegalArgumentException : " + e1);
					} catch (IllegalStateException e1) {
						Log.e(TAG, "jukeBox IllegalStateException : " + e1);
					} catch (IOException e1) {
						Log.e(TAG, "jukeBox IOException : " + e1);

						// The retry uses the same path and does not set the display again.
						theFilePath = new File(directoryStrg);
						try {
							mediaPlayer.setDataSource(theFilePath.toString());
							mediaPlayer.prepareAsync();

						} catch (IllegalArgumentException e11) {
							Log.e(TAG, "2nd jukeBox IllegalArgumentException : "
									+ e11);
						} catch (SecurityException e11) {
							Log.e(TAG,
									"2nd jukeBox SecurityException : " + e11);
						} catch (IllegalStateException e11) {
							Log.e(TAG, "2nd jukeBox IllegalStateException : "
									+ e11);
						} catch (IOException e11) {
							Log.e(TAG, "2nd jukeBox IOException : " + e11);
						}

					}
					// canPlay is set to false before preparation ends, so onPrepared's flip makes
					// it true and playback starts.
					runOnUiThread(new Runnable() {
						public void run() {
							playButton.setImageResource(R.drawable.pause_icon);
							myProgress.setVisibility(View.VISIBLE);
							canPlay = false;
						}
					});
					// Advanced even when setup threw, since every catch above only logs.
					jukeboxIndex++;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e(TAG, "ArrayIndexOutOfBoundsException is: " + e);
			}
		} else {
			Log.e(TAG, "jukeBox finished, resetting index  ");
			useJukebox = false;
			jukeboxIndex = 1;
		}
	}

	public void playVideo() {

		// Each call starts a new daemon thread running backgroundImgProcess, so a leftover thread
		// does not keep the process alive.
		thread = new Thread(null, backgroundImgProcess, "Background");
		thread.setName("Player");
		thread.setDaemon(true);
		thread.start();
	}

	private Runnable backgroundImgProcess = new Runnable() {
		public void run() {
			// The duration is read again and a second SeekBarHandler is started, alongside the one
			// from onPrepared.
			if (canPlay) {
				try {
					mediaPlayer.start();
					myProgress.setMax(mediaPlayer.getDuration());
					Log.e(TAG, "myProgress.setMax is:  "
							+ mediaPlayer.getDuration());
					new SeekBarHandler().execute();

				} catch (IllegalStateException e) {
					Log.e(TAG, "IllegalStateException " + e);
				}

			}

		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// Turning isViewOn off ends any SeekBarHandler loop that is running.
		isViewOn = false;
		newMovie = true;
		if (thread != null)
			if (thread.getName() == "Player") {
				thread.interrupt();
			}
		// Playback ends with the screen; onPostResume makes a new player when it comes back.
		if (mediaPlayer != null)
			mediaPlayer.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before onPostResume runs, so a progress task started after resuming keeps polling.
		isViewOn = true;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Extras are read only while directoryStrg is null; after that the stored path is reused
		// on later resumes.
		if (directoryStrg == null) {
			Intent intent = getIntent();
			directoryStrg = intent.getStringExtra("playFiles");
			newVideo = intent.getBooleanExtra("newVideo", false);
			fromCapture = intent.getBooleanExtra("fromCapture", false);
			filePath = intent.getStringExtra("theFilePath");
			Log.e(TAG, "onPostResume filePath is:  " + filePath);
			fromCapture = intent.getBooleanExtra("fromCapture", false);
			fromGallery = intent.getBooleanExtra("fromGallery", false);
			firstRun2 = intent.getBooleanExtra("firstRun2", firstRun2);
		}

		if (directoryStrg != null) {
			Log.e(TAG, "videoPlayer2 recieved directoryStrg is: " + directoryStrg);
			String pipe = "|";

			// Example: "a.mp4|b.mp4|c.mp4" splits into three entries, a.mp4 plays now, and since
			// there is more than one entry useJukebox is set so onCompletion loads b and then c.
			if (directoryStrg.toLowerCase().contains(pipe.toLowerCase())) {
				// split takes a regular expression, so the pipe must be escaped.
				moviePathsArray = directoryStrg.split("\\|");
				int size = moviePathsArray.length;
				Log.e(TAG, "filesPathsArray size: " + size);

				String movie = moviePathsArray[0];
				Log.e(TAG, "filesPathsArray movie: " + movie);
				directoryStrg = movie;

				Log.e(TAG, "filesPathsArray fileSelected: " + fileSelected);

				if (size > 1) {
					useJukebox = true;
				}

			}
			Log.e(TAG, "trimmed directoryStrg is: " + directoryStrg);
			theFilePath = new File(directoryStrg);

			playButton.setImageResource(R.drawable.pause_icon);
			myProgress.setVisibility(View.VISIBLE);
			canPlay = false;
			try {
				// A new player is built on each resume because onPause released the previous one;
				// prepareAsync is left to surfaceCreated, which runs when the surface comes back.
				mediaPlayer = new android.media.MediaPlayer();
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer
						.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(theFilePath.toString());

			} catch (IllegalArgumentException e2) {
				Log.e(TAG, "onPostResume IllegalArgumentException : " + e2);
			} catch (IllegalStateException e2) {
				Log.e(TAG, "onPostResume IllegalStateException : " + e2);

			} catch (IOException e2) {
				Log.e(TAG, "onPostResume IOException : " + e2);
				try {
					// The second attempt passes a file Uri with this context instead of a plain
					// path.
					mediaPlayer.setDataSource(this, Uri.fromFile(new File(directoryStrg)));
				} catch (IllegalArgumentException e11) {
					Log.e(TAG, "2nd onPostResume IllegalArgumentException : "
							+ e11);
				} catch (SecurityException e11) {
					Log.e(TAG, "2nd onPostResume SecurityException : " + e11);
				} catch (IllegalStateException e11) {
					Log.e(TAG, "2nd onPostResume IllegalStateException : " + e11);
				} catch (IOException e11) {
					Log.e(TAG, "2nd onPostResume IOException : " + e11);
				}

			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_STORAGE: // If request is cancelled, the result arrays are empty.
				// An empty result means the request was cancelled; either way only a short toast
				// is shown and the activity carries on.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "STORAGE Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode + " data " + data);

		switch (requestCode) {
			case 0:
				// Only request code 0 with result code 1234 and data is handled; it clears
				// moviePathsArray and reads the "clickedProject" extra.
				if (resultCode == 1234 && data != null) {
					moviePathsArray = null;
					String movieString = data.getExtras().getString(
							"clickedProject");

				}
				break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try 
		{
			// The player can still be null if the surface appears before onPostResume creates it.
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		} catch (IllegalStateException e1) {
			Log.e(TAG, "surfaceCreated setDisplay IllegalStateException " + e1);
		} catch (IllegalArgumentException e1) {
			Log.e(TAG, "surfaceCreatedsetDisplay IllegalArgumentException "
					+ e1);
		}
		try {
			// This prepareAsync completes the setup begun in onPostResume and leads to onPrepared;
			// if no data source was set, the IllegalStateException below is only logged.
			if (mediaPlayer != null)
				mediaPlayer.prepareAsync();
			
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "surfaceCreated prepare IllegalArgumentException " + e);
		} catch (IllegalStateException e) {
			Log.e(TAG, "surfaceCreated prepare IllegalStateException " + e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Only the playback thread is interrupted here; the player itself is released in onPause.
		if (thread != null)
			if (thread.getName() == "Player") {
				thread.interrupt();
			}

	}

	@Override
	public void onBackPressed() {
		// Pause, stop, reset and release run in that order before leaving; stop sits in a try
		// because it throws IllegalStateException in some player states.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mediaPlayer.reset();
		mediaPlayer.release();
		if (thread != null)
			if (thread.getName() == "Player") {
				thread.interrupt();
			}
		quitPlayer();
	}

	/**
	 * Starts the screen the player was opened from and passes the same flags back; if both flags
	 * are true both screens are started, and the activity always finishes.
	 */
	public void quitPlayer() {
		Log.e(TAG, "directoryStrg sent is: " + directoryStrg);

		if (fromCapture) {
			Intent intent = new Intent(MediaPlayer.this, VideoCapture2.class);
			intent.putExtra("newVideo", newVideo);
			intent.putExtra("theFilePath", filePath);
			intent.putExtra("fromCapture", fromCapture);
			intent.putExtra("fromGallery", fromGallery);
			intent.putExtra("firstRun2", firstRun2);
			intent.putExtra("isFree", isFree);
			intent.putExtra("isPro", isPro);
			Log.e(TAG, "quitPlayer newVideo is:  " + newVideo);
			startActivity(intent);
			System.gc();
		}
		if (fromGallery) {
			Intent intent = new Intent(MediaPlayer.this, GalleryGridView.class);
			intent.putExtra("theFilePath", filePath);
			intent.putExtra("newVideo", newVideo);
			intent.putExtra("fromCapture", fromCapture);
			intent.putExtra("fromGallery", fromGallery);
			intent.putExtra("firstRun2", firstRun2);
			intent.putExtra("isFree", isFree);
			intent.putExtra("isPro", isPro);

			startActivity(intent);
		}
		System.gc();
		finish();

	}
	/**
	 * doInBackground polls the position every 200 ms while the player plays and the view is on;
	 * publishProgress hands each value to onProgressUpdate on the UI thread, and an
	 * IllegalStateException, such as after release, ends the loop.
	 */
	public class SeekBarHandler extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			myProgress.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Log.e(TAG, "doInBackground isViewOn: " + isViewOn);
			try {
				while (mediaPlayer.isPlaying() && isViewOn) {
					int progress = mediaPlayer.getCurrentPosition();
					publishProgress(progress);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e1) {
						Log.e(TAG, "InterruptedException is: " + e1);
					}
				}
			} catch (IllegalStateException e1) {
				Log.e(TAG, "IllegalStateException is: " + e1);
			}
			return null;
		}
	}
}
