/*
 * Plays one video file full screen. onCreate hands the launch intent to onNewIntent, which stacks
 * the player layout and a control overlay in a FrameLayout and wires the play button. On resume,
 * onResumeFragments and onPostResume read the file path and flags from the intent extras and show
 * a no-movie dialog when the path is missing or the file is empty. onPostResume then builds a
 * MediaPlayer and registers for the VideoView's surface callbacks, and when the surface is created
 * the player is prepared and started. The canPlay flag, shared by the button, the completion
 * callback and the background runnable, tracks the intended play state.
 */
package melverix.com.ccvideo;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.MelveRix.R;
import com.google.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import melverix.com.ccvideo.dialogs.NoMovieDialog;
import melverix.com.ccvideo.dialogs.PlayerErrorDialog;

import java.io.File;
import java.io.IOException;

public class VideoPlayer extends FragmentActivity implements OnCompletionListener,
OnPreparedListener,
SurfaceHolder.Callback,OnSeekCompleteListener {

	private static final String TAG = "VideoPlayer";
	/**
	 * Surface holder of the VideoView, taken in onPostResume and passed to the player as its
	 * display.
	 */
	SurfaceHolder holder;
	/**
	 * Created anew in each onPostResume; the click listener, surface callback, onPrepared and the
	 * runnable use it without a null check, so they rely on onPostResume having run first.
	 */
	MediaPlayer mediaPlayer;
	View mainView;
	View overView;
	View overlayAds;
	private FrameLayout layout;
	AdRequest request ;
	AdView adView;
	/**
	 * True means playback is wanted; it flips on each play-button click and on completion, and the
	 * button icon follows it.
	 */
	boolean canPlay = false;
	boolean adBased = false;
	boolean isFreeVersion = false;
	/**
	 * Set once the no-movie dialog has been shown, so later checks skip it.
	 */
	boolean noMovie = false;
	boolean fromCCS = true;
	int disWidth;
	LayoutInflater mInflater=null;
	File directory;
	String directoryStrg;


	ImageView playButton;
	ImageView forward;
	ImageView reverse;

	TextView statusText;
	SeekBar myProgress;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
		{
			onRestoreInstanceState(savedInstanceState);
		}
		onNewIntent(getIntent());

	}

	@Override
	public void onNewIntent(Intent intent)
	{

		// Hides the status bar before the content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mInflater = LayoutInflater.from(this);
		mainView = mInflater.inflate(R.layout.v_player, null);

		mInflater = LayoutInflater.from(this);
		overView = mInflater.inflate(R.layout.playeroverlay, null);

		// mainView is added first, so the overlay draws above the video.
		layout = new FrameLayout(this);
		layout.addView(mainView);
		layout.addView(overView);
		if(adBased)
			layout.addView(adView);

		setContentView(layout);

		// Only the play button is active; the reverse and forward buttons and the seek bar are
		// hidden, and their handlers do nothing.
		reverse = (ImageView)findViewById(R.id.playerbutton01);
		reverse.setVisibility(View.INVISIBLE);
		playButton = (ImageView)findViewById(R.id.playerbutton02);
		canPlay = !canPlay;	//this is done so the first click actually puts it in the correct state

		forward = (ImageView)findViewById(R.id.playerbutton04);
		forward.setVisibility(View.INVISIBLE);
		statusText = (TextView)findViewById(R.id.playertextView1);
		playButton.setImageResource(R.drawable.pause_icon);
		statusText.setText("");

		myProgress 	= (SeekBar)findViewById(R.id.seekBar2);
		myProgress.setProgress(0);
		myProgress.setVisibility(View.INVISIBLE);

		myProgress.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar seekBar, 
							int progress, boolean fromUser) 
					{

					}

					// Touching the seek bar shows the play icon but neither pauses the player nor
					// changes canPlay.
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
						playButton.setImageResource(R.drawable.playerfolder_icon);
					}

					public void onStopTrackingTouch(SeekBar seekBar) 
					{

					}
				});


		playButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon follows canPlay while the action follows the player's own state: at
				// start canPlay is true and the video plays, so one click makes canPlay false,
				// shows the play icon and pauses; a second click makes it true, shows pause and
				// starts again.
				canPlay = !canPlay;
				if(canPlay)
					playButton.setImageResource(R.drawable.pause_icon);
				else
					playButton.setImageResource(R.drawable.playerfolder_icon);
				if(mediaPlayer.isPlaying())
				{
					mediaPlayer.pause();
				}
				else
				{
					mediaPlayer.start();
				}
			}
		});

		reverse.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		forward.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		return true;
	}



	/**
	 * Returning true without calling super consumes every trackball event here, so neither the
	 * views nor onTrackballEvent receive it.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Directional and center D-pad keys are consumed and do nothing; any other key gets the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT :
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			handled = true;
			break;
			default:
				handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/**
	 * Starts playback once the player reports that it is prepared.
	 */
	@Override
	public void onPrepared(MediaPlayer vp) {
		mediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// canPlay was true during playback, so it becomes false here and matches the play icon;
		// the next click sets it true and starts the player again.
		playButton.setImageResource(R.drawable.playerfolder_icon);
		canPlay = !canPlay;
	}

	public void playVideo() {
		// A daemon thread does not keep the process alive; its runnable starts the player only
		// when canPlay is true and logs an IllegalStateException when the player cannot start.
		thread = new Thread(null, backgroundImgProcess, "Background");
		thread.setDaemon(true);
		thread.start();

	}


	/**
	 * Volatile so that setting it to null in onPause or surfaceDestroyed is seen by other threads.
	 */
	private volatile Thread thread;
	private Runnable backgroundImgProcess = new Runnable() {

		public void run() {
			if(canPlay) {
				try {
					mediaPlayer.start();
				} catch (IllegalStateException e) {
					Log.e(TAG, "IllegalStateException " + e);
				}
			}
		}
	};



	@Override
	protected void onPause()
	{

		super.onPause();
		if (thread != null) {
			// The field is copied and cleared before the interrupt, so a second stop finds null
			// and does nothing.
			Thread dummy =thread;
			thread = null;
			dummy.interrupt();
		}
		// Leaving the screen always ends the activity, so each return starts over in onCreate, and
		// the player made in onPostResume is let go here.
		mediaPlayer.release();
		finish();
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
		// getIntent returns the launch intent, since onNewIntent does not replace it.
		Intent newintent = getIntent();
		directoryStrg = newintent.getStringExtra("theFilePath");
		adBased = newintent.getBooleanExtra("adbased", false);
		isFreeVersion = newintent.getBooleanExtra("isFreeVersion",isFreeVersion);
		fromCCS = newintent.getBooleanExtra("fromCCS", true);

		if(directoryStrg != null)
			directory = new File(directoryStrg);
		//NoData
		if(directory == null)
		{
			showNoMovieDialog();
		}
		if(directory != null)
		{
			// File.length() is 0 both for a missing file and for an empty one, so either case
			// shows the dialog.
			if(directory.length() == 0)
			{
				showNoMovieDialog();
			}
		}

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		VideoView surface = (VideoView)findViewById(R.id.videoView1);

		holder= surface.getHolder();
		// surfaceCreated prepares and starts the player built further down in this method.
		holder.addCallback(this);
		// Older Android versions need this type for video output; newer ones set it automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		Intent newintent = getIntent();
		directoryStrg = newintent.getStringExtra("theFilePath");
		adBased = newintent.getBooleanExtra("adbased", false);
		isFreeVersion = newintent.getBooleanExtra("isFreeVersion",isFreeVersion);
		fromCCS = newintent.getBooleanExtra("fromCCS", true);

		if(directoryStrg != null)
			directory = new File(directoryStrg);
		//NoData
		if(directory == null)
		{
			showNoMovieDialog();
		}
		if(directory != null)
		{
			if(directory.length() == 0)
			{
				showNoMovieDialog();
			}
		}

		try
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnSeekCompleteListener(this);
			// Audio goes to the media stream, so the media volume keys control it.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// without a file the no-movie dialog is already shown
			if(directory != null)
				mediaPlayer.setDataSource(directory.toString());

			// The holder may not have a surface yet; surfaceCreated sets the display again once it
			// does.
			mediaPlayer.setDisplay(holder);
		}
		catch (IllegalArgumentException e) {
			Log.e(TAG, "IllegalArgumentException : " + e);
		} catch (IllegalStateException e){
			Log.e(TAG, "IllegalStateException : " + e);
		} catch (IOException e){
			Log.e(TAG, "IOException : " + e);
		}
	}	
	public void quitPlayer()
	{
		finish();
	}

	public void showPlayerErrorDialog()
	{
		// Not cancelable, so touching outside the dialog or pressing back does not dismiss it.
		DialogFragment newFragment = PlayerErrorDialog.newInstance();
		newFragment.setCancelable(false);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	public void showNoMovieDialog()
	{
		// Both resume steps check the file, and the dialog is shown once.
		if (noMovie)
			return;
		noMovie = true;
		DialogFragment newFragment = NoMovieDialog.newInstance();
		newFragment.setCancelable(false);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mediaPlayer.setDisplay(holder);
		} catch (IllegalStateException e1) {
			Log.e(TAG, "mediaPlayer.prepare IllegalStateException " + e1);
		}
		catch (IllegalArgumentException e1) {
			Log.e(TAG, "mediaPlayer.prepare IllegalArgumentException " + e1);
		}
		// prepare runs synchronously on the main thread and must follow setDataSource; without a
		// source it throws IllegalStateException, which is logged, and start then fails the same
		// way.
		try {
			mediaPlayer.prepare();
		}
		catch (IllegalArgumentException e) {
			Log.e(TAG, "mediaPlayer.prepare IllegalArgumentException " + e);
		}
		catch (IllegalStateException e) {
			Log.e(TAG, "mediaPlayer.prepare IllegalStateException " + e);
		}
		catch (IOException e) {
			Log.e(TAG, "mediaPlayer.prepare IOException " + e);
		}
		try{
			mediaPlayer.start();
		}
		catch (IllegalStateException e){
			Log.e(TAG, "mediaPlayer.prepare IllegalStateException " + e);
		}
	}	

	/**
	 * Back does nothing here; the screen is left through quitPlayer or by leaving it, which ends
	 * the activity in onPause.
	 */
	@Override
	public void onBackPressed() 
	{

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the background thread when the surface goes away; the player itself is released in
		// onPause.
		if (thread != null) {
			Thread dummy =thread;
			thread = null;
			dummy.interrupt();
		}
	}

}
