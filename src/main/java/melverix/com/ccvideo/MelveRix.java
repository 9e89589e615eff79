/*
 * Runs a full-screen camera screen that saves single stills, or a repeating time-lapse of stills,
 * into a per-project folder on external storage, and adds a slow-motion video path and voice
 * command control. onCreate prepares text-to-speech and then calls onNewIntent, which builds the
 * preview and overlay and wires every button. onResumeFragments reloads preferences, starts the
 * Bluetooth headset helper and picks the back camera; onPostResume opens that camera and starts
 * the preview; onPause releases the camera, unmutes the audio streams and saves preferences.
 * Captured JPEG bytes arrive in the mjpeg callback, which checks free space and saves them on a
 * worker thread. Spoken replies go through BluetoothHelper.speak, and the utterance listener then
 * mutes the streams again and resumes or stops listening. A set of boolean fields (timerOn,
 * setupOpen, newProject, setSloMo, recordingMovie) decides which overlay controls show and how
 * Back and OK behave.
 */
package melverix.com.ccvideo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.MelveRix.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import melverix.com.ccvideo.dialogs.AboutDialog;
import melverix.com.ccvideo.dialogs.BadCharsDialog;
import melverix.com.ccvideo.dialogs.BadImageDialog;
import melverix.com.ccvideo.dialogs.BadMovieDialog;
import melverix.com.ccvideo.dialogs.CamIODialog;
import melverix.com.ccvideo.dialogs.CameraSettingsDialog;
import melverix.com.ccvideo.dialogs.CameraSoundDialog;
import melverix.com.ccvideo.dialogs.CurrentSettingsDialog;
import melverix.com.ccvideo.dialogs.FlashModeDialog;
import melverix.com.ccvideo.dialogs.FocusModeDialog;
import melverix.com.ccvideo.dialogs.HelpReadMeFileDialog;
import melverix.com.ccvideo.dialogs.ImageResolutionDialog;
import melverix.com.ccvideo.dialogs.MemFullDialog;
import melverix.com.ccvideo.dialogs.NoCamButtonDialog;
import melverix.com.ccvideo.dialogs.NoCameraDialog;
import melverix.com.ccvideo.dialogs.NoProjectsDialog;
import melverix.com.ccvideo.dialogs.NoSDCardDialog;
import melverix.com.ccvideo.dialogs.NoTimeSetDialog;
import melverix.com.ccvideo.dialogs.PaidAppDialog;
import melverix.com.ccvideo.dialogs.SloMoVideoInterDialog;
import melverix.com.ccvideo.dialogs.SoundWaringDialog;
import melverix.com.ccvideo.dialogs.StopTimerDialog;
import melverix.com.ccvideo.dialogs.VideoRecordedDialog;
import melverix.com.ccvideo.dialogs.WhiteBalanceDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends ListeningActivity. The members startListening, stopListening, context and muted are used
 * here but are not declared in this class, and processVoiceCommands is the override that receives
 * recognised phrases. All UI state lives in the instance fields below and is changed from click
 * listeners, timers and speech callbacks.
 */
public class MelveRix extends ListeningActivity
{
    private static final String TAG = "Main Camera App";

    private FrameLayout layout;
    private ImageButton menuButton;
    private PicPreview picPreview;

    /**
     * Set to a Honeycomb instance on each resume, and cast back to Honeycomb so it can be
     * registered and unregistered as a broadcast receiver. onPause sets it to null.
     */
    Bluetooth bluetooth;

    ImageView refreshgallery;
    ImageView recorder;
    ImageView addfolder;
    ImageView myfolders;
    ImageView camSettings;
    ImageView currentSettings;
    ImageView info;
    ImageView help;
    ListView helpListView;
    ImageView takepicture;
    ImageView startstopTimer;
    ImageView timeKeeper;
    ImageView player;
    ImageView speechButton;
    TextView timeSet;
    TextView statusText;
    Button okayButton;
    Button decrementTime;
    Button NumHolder;
    Button incrementTime;
    TextView inc_decText;
    EditText projectName;
    TextView timerSetting;
    TextView notListening;

    CountDownTimer myCD;
    File directory;
    TextToSpeech talker;

    Editable newProjectStr;
    byte[] data;
    /**
     * Holds the bytes of the most recent JPEG. The save thread started in mjpeg reads this field
     * when it runs, not a copy of it.
     */
    byte[] tempData;

    /**
     * The project chosen in ListFiles. onActivityResult stores it here together with sizeNotZero,
     * and onPostResume then makes it the current project.
     */
    String projectHolder;
    int setHeight;
    int setWidth;

    String myWB;
    String myFlash;
    String myFocus;
    String imageDir;

    AudioManager audioManager;
    String sdSizeFree;

    /**
     * timerOn is true while a time-lapse countdown chain is running. The start/stop, Back, pause
     * and voice paths all test it or flip it.
     */
    boolean timerOn = false;
    boolean setupOn = false;
    /**
     * setupOpen marks the seconds stepper as open for the time-lapse interval. onBackPressed uses
     * it, together with newProject, to choose which panel to close.
     */
    boolean setupOpen = false;
    /**
     * newProject is true while the project-name field is showing. It sends OK and Back to the
     * naming path, and the interval setup button refuses to open while it is set.
     */
    boolean newProject = false;
    boolean timeIsSet = false;
    boolean zoomMaxed = false;
    /**
     * setSloMo is true while the stepper is asking for the slow-motion factor instead of the
     * interval. OK and Back then handle the stepper's value as a frame count.
     */
    boolean setSloMo = false;
    /**
     * When noClick is true, the system stream is muted around a capture and unmuted again when the
     * JPEG arrives or when no capture is started.
     */
    private boolean noClick = false;
    private boolean autoIncrement = false;
    private boolean autoDecrement = false;
    boolean sizeNotZero = false;
    boolean camVideo = false;
    boolean recordingMovie = false;
    boolean movieRecorded = false;
    boolean recordingTimedVideo = false;
    boolean isFree = false;
    boolean isPro = false;
    boolean fromTakePicture = false;
    boolean menuOpen = false;

    /**
     * These flags are set in onActivityResult and consumed in onPostResume, so the result dialogs
     * are shown only after the activity has resumed.
     */
    boolean mShowDialogGood = false;
    boolean mShowDialogBad = false;

    private LayoutInflater mInflater = null;
    View overView;
    Camera mCamera;

    /**
     * Text of the interval in whole seconds. Back and naming paths put it back into timeSet when
     * they close a panel.
     */
    String toParse = "Time not set";

    /**
     * Interval presets in milliseconds. They are constant final fields, so setTimerIcon can use
     * them as switch labels.
     */
    final int shortTime = 5000;
    final int medTime = 10000;
    final int longTime = 15000;

    /**
     * Holds milliseconds despite its name. The display divides it by 1000, so the default 5000
     * shows as "5".
     */
    int countSecs = shortTime;

    /**
     * Lower and upper bounds for the stepper. They are static and not final, so the slow-motion
     * path and onPostResume rewrite them and every instance shares the change.
     */
    private static int MINIMUM = 5;
    private static int MAXIMUM = 480;
    int whiteBalisChecked = 0;
    int flashModeisChecked = 0;
    int focusModeisChecked = 0;
    int resolutionisChecked = 0;
    int cameraSoundisChecked = 0;

    /**
     * Slow-motion factor sent to the converter as the "frames" extra. It is saved in preferences
     * and limited to 2 to 10 while the slow-motion stepper is open.
     */
    int sloMoFrames = 10;
    String project = "Project01";
    String projectDir;
    String vidDir;
    String vidFile;

    int height, width, picWidth, picHeight;

    /**
     * Resolved once when the class loads. It is the root for both the image and video project
     * folders.
     */
    final static String SD_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    final static String CAMERA_PIC_DIR = "/DCIM/CCFiles/";
    final static String CAMERA_VID_DIR = "/DCIM/CCVideos/";

    /**
     * Stays -1 until findCamera finds a back-facing camera. onPostResume and the reopen paths pass
     * it to Camera.open.
     */
    int cameraId = -1;
    boolean speechOn = false;
    boolean manualVCOn = false;
    static BluetoothHelper mBluetoothHelper;
    int enabledState = 0;
    boolean listeningPaused = false;
    /**
     * Speech rate given to the text-to-speech engine. The voice commands step it by 0.2 and reset
     * it to 1.3.
     */
    float speechRate = 1.3f;
    boolean firstRun2 = true;
    Dialog helpDialog = null;
    boolean settingTime = false;
    /**
     * Posts the auto-repeat runnables for the stepper buttons. It is created when the activity is
     * constructed, so it belongs to the main thread.
     */
    private Handler repeatUpdateHandler = new Handler();

    private static final String ASSET_HELP = "Help";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // onRestoreInstanceState only calls super, so calling it here on a recreated activity adds
        // no state of its own.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            onRestoreInstanceState(savedInstanceState);
        }

        // The volume keys adjust the voice-call stream, which is the same stream speak sends its
        // utterances to.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // The engine initialises asynchronously, so language, rate and pitch can only be set
        // inside onInit. Example: speechRate 1.3 with pitch 1.1.
        talker = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // set the language to United Kingdom
                Log.e(TAG, "Talker initialized");
                talker.setLanguage(Locale.UK);

                talker.setSpeechRate(speechRate);
                talker.setPitch(1.1f);
                // If voice control was left on manually (manualVCOn comes from preferences), the
                // code waits 500 ms, then marks speech as on, shows the pressed mic icon and
                // announces "ready".
                if (manualVCOn || speechOn) {
                    Handler vcHandler = new Handler();
                    vcHandler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             Log.e(TAG, "onInit postDelay ran with ready");
                             speechOn = true;
                             speechButton.setImageResource(R.drawable.micpressed);
                             mBluetoothHelper.speak("ready");
                         }
                     }, 500);
                }
            }
        });

        // Called on the engine's thread for each utterance that has an id; speak always sets one.
        // onDone therefore posts its listening calls to the UI thread.
        talker.setOnUtteranceProgressListener(new UtteranceProgressListener()
        {


            @Override
            public void onStart(String utteranceId)
            {
                Log.e(TAG, "onUtteranceCompleted  onStart");
            }

            @Override
            public void onDone(String utteranceId)
            {
                Log.e(TAG, "onUtteranceCompleted  onDone  muting system");
                // Below API 23 this mutes each stream with setStreamMute; from API 23 on it uses
                // adjustStreamVolume with ADJUST_MUTE. Six streams are muted either way.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                    audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                    audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                    audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
                } else {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
                }
                // The muted flag tells the next speak call to unmute the same six streams before
                // it talks, so every reply is audible and every finished reply silences the device
                // again.
                muted = true;

                // With neither headset speech nor manual voice control on, recognition stays off
                // after a reply. Otherwise it restarts, so the user can answer.
                if (!speechOn && !manualVCOn ) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.e(TAG, "speak done talking stopped listening");
                            stopListening();
                        }
                    });
                } else {
                    Log.e(TAG, "speak done talking starting to listen and muting speaker: speechOn is:" + speechOn);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.e(TAG, "speak done talking starting to listen");
                            startListening();

                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId)
            {
                Log.e(TAG, "onUtteranceCompleted  onError");
            }
        });

        // Passes the launching intent to onNewIntent, so the whole UI build lives in one place.
        onNewIntent(getIntent());
    }

	 @Override
	 public void onNewIntent(Intent intent) {

         // Root folders for images and videos. A project's folder is the project name appended to
         // one of these, plus "/".
         imageDir = SD_DIR + CAMERA_PIC_DIR;
         vidDir = SD_DIR + CAMERA_VID_DIR;

         // At this point project still holds its field value, because preferences are read further
         // down in this method. mkdirs creates any missing parent folders as well.
         File dir = new File(SD_DIR + CAMERA_PIC_DIR + project + "/");
         File dir2 = new File(SD_DIR + CAMERA_VID_DIR + project + "/");
         if (!dir.isDirectory()) {
             dir.mkdirs();
         }
         if (!dir2.isDirectory()) {
             dir2.mkdirs();
         }

        // The window flags and the overlay feature are set before setContentView further down.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        mInflater = LayoutInflater.from(this);

        // The overlay is inflated without a parent and stacked over the camera preview in one
        // FrameLayout. The activity's findViewById calls below can then reach the overlay's views.
        overView = mInflater.inflate(R.layout.cameraoverlay, null);

        // The free and pro flags come from getIntent(), not from the intent parameter. They
        // control ads, the settings button, the speech button and the extras passed to other
        // screens.
        Intent intent1 = getIntent();
        isFree = intent1.getBooleanExtra("isFree", false);
        isPro = intent1.getBooleanExtra("isPro", false);
        Log.i(TAG, "isFree is: " + isFree);

        layout = new FrameLayout(this);
        picPreview = new PicPreview(this);

        layout.addView(picPreview);
        layout.addView(overView);

        setContentView(layout);

	     // Only the free mode initialises mobile ads and shows and loads the banner.
	     if (isFree) {
             MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

             AdView adView = (AdView) this.findViewById(R.id.adView);
             adView.setVisibility(View.VISIBLE);
             AdRequest adRequest = new AdRequest.Builder().build();
             adView.loadAd(adRequest);
         }

		// The custom action bar reuses a layout whose view ids differ from the field names given
		// here. Listeners attach to the fields as assigned.
		ActionBar actionBar = getActionBar();

		View mActionBarView = getLayoutInflater().inflate(R.layout.my_action_bar,
				null);

		menuButton = (ImageButton) mActionBarView.findViewById(R.id.menu_button);
		refreshgallery = (ImageView) mActionBarView.findViewById(R.id.refreshgallery);
		recorder = (ImageView) mActionBarView.findViewById(R.id.recorder);
        addfolder = (ImageView) mActionBarView.findViewById(R.id.playvideos);
        myfolders = (ImageView) mActionBarView.findViewById(R.id.move);
        camSettings = (ImageView) mActionBarView.findViewById(R.id.trash);
        currentSettings = (ImageView) mActionBarView.findViewById(R.id.share);
        info = (ImageView) mActionBarView.findViewById(R.id.selectall);
        help = (ImageView) mActionBarView.findViewById(R.id.addfolder);

		// Three action bar views are hidden. The six used on this screen are shown with their own
		// icons.
		recorder.setVisibility(View.INVISIBLE);
		refreshgallery.setVisibility(View.INVISIBLE);
        addfolder.setVisibility(View.VISIBLE);
        myfolders.setVisibility(View.VISIBLE);
        camSettings.setVisibility(View.VISIBLE);
        currentSettings.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);
        help.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.INVISIBLE);

        addfolder.setImageResource(R.drawable.addfolder);
        myfolders.setImageResource(R.drawable.selectall);
        camSettings.setImageResource(R.drawable.settings_small);
        currentSettings.setImageResource(R.drawable.current_settings);
        info.setImageResource(R.drawable.info_small);
        help.setImageResource(R.drawable.help_small);

		actionBar.setCustomView(mActionBarView);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// A fully transparent background lets the camera preview show through the action bar.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

        // Naming a new project hides the capture controls and shows the name field and OK.
        // newProject routes OK, Enter and Back to getNewProjectString or the naming cancel path.
        addfolder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isSdPresent()) {

                    newProject = true;
                    projectName.setVisibility(View.VISIBLE);
                    projectName.bringToFront();
                    projectName.setSelectAllOnFocus(true);
                    okayButton.setVisibility(View.VISIBLE);
                    takepicture.setVisibility(View.GONE);
                    startstopTimer.setVisibility(View.GONE);
                    timeKeeper.setVisibility(View.GONE);
                    timeSet.setVisibility(View.GONE);
                    speechButton.setVisibility(View.GONE);
                    player.setVisibility(View.GONE);

                } else {
                    showDialogNoSDCard();
                }
            }
        });

        // Opens ListFiles on the images root with request code 0. A picked project comes back
        // through onActivityResult and is applied in onPostResume.
        myfolders.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isSdPresent()) {

                    projectDir = imageDir;
                    Intent intent = new Intent(MelveRix.this, ListFiles.class);
                    intent.putExtra("theFilePath", projectDir);
                    intent.putExtra("videoenabled", false);
                    startActivityForResult(intent, 0);

                } else {
                    showDialogNoSDCard();
                }
            }
        });

        // The camera settings dialog is only offered outside free mode; free mode gets the
        // paid-app dialog instead.
        camSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isFree) {
                    showDialogCamSettings();
                } else {
                    showDialogPaidApp();
                }
            }
        });

        currentSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showDialogCurrentSettings();
            }
        });

        info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showDialogAbout();
            }
        });

        // Shows the pressed icon on touch. Returning false lets the click still fire, and
        // resetHelpButton puts the normal icon back.
        help.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MelveRix.this.help.setImageResource(R.drawable.help_small_depressed);

                return false;
            }

        });

        help.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showHelpFileDialog();

            }
        });

        // The overlay is part of the content view, so the activity's findViewById finds its
        // controls. The stepper, OK button and name field start hidden.
        timeKeeper = (ImageView) findViewById(R.id.settimebutton);
        timeSet = (TextView) findViewById(R.id.timeSet);
        timeSet.bringToFront();
        okayButton = (Button) findViewById(R.id.okbutton);
        okayButton.setVisibility(View.GONE);
        takepicture = (ImageView) findViewById(R.id.camera_shutter_button);
        startstopTimer = (ImageView) findViewById(R.id.startstopbutton);
        decrementTime = (Button) findViewById(R.id.button04);
        decrementTime.setVisibility(View.GONE);
        NumHolder = (Button) findViewById(R.id.button05);
        NumHolder.setVisibility(View.GONE);
        incrementTime = (Button) findViewById(R.id.button06);
        incrementTime.setVisibility(View.GONE);
        statusText = (TextView) findViewById(R.id.textView1);
        inc_decText = (TextView) findViewById(R.id.incdectext);
        inc_decText.setVisibility(View.INVISIBLE);
        projectName = (EditText) findViewById(R.id.editText1);
        projectName.setVisibility(View.GONE);
        projectName.setText(R.string.new_project_text);

        // Loads the interval, slow-motion factor, project, camera choices and voice setting before
        // the status and timer text are drawn from them.
        updateFromPreferences();

        statusText.setText(project);

        if (!isSdPresent()) {
            statusText.setText("No SD Card!");
        } else {
            statusText.setText(project);
        }

        // Example: a saved countSecs of 15000 shows "15" and sets toParse to "15". With no
        // interval set, the display shows "0".
        if (timeIsSet) {
            timeSet.setText(Integer.toString(countSecs / 1000));
            toParse = Integer.toString(countSecs / 1000);
        } else {
            timeSet.setText("0");
        }

        speechButton = (ImageView) findViewById(R.id.speechButton);
        notListening = (TextView) findViewById(R.id.notListening);
        notListening.setVisibility(View.INVISIBLE);


        // Voice control is only offered when the launch carried neither the free nor the pro flag.
        if ( isFree || isPro ) {
            speechButton.setVisibility(View.GONE);
        }

        // A tap toggles voice control through voiceControlOps; a long press shows the list of
        // voice commands.
        speechButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);

                voiceControlOps();
            }
        });

        speechButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                showHelpDialog();
                return true;
            }

        });

        projectName.setSelectAllOnFocus(true);

        // Attached while the field is still hidden, so Enter and Done work once it shows.
        projectName.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the Enter key, so the other keys still reach the text
                // field as typed input.
                boolean handled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        player.setEnabled(true);
                        getNewProjectString();
                        handled = true;
                        break;
                }
                return handled;
            }
        });
        projectName.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action commits the name the same way Enter does.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    player.setEnabled(true);
                    getNewProjectString();
                    handled = true;
                }
                return handled;
            }
        });

        // All controls are disabled while a picture is being taken. The JPEG callback re-enables
        // them because fromTakePicture is set; when no picture is taken, the tap re-enables them.
        takepicture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // capturing becomes true only once takePicture has been issued. In that case the
                // JPEG callback, not this handler, gives the controls back.
                boolean capturing = false;
                fromTakePicture = true;
                takepicture.setEnabled(false);

                if (isSdPresent()) {
                    // Muting the system stream before the capture is how the no-click setting
                    // silences the shutter. The stream is unmuted in mjpeg or below.
                    if (noClick) {
                        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                    }

                    if (mCamera != null) {

                        startstopTimer.setEnabled(false);
                        startstopTimer.setImageResource(R.drawable.timer);
                        timeKeeper.setEnabled(false);
                        timeKeeper.setImageResource(R.drawable.settings);
                        player.setEnabled(false);

                        System.gc();
                        try {
                            // A capture is only attempted while PicPreview reports its preview
                            // running. A RuntimeException from takePicture shows the bad-image
                            // dialog.
                            if (picPreview.mPreviewRunning) {
                                mCamera.takePicture(mShutterCallback,
                                        mPictureCallback, mjpeg);
                                capturing = true;
                                takepicture.setImageResource(R.drawable.shutter_pressed);
                            }
                        } catch (RuntimeException e) {
                            showDialogBadImage();
                        }
                    }
                } else {
                    showDialogNoSDCard();
                }
                if (!capturing) {
                    // No JPEG callback will come, so the stream and the controls are given back here.
                    if (noClick) {
                        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
                    }
                    fromTakePicture = false;
                    takepicture.setEnabled(true);
                    startstopTimer.setEnabled(true);
                    timeKeeper.setEnabled(true);
                    player.setEnabled(true);
                }
            }
        });

        takepicture.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Long pressing a control explains it in a one-button dialog. Returning true keeps
                // the long press from also counting as a tap.
                android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(MelveRix.this).create();
                mAlertDialog.setTitle("The Camera Shutter ");
                mAlertDialog.setMessage("Acquires a single snap shot image.");
                mAlertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                mAlertDialog.show();

                return true;
            }

        });

        startstopTimer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is flipped before it is checked. If no interval has been set, the else
                // branch flips it back, leaving the state unchanged.
                timerOn = !timerOn;

                if (timeIsSet) {

                    if (timerOn) {
                        // During a session the player, shutter and interval setup are disabled, so
                        // only this button, or Back, can end it.
                        if (isSdPresent()) {
                            player.setEnabled(false);
                            takepicture.setImageResource(R.drawable.shutter_disabled);
                            takepicture.setEnabled(false);
                            timeKeeper.setImageResource(R.drawable.settings_disabled);
                            timeKeeper.setEnabled(false);
                            startstopTimer.setImageResource(R.drawable.timer_depressed);
                            myTimer();
                        } else {
                            timerOn = false; // no countdown runs without a card
                            showDialogNoSDCard();
                        }
                    } else {
                        // Stopping restores the interval display from countSecs and cancels any
                        // pending countdown before the controls are given back.
                        timeSet.setText(Integer.toString(countSecs / 1000));

                        if (myCD != null)
                            myCD.cancel();

                        player.setEnabled(true);
                        takepicture.setImageResource(R.drawable.shutter);
                        takepicture.setEnabled(true);
                        timeKeeper.setImageResource(R.drawable.settings);
                        timeKeeper.setEnabled(true);

                        startstopTimer.setImageResource(R.drawable.timer);
                    }
                } else {
                    showDialogNoTimeSet();
                    timerOn = !timerOn;
                }
            }

            // Each round counts down countSecs milliseconds with one-second ticks. onFinish takes
            // a picture and starts the next round, so the chain goes on until timerOn is false or
            // the timer is cancelled. Example: countSecs 10000 shows seconds counting down from
            // about 9, with roughly one image every 10 s.
            public void myTimer() {
                countSecs = getSecs();
                myCD = new CountDownTimer(countSecs, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (timerOn) {
                            timeSet.setText(Integer.toString((int) (millisUntilFinished / 1000)));
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Checking timerOn again stops a round that finishes just after the user
                        // stopped the session. If the preview is not running, that round saves no
                        // image but the chain goes on.
                        if (mCamera != null && timerOn) {
                            System.gc();
                            if (mCamera != null) {
                                try {
                                    if (picPreview.mPreviewRunning) {
                                        mCamera.takePicture(mShutterCallback, mPictureCallback, mjpeg);
                                    }
                                    // The next round starts only after takePicture has returned
                                    // without error. An exception ends the chain and shows the
                                    // bad-image dialog.
                                    myTimer();
                                } catch (RuntimeException e) {
                                    showDialogBadImage();
                                }
                            }
                        }
                    }
                };
                myCD.start();
            }
        });

        // Explains the time-lapse start/stop button.
        startstopTimer.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                AlertDialog timerDialog = new AlertDialog.Builder(MelveRix.this).create();
                timerDialog.setTitle("Start/Stop Time-lapse recording ");
                timerDialog.setMessage("Starts or Stops a Time-lapse recording session.");
                timerDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                timerDialog.show();

                return true;
            }

        });


        // Each tap flips setupOn. The interval stepper opens only when no project is being named
        // and setupOn has just become true. While the stepper is open this button is hidden, so OK
        // or Back must close it.
        timeKeeper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                setupOn = !setupOn;

                if (!newProject && setupOn) {
                    takepicture.setVisibility(View.INVISIBLE);
                    startstopTimer.setVisibility(View.INVISIBLE);
                    timeKeeper.setVisibility(View.GONE);
                    timeSet.setVisibility(View.GONE);
                    speechButton.setVisibility(View.GONE);
                    player.setVisibility(View.GONE);
                    setupOpen = true;

                    // The stepper starts from the current interval in seconds. Example: countSecs
                    // 20000 puts "20" in the number holder.
                    String textSecs = Integer.toString(countSecs / 1000);
                    NumHolder.setText(textSecs);

                    inc_decText.setText("Time Between Time-lapse Images");
                    inc_decText.setVisibility(View.VISIBLE);
                    incrementTime.setVisibility(View.VISIBLE);
                    decrementTime.setVisibility(View.VISIBLE);
                    NumHolder.setVisibility(View.VISIBLE);

                    okayButton.setVisibility(View.VISIBLE);
                    takepicture.setEnabled(false);
                    startstopTimer.setEnabled(false);
                    player.setEnabled(false);
                }

            }
        });

        // Explains the interval setup button.
        timeKeeper.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                AlertDialog timerDialog = new AlertDialog.Builder(MelveRix.this).create();
                timerDialog.setTitle("The Time-lapse Timer ");
                timerDialog.setMessage("Allows you to set the time duration between images used for Time-lapse recording.");
                timerDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                timerDialog.show();

                return true;
            }

        });

        // OK serves three panels. With neither newProject nor setSloMo set it commits the
        // interval; with newProject it commits the project name; otherwise it commits the
        // slow-motion factor and starts a timed recording.
        okayButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!newProject && !setSloMo) {
                    // The holder only ever contains digits written by the stepper or by the voice
                    // path after isNumber, so parseInt can read it.
                    toParse = NumHolder.getText().toString();

                    timeSet.setText(toParse);
                    okayButton.setVisibility(View.GONE);
                    takepicture.setVisibility(View.VISIBLE);
                    startstopTimer.setVisibility(View.VISIBLE);
                    timeKeeper.setVisibility(View.VISIBLE);
                    timeSet.setVisibility(View.VISIBLE);
                    speechButton.setVisibility(View.VISIBLE);
                    player.setVisibility(View.VISIBLE);
                    setupOn = !setupOn;
                    setupOpen = false;

                    // Seconds become milliseconds. Example: "30" gives 30000, which is stored in
                    // countSecs and marks the interval as set.
                    int selectedSecs = Integer.parseInt(toParse);
                    selectedSecs = selectedSecs * 1000;

                    setSecs(selectedSecs);

                    decrementTime.setVisibility(View.GONE);
                    NumHolder.setVisibility(View.GONE);
                    incrementTime.setVisibility(View.GONE);
                    inc_decText.setVisibility(View.GONE);

                    takepicture.setEnabled(true);
                    startstopTimer.setEnabled(true);

                    timeIsSet = true;

                } else if (newProject && !setSloMo) {

                    getNewProjectString();

                } else {

                    // The stepper value becomes the frame factor sent to the converter.
                    // timedRecordVideo then records for countSecs and converts the result.
                    toParse = NumHolder.getText().toString();
                    sloMoFrames = Integer.parseInt(toParse);

                    okayButton.setVisibility(View.GONE);
                    inc_decText.setVisibility(View.GONE);
                    decrementTime.setVisibility(View.GONE);
                    NumHolder.setVisibility(View.GONE);
                    incrementTime.setVisibility(View.GONE);
                    takepicture.setVisibility(View.VISIBLE);
                    startstopTimer.setVisibility(View.VISIBLE);
                    timeKeeper.setVisibility(View.VISIBLE);
                    timeSet.setVisibility(View.VISIBLE);
                    speechButton.setVisibility(View.VISIBLE);
                    player.setVisibility(View.VISIBLE);
                    setSloMo = false;

                    timedRecordVideo();

                }

            }
        });

        // player is looked up only after the listeners above were attached. Those listeners read
        // it only when they run, by which time it has been assigned.
        player = (ImageView) findViewById(R.id.playButton);

        // Opens the file player on the current project's image folder, then finishes this screen.
        // An empty folder produces a spoken or dialog notice, and the normal icon is restored.
        player.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                player.setImageResource(R.drawable.image_library_pressed);

                if (isSdPresent()) {

                    String ImageDir = imageDir + project + "/";
                    Log.e(TAG, "ImageDir is: " + ImageDir);
                    directory = new File(ImageDir);

                    if (directory.isDirectory()) {

                        File[] files = directory.listFiles();

                        int numOfFiles = files.length;

                        if (numOfFiles == 0) {

                            // When voice control is active, the notice is spoken instead of shown
                            // as a modal dialog.
                            if (speechOn) {
                                mBluetoothHelper.speak("there are no images to play");
                            } else {
                                showDialogNoProjects();
                            }

                            player.setImageResource(R.drawable.image_library);

                        } else if (numOfFiles != 0) {

                            Intent i = new Intent(MelveRix.this, FilePlayer.class);
                            i.putExtra("theFilePath", ImageDir);
                            i.putExtra("isFree", isFree);
                            i.putExtra("fromCapture", true);
                            i.putExtra("isPro", isPro);

                            startActivity(i);

                            // This screen finishes after starting the player, so returning from
                            // the player does not come back to it.
                            finish();
                        }
                    }

                } else {
                    player.setImageResource(R.drawable.image_library);
                    showDialogNoSDCard();
                }
            }
        });

        // Explains the play button.
        player.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                AlertDialog playDialog = new AlertDialog.Builder(MelveRix.this).create();
                playDialog.setTitle("The Play Image FIles Button");
                playDialog.setMessage("Opens the File Player to view the sequence of images taken either" +
                                " manually or with the Time-lapse recorder."
                );
                playDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                playDialog.show();

                return true;
            }

        });

        // A tap steps the stepper down by one within MINIMUM.
        decrementTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                decrement();
            }
        });
        // A long press starts the auto-repeat loop. The touch listener below ends it on ACTION_UP
        // by clearing the flag.
        decrementTime.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                autoDecrement = true;
                repeatUpdateHandler.post(new RepetitiveUpdater());

                return false;
            }
        });
        // Returns false so the button's own click and long-press handling still runs.
        decrementTime.setOnTouchListener(new Button.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP) && autoDecrement) {
                    autoDecrement = false;
                }
                return false;
            }
        });

        // A tap steps the stepper up by one within MAXIMUM.
        incrementTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                increment();
            }
        });
        // Same auto-repeat as for decrement, using the autoIncrement flag.
        incrementTime.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                autoIncrement = true;
                repeatUpdateHandler.post(new RepetitiveUpdater());

                return false;
            }
        });
        // Lifting the finger clears autoIncrement, so the next RepetitiveUpdater run stops
        // posting.
        incrementTime.setOnTouchListener(new Button.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP) && autoIncrement) {
                    autoIncrement = false;
                }
                return false;
            }
        });


    }

    /**
     * Each run steps once and posts a fresh copy of itself with no delay. Stepping therefore
     * repeats as fast as the main looper runs it until the flag is cleared. Example: holding +
     * from 5 climbs toward 480 and then stays there, while the loop keeps posting.
     */
    private class RepetitiveUpdater implements Runnable {
        private static final long REPEAT_DELAY = 0L;

        @Override
        public void run() {
            if (autoIncrement) {
                increment();
                repeatUpdateHandler.postDelayed(new RepetitiveUpdater(), REPEAT_DELAY);
            } else if (autoDecrement) {
                decrement();
                repeatUpdateHandler.postDelayed(new RepetitiveUpdater(), REPEAT_DELAY);
            }
        }
    }

    /**
     * Returns true for the camera and Back keys, so the system does not act on them; every other
     * key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;
        switch (keyCode) {

            case KeyEvent.KEYCODE_CAMERA:

                showDialogNoCamButton();

                break;

            case KeyEvent.KEYCODE_BACK:

                // Pressing Back while a time-lapse is running asks for confirmation instead of
                // leaving.
                if (timerOn && !setSloMo) {
                    showDialogStopTimer();

                } else if (timerOn && setSloMo) {

                    // With the slow-motion stepper open while timerOn is set, Back keeps the
                    // entered factor, closes the stepper and gives the controls back without
                    // starting a recording.
                    timerOn = !timerOn;
                    toParse = NumHolder.getText().toString();
                    sloMoFrames = Integer.parseInt(toParse);

                    okayButton.setVisibility(View.GONE);
                    inc_decText.setVisibility(View.GONE);
                    decrementTime.setVisibility(View.GONE);
                    NumHolder.setVisibility(View.GONE);
                    incrementTime.setVisibility(View.GONE);
                    takepicture.setVisibility(View.VISIBLE);
                    startstopTimer.setVisibility(View.VISIBLE);
                    timeKeeper.setVisibility(View.VISIBLE);
                    timeSet.setVisibility(View.VISIBLE);

                    setSloMo = false;
                    takepicture.setImageResource(R.drawable.shutter);
                    takepicture.setEnabled(true);
                    timeKeeper.setImageResource(R.drawable.settings);
                    timeKeeper.setEnabled(true);
                    startstopTimer.setImageResource(R.drawable.timer);
                    startstopTimer.setEnabled(true);
                    movieRecorded = true;
                    player.setEnabled(true);

                    handled = true;

                } else {
                    // Tracking the first key-down event means the matching key-up arrives as
                    // tracked, and onKeyUp turns it into onBackPressed.
                    if (event.getRepeatCount() == 0) {
                        event.startTracking();
                    } else {
                        // a held back key is treated like the camera key
                        showDialogNoCamButton();
                    }
                }

                break;

            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Only a tracked Back release that was not cancelled runs onBackPressed; everything else goes
     * to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackPressed();
            handled = true;
        }

        else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Runs on every resume. It reloads preferences and creates a new headset helper and Bluetooth
     * proxy each time; onPause stops, unregisters and clears them.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        updateFromPreferences();

        Log.e(TAG, "onResume speechOn is:  " + speechOn);
        Log.e(TAG, "onResume manualVCOn is:  " + manualVCOn);

        player.setImageResource(R.drawable.image_library);

        // mBluetoothHelper is static and is replaced here each time. speak and the headset
        // callbacks all go through this instance.
        mBluetoothHelper = new BluetoothHelper(this);
        mBluetoothHelper.start();

        bluetooth = new Honeycomb();
        bluetooth.setContext(this);

        // A failure to get the proxy is only logged, and resuming goes on without it.
        try {
            bluetooth.obtainProxy();
        } catch (Exception exception) {
            Log.e(TAG, "exception: " + exception);
        }

        IntentFilter filter = new IntentFilter("android.intent.action.ALL_APPS");
        registerReceiver(((Honeycomb) bluetooth), filter);

        // When manual voice control is saved as on, all streams are muted and the speech button is
        // clicked after 700 ms. With manualVCOn already true, voiceControlOps turns speech on
        // without the spoken announcement.
        if (manualVCOn) {
            Handler handler = new Handler();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
            }
            muted = true;
            Log.e(TAG, "onPostResume manualVCOn is true, muted system");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    speechButton.performClick();

                }
            }, 700);
        }

        // Keeps the three capture controls above the other overlay views.
        timeKeeper.bringToFront();
        takepicture.bringToFront();
        startstopTimer.bringToFront();

        findCamera();
    }

	/**
	 * Keeps the index of the first back-facing camera. If none is found, cameraId keeps its
	 * previous value, which is -1 the first time. onPostResume reads the result from the field.
	 */
	private int findCamera() {
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	/**
	 * Shows any result dialog flagged by onActivityResult, then opens the camera and starts its
	 * preview. A picture-size setting the camera rejects is only logged.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();

        try {
            if (mShowDialogGood) {
                mShowDialogGood = false;
                showDialogVideoRecorded();
            }

     /* checks if a bad Video has been created and shows the bad video dialog */
            if (mShowDialogBad) {
                mShowDialogBad = false;
                showDialogBadMovie();
            }
        } catch (IllegalStateException illegalState) {
            illegalState.printStackTrace();
        }

        try {
            // A failed open leaves mCamera null, and the preview setup below is skipped.
            mCamera = Camera.open(cameraId);

        } catch (RuntimeException e) {
            Log.e(TAG, "RuntimeException " + e);
        }

        if (mCamera != null) {

            picPreview.setCamera(mCamera, false, imageDir + project);

            Camera.Parameters p = mCamera.getParameters();

            // Applies the saved size, 1600x1200 by default or the size picked in setPictureSize.
            p.setPictureSize(picWidth, picHeight);

            try {
                mCamera.setParameters(p);
            } catch (RuntimeException rte) {
                Log.e(TAG, "RuntimeException " + rte);
            }
            try {
                mCamera.setPreviewDisplay(picPreview.mHolder);
                mCamera.startPreview();

            } catch (IOException ioException) {
                Log.e(TAG, "IOException " + ioException);
            } catch (RuntimeException runtimeException) {
                Log.e(TAG, "RuntimeException " + runtimeException);
                // A failure to start the preview shows the no-camera dialog.
                showDialogNoCamera();
            }
        }

        // A project picked in ListFiles becomes current only here, after the activity has resumed.
        if (sizeNotZero) {
            project = projectHolder;
            sizeNotZero = false;
        }

        // Resets per-visit state: the video flag, the interval display and zoomMaxed.
        camVideo = false;
        timeSet.setText(Integer.toString(countSecs / 1000));
        // Restores the time-lapse stepper's bounds of 5 to 480 s after the slo-mo factor range
        // narrowed them to 2 to 10.
        MINIMUM = 5;
        MAXIMUM = 480;
        zoomMaxed = false;
        statusText.setText(project);
    }

    /**
     * Gives up the camera, voice and Bluetooth resources, unmutes the streams, ends any time-lapse
     * session and saves preferences.
     */
    @Override
	protected void onPause() {
		super.onPause();

        // Clears the preview's camera reference before stopping and releasing the camera, so the
        // preview no longer uses it. mCamera is set to null for onPostResume.
        if (mCamera != null) {
            picPreview.setCamera(null, false, imageDir + project);
            mCamera.stopPreview();
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }

        // The teardown shares one try, so the first exception skips the remaining steps and only
        // logs.
        try {
            stopListening();
            speechOn = false;
            mBluetoothHelper.stop();
            unregisterReceiver((Honeycomb) bluetooth);
            bluetooth.releaseProxy();
            bluetooth = null;
        } catch (Exception e) {
            Log.e(TAG, "bluetooth.releaseProxy Exception is: " + e);
        }

        Log.e(TAG, "onPause System un-muted");
        // Undoes the muting done for speech, again split at API 23, and clears the muted flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
            audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
        } else {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
        }

        muted = false;

        // Ends the Bluetooth audio link if the headset is carrying it, before the helper reference
        // is dropped.
        if (mBluetoothHelper.isOnHeadsetSco()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        mBluetoothHelper = null;

        if (talker != null) {
            talker.stop();
        }

        // An active time-lapse ends on pause: the flag is cleared, the countdown cancelled and the
        // controls and interval text restored.
        if (timerOn) {

                timerOn = false;
                timeKeeper.setImageResource(R.drawable.settings);
                timeKeeper.setEnabled(true);
                takepicture.setImageResource(R.drawable.shutter);
                takepicture.setEnabled(true);

                timeSet.setText(toParse);

                if (myCD != null)
                    myCD.cancel();

                player.setEnabled(true);

        }

        takepicture.setEnabled(true);
        takepicture.setClickable(true);
        player.setEnabled(true);

        // Writes the current settings so updateFromPreferences can restore them on the next resume
        // or launch.
        saveMyPreferences();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the text-to-speech engine created in onCreate.
        talker.shutdown();
    }

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs right after the framework saves state, so the fragment manager's saved-state mark
		// is reset before any later dialog fragment show.
		invokeFragmentManagerNoteStateNotSaved();
	}

    /**
     * From API 11, walks up the superclasses to the one whose simple name is "Activity", reads its
     * private mFragments field and calls noteStateNotSaved on the object it holds. Any reflection
     * failure, such as a missing field or method, is caught and logged.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class cls = getClass();
                do {
                    cls = cls.getSuperclass();
                } while (!"Activity".equals(cls.getSimpleName()));
                Field fragmentMgrField = cls.getDeclaredField("mFragments");
                fragmentMgrField.setAccessible(true);

                Object fragmentMgr = fragmentMgrField.get(this);
                cls = fragmentMgr.getClass();

                Method noteStateNotSavedMethod = cls.getDeclaredMethod("noteStateNotSaved");
                noteStateNotSavedMethod.invoke(fragmentMgr);
                Log.d("DLOutState", "Successful call for noteStateNotSaved!!!");
            } catch (Exception ex) {
                Log.e("DLOutState", "Exception on worka FM.noteStateNotSaved", ex);
            }
        }
    }

    /**
     * Receives the JPEG from takePicture for both single and timed shots. It saves the image when
     * there is room, re-enables the controls after a single shot and restarts the preview,
     * reopening the camera when needed.
     */
    PictureCallback mjpeg = new PictureCallback() {

        public void onPictureTaken(final byte[] data,
                                   final Camera camera) {
            mCamera = camera;
            tempData = data;

            if (noClick) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
            }
            if (tempData != null) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Free bytes are available blocks times block size. Example: 1,000,000 blocks of
                // 4096 bytes is about 4.1 GB.
                double sdCardSize = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize());
                double dataSize = tempData.length;

                // only save when there is room for at least twice the image size
                if (sdCardSize > (2 * dataSize) && data != null) {
                    // Writing the file runs on a separate thread so the UI thread is not blocked.
                    // The thread reads tempData when it runs.
                    Thread t = new Thread("runSaveImage") {
                        public void run() {
                            runSaveImage(tempData, project);
                        }
                    };
                    t.start();

                } else {
                    showDialogMemFull();
                }
            }
            // Only a tap on the shutter sets fromTakePicture. A timed capture leaves the controls
            // disabled for the running session.
            if (fromTakePicture) {

                takepicture.setImageResource(R.drawable.shutter);
                takepicture.setEnabled(true);
                takepicture.setClickable(true);
                fromTakePicture = false;
                startstopTimer.setImageResource(R.drawable.timer);
                startstopTimer.setEnabled(true);
                timeKeeper.setImageResource(R.drawable.settings);
                timeKeeper.setEnabled(true);
                player.setEnabled(true);

            }
            // takePicture stops the preview, so the preview is restarted here when PicPreview
            // reports it running.
            if (mCamera != null) {
                try {
                    if (picPreview.mPreviewRunning) {
                        mCamera.startPreview();
                    }
                } catch (RuntimeException e) {
                    showDialogNoCamera();
                }
            } else {
                // If the camera reference is gone, it is reopened and attached to the preview. An
                // IOException tries one more full open before the camera I/O dialog is shown.
                try {
                    mCamera = Camera.open(cameraId);
                } catch (RuntimeException e) {
                    Log.e(TAG, "RuntimeException " + e);
                    showDialogNoCamera();
                }
                picPreview.setCamera(mCamera, false, imageDir + project);
                try {
                    mCamera.setPreviewDisplay(picPreview.mHolder);

                } catch (IOException ioException) {
                    Log.e(TAG, "camera.reconnect IOException ", ioException);
                    try {
                        mCamera = Camera.open(cameraId);
                        picPreview.setCamera(mCamera, false, imageDir + project);
                        mCamera.setPreviewDisplay(picPreview.mHolder);
                        if (picPreview.mPreviewRunning) {
                            mCamera.startPreview();
                        }
                    } catch (IOException ioException1) {
                        Log.e(TAG, "IOException " + ioException1);
                        showDialogCamIO();

                    } catch (RuntimeException runtimeException) {
                        Log.e(TAG, "RuntimeException " + runtimeException);
                        showDialogNoCamera();
                    }

                }
                if (picPreview.mPreviewRunning) {
                    mCamera.startPreview();
                }
            }

        }
    };

    /**
     * Supplied so takePicture has a shutter callback; it does nothing.
     */
    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {

        public void onShutter() {

        }
    };

    /**
     * The raw-picture callback also does nothing. Only the JPEG callback handles data.
     */
    PictureCallback mPictureCallback = new PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

    /**
     * Each dialog helper below creates its fragment and shows it with the support fragment manager
     * under the tag "dialog".
     */
    public void showDialogStopTimer() {
        DialogFragment newFragment = StopTimerDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogMemFull() {
        DialogFragment newFragment = MemFullDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogPaidApp() {
        DialogFragment newFragment = PaidAppDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Collects the interval, project, free space, picture size and the white balance, flash and
     * focus values, and passes them to the current-settings dialog.
     */
    public void showDialogCurrentSettings() {
        int timerSecs;

        timerSecs = getSecs();
        // The interval is shown in whole seconds; 15000 ms becomes 15.
        timerSecs = timerSecs / 1000;

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free space is divided by 2 to the power 30 and shown with two decimals. Example:
        // 8,589,934,592 bytes gives "8.00".
        double gigaAvailable = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize() / (double) 1073741824;
        sdSizeFree = String.format("%.2f", gigaAvailable);

        try {
            // With no open camera, the size fields and the three mode strings keep the values they
            // already had, from preferences or from an earlier call.
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();

                setWidth = parameters.getPictureSize().width;
                setHeight = parameters.getPictureSize().height;

                // A null list of supported values means the camera lacks that control, so "not
                // supported" is shown instead of its value.
                if (parameters.getSupportedWhiteBalance() != null) {
                    myWB = parameters.getWhiteBalance();
                } else {
                    myWB = "not supported";
                }

                if (parameters.getSupportedFlashModes() != null) {
                    myFlash = parameters.getFlashMode();
                } else {
                    myFlash = "not supported";
                }

                if (parameters.getSupportedFocusModes() != null) {
                    myFocus = parameters.getFocusMode();
                } else {
                    myFocus = "not supported";
                }
            }
        } catch (RuntimeException e) {
            myWB = "not found";
            myFlash = "not found";
            myFocus = "not found";
        }

        DialogFragment newFragment = CurrentSettingsDialog.newInstance(timerSecs, project, sdSizeFree, setWidth,
                setHeight, myWB, myFlash, myFocus, noClick);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Reads the bundled help text and shows it in a dialog. A failed read shows an empty dialog.
     */
    public void showHelpFileDialog() {
        String message = readHelp().toString();
        DialogFragment newFragment = HelpReadMeFileDialog.newInstance(message);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }
    /**
     * Reads the asset named by ASSET_HELP line by line and appends a newline to each. Any
     * IOException gives "", and the reader is closed in every case.
     */
    private CharSequence readHelp() {

        BufferedReader in = null;
        try {
            final Context context = this.getApplicationContext();
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_HELP)));
            final StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder;
        } catch (IOException e) {
            return "";
        } finally {
            closeStream(in);
        }
    }

    /**
     * Closes the stream if there is one, and ignores errors while closing so they cannot replace
     * the result.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    /**
     * Puts the normal help icon back after the pressed one set on touch.
     */
    public void resetHelpButton() {
        help.setImageResource(R.drawable.help_small);
    }

    public void showDialogCamIO() {
        DialogFragment newFragment = CamIODialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogNoCamera() {
        DialogFragment newFragment = NoCameraDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }
    public void showDialogNoCamButton() {
        DialogFragment newFragment = NoCamButtonDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }
    /**
     * Shows the name held in vidFile, which is the last path segment kept in onActivityResult or
     * the value set by the recording calls.
     */
    public void showDialogVideoRecorded() {
        DialogFragment newFragment = VideoRecordedDialog.newInstance(vidFile);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }


    public void showDialogSloMoVideoInterrupted() {
        DialogFragment newFragment = SloMoVideoInterDialog.newInstance(vidFile);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Cannot be cancelled, so it must be closed through its own buttons.
     */
    public void showDialogNoProjects() {
        DialogFragment newFragment = NoProjectsDialog.newInstance();
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogBadChars() {
        DialogFragment newFragment = BadCharsDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogBadMovie() {
        DialogFragment newFragment = BadMovieDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogBadImage() {
        DialogFragment newFragment = BadImageDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogNoSDCard() {
        DialogFragment newFragment = NoSDCardDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogNoTimeSet() {
        DialogFragment newFragment = NoTimeSetDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Shows the current year as a four-digit string and the app's versionName in the about dialog.
     */
    @SuppressLint("SimpleDateFormat")
    public void showDialogAbout() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String timeStamp = sdf.format(now);

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Name not found " + e.getMessage());
        }
        // Reads versionName from the package information; the catch above only logs a lookup
        // failure.
        String version = packageInfo.versionName;

        DialogFragment newFragment = AboutDialog.newInstance(version, timeStamp);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void showDialogCamSettings() {
        DialogFragment newFragment = CameraSettingsDialog.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Opens the white-balance picker with the last chosen index marked.
     */
    public void showWhiteBalanceDialog() {
        DialogFragment newFragment = WhiteBalanceDialog.newInstance(whiteBalisChecked);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Stores the choice even without a camera. With a camera, 0 to 4 select auto, incandescent,
     * daylight, fluorescent and cloudy daylight; other values change nothing. A rejected parameter
     * is ignored.
     */
    public void setWB(int item) {
        whiteBalisChecked = item;
        try {

            if (mCamera != null) {

                if (item == 0) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    mCamera.setParameters(parameters);
                }
                if (item == 1) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters
                            .setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
                    mCamera.setParameters(parameters);
                }
                if (item == 2) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters
                            .setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
                    mCamera.setParameters(parameters);
                }
                if (item == 3) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters
                            .setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                    mCamera.setParameters(parameters);
                }
                if (item == 4) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters
                            .setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
                    mCamera.setParameters(parameters);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Opens the flash picker with the last choice marked.
     */
    public void showFlashModeDialog() {
        DialogFragment newFragment = FlashModeDialog.newInstance(flashModeisChecked);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 0, 1 and 2 select auto, on and off. The index is kept for the next picker, and parameter
     * errors are ignored.
     */
    public void setFlashMode(int item) {
        flashModeisChecked = item;
        try {
            if (mCamera != null) {

                if (item == 0) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    mCamera.setParameters(parameters);
                }
                if (item == 1) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters
                            .setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    mCamera.setParameters(parameters);
                }
                if (item == 2) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters
                            .setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Opens the focus picker with the last choice marked.
     */
    public void showFocusModeDialog() {
        DialogFragment newFragment = FocusModeDialog.newInstance(focusModeisChecked);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 0 selects auto focus and 1 selects infinity. Any other index is only stored.
     */
    public void setFocusMode(int item) {
        focusModeisChecked = item;
        try {
            if (mCamera != null) {


                if (item == 0) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    mCamera.setParameters(parameters);
                }
                if (item == 1) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters
                            .setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                    mCamera.setParameters(parameters);
                }

            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Lists the camera's supported sizes as "WxH" strings and marks the one in use. If none
     * matches, the previous mark stays. Nothing is shown without an open camera.
     */
    public void showImageResDialog() {
        if (mCamera != null) {
            Camera.Parameters cameraParameters = mCamera.getParameters();
            List<Camera.Size> listSupportedPictureSizes = cameraParameters.getSupportedPictureSizes();
            String[] listStrSupportedPictureSizes = new String[listSupportedPictureSizes.size()];

            Camera.Size currentSize = cameraParameters.getPictureSize();

            for (int i = 0; i < listSupportedPictureSizes.size(); i++) {
                if (currentSize.width == listSupportedPictureSizes.get(i).width && currentSize.height == listSupportedPictureSizes.get(i).height) {
                    resolutionisChecked = i;
                }
                String strSize = String.valueOf(listSupportedPictureSizes.get(i).width) + "x" + String.valueOf(listSupportedPictureSizes.get(i).height);
                listStrSupportedPictureSizes[i] = strSize;
            }

            DialogFragment newFragment = ImageResolutionDialog.newInstance(resolutionisChecked, listStrSupportedPictureSizes);
            newFragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Splits the chosen string at "x". Example: "1600x1200" gives width 1600 and height 1200,
     * which are saved on pause and applied again in onPostResume.
     */
    public void setPictureSize(String[] listStrSupportedPictureSizes, int item) {

        resolutionisChecked = item;

        Object selectedItem = listStrSupportedPictureSizes[item];
        String[] arrayString = selectedItem.toString().split("x");

        picWidth = Integer.parseInt(arrayString[0]);
        picHeight = Integer.parseInt(arrayString[1]);

        try {
            if (mCamera != null) {

                Camera.Parameters cameraParameters = mCamera.getParameters();
                cameraParameters.setPictureSize(picWidth, picHeight);
                mCamera.setParameters(cameraParameters);

            }

        } catch (RuntimeException e) {
        }
    }

    /**
     * Opens the camera-sound picker with the last choice marked.
     */
    public void showCameraSoundDialog() {
        DialogFragment newFragment = CameraSoundDialog.newInstance(cameraSoundisChecked);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Records the chosen sound option and shows the warning dialog for it.
     */
    public void showSoundWarningDialog(int item) {
        cameraSoundisChecked = item;
        DialogFragment newFragment = SoundWaringDialog.newInstance(cameraSoundisChecked);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The dialog reports the option index and whether the shutter click should be silenced;
     * noClick controls the muting around each capture.
     */
    public void setClick(int item, boolean toClick) {
        cameraSoundisChecked = item;

        noClick = toClick;
    }

    /**
     * Runs on the save thread started by mjpeg and hands the bytes and project name to SaveImage.
     */
    public void runSaveImage(byte[] data, String project) {
        SaveImage saveImage = new SaveImage();
        saveImage.SaveTheImage(this, data, project);
    }


    /**
     * Steps down by one only while the value is above MINIMUM. Example: with the interval bounds,
     * 6 becomes 5 and then 5 stays 5.
     */
    public void decrement() {

        String toParse = NumHolder.getText().toString();
        int value = Integer.parseInt(toParse);
        if (value > MINIMUM) {
            value = value - 1;
            NumHolder.setText(String.valueOf(value));
        }
    }


    /**
     * Steps up by one only while the value is below MAXIMUM. Example: with the slow-motion bounds
     * 2 to 10, 10 stays 10.
     */
    public void increment() {
        String toParse = NumHolder.getText().toString();
        int value = Integer.parseInt(toParse);
        if (value < MAXIMUM) {
            value = value + 1;
            NumHolder.setText(String.valueOf(value));
        }
    }


    /**
     * Takes milliseconds. The OK path passes seconds times 1000.
     */
    public void setSecs (int selectedSecs) {
        countSecs = selectedSecs;
    }

    public int getSecs() {

        return countSecs;
    }

    /**
     * Checks the typed name. On success it becomes the current project, its image and video
     * folders are made and the capture controls return. It returns the project, which is unchanged
     * when the name is rejected.
     */
    private String getNewProjectString() {
        newProjectStr = projectName.getText();
        if(timeIsSet) {
            timeSet.setText(toParse); }
        // Accepts one or more ASCII letters or digits and nothing else. Example: "Trip2" passes,
        // while "Trip 2" and an empty field fail.
        Boolean testString = newProjectStr.toString().matches("^[a-zA-Z0-9]+$");
        // A rejected name clears the field and keeps newProject set, so the user stays in the
        // naming panel.
        if(!testString) {
            showDialogBadChars();
            projectName.setText("");
            projectName.requestFocus();
            projectName.setSelectAllOnFocus(true);
            newProject = true;

        } else {
        projectName.setVisibility(View.GONE);
        projectName.setText(R.string.new_project_text);
        project = newProjectStr.toString();
        statusText.setText(project);
        okayButton.setVisibility(View.GONE);
        takepicture.setVisibility(View.VISIBLE);
        startstopTimer.setVisibility(View.VISIBLE);
        timeKeeper.setVisibility(View.VISIBLE);
        timeSet.setVisibility(View.VISIBLE);
        speechButton.setVisibility(View.VISIBLE);
        player.setVisibility(View.VISIBLE);
        newProject = false;
        setupOpen = false;

            File dir = new File(SD_DIR + CAMERA_PIC_DIR + project + "/");
            File dir2 = new File(SD_DIR + CAMERA_VID_DIR + project + "/");

            // mkdir only makes the last folder level, so it relies on the DCIM parent folders
            // already made in onNewIntent.
            dir.mkdir();
            dir2.mkdir();

        // Hides the soft keyboard that was opened for the name field.
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(projectName.getWindowToken(), 0);

        }
            return project;
    }

    /**
     * Launches the media player for the given video file of the current project.
     */
    private void startVideoPlayer(String file) {
        // Builds the full path from the project's video folder and a file name. The request code
        // 10 result is handled in onActivityResult.
        String ImageDir = vidDir + project + "/" + file;

        Intent i = new Intent(this, MediaPlayer.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.putExtra("theFilePath", ImageDir);
        i.putExtra("fromCCS", false);
        i.putExtra("isFree",	isFree);
        i.putExtra("isPro",	isPro);

        startActivityForResult(i, 10);
    }

    /**
     * Only flags or stores results here; the visible work happens in onPostResume, which runs
     * after this callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            // Keeps the picked project in projectHolder and shows its name at once. The project
            // itself is switched in onPostResume.
            projectHolder = data.getExtras().getString("clickedProject");
            statusText.setText(projectHolder);
            sizeNotZero = true;

        } else if(requestCode==10 && resultCode==Activity.RESULT_OK)	{

        } else if(requestCode==10 && resultCode!=Activity.RESULT_OK)	{
            // A failed player run flags the bad-movie dialog.
            mShowDialogBad = true;

        } else if(requestCode==23 && resultCode==RESULT_OK)	{
            // The converter returns a full path, and only its last segment is kept. Example:
            // ".../CCVideos/P1/clip.mp4" becomes "clip.mp4".
            vidFile = data.getExtras().getString("theFilePath");
            String[] temp = vidFile.split("/");
            int index=temp.length;
            Log.i(TAG, "onPrepareDialog VIDEO_RECORDED index " + index);
            vidFile = temp[index-1];
            mShowDialogGood = true;

        } else if(requestCode==23 && resultCode!=RESULT_OK)	{
            mShowDialogBad = true;
        }
    }

    /**
     * Each key has a default used on first run: a 5000 ms interval, 10 frames, interval marked as
     * set, "Project01", voice control off, auto camera modes and 1600x1200.
     */
    private void updateFromPreferences() {
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        countSecs = prefs.getInt("settime", 5000);
        sloMoFrames = prefs.getInt("sloMoFrames", 10);
        // The key "sloMoTime" holds timeIsSet, and saveMyPreferences writes the same key.
        timeIsSet = prefs.getBoolean("sloMoTime", true);
        project = prefs.getString("project", "Project01");
        manualVCOn = prefs.getBoolean("manualVCOn", false);

        if(project==null) { project = "Project01"; }

        myWB=prefs.getString("whitebal", "auto");
        myFlash=prefs.getString("camflash", "auto");
        myFocus=prefs.getString("camfocus", "auto");

        picWidth=prefs.getInt("picWidth", 1600);
        picHeight=prefs.getInt("picHeight", 1200);
    }

    /**
     * Mirrors updateFromPreferences key for key. commit writes synchronously before onPause
     * returns.
     */
    private void saveMyPreferences() {
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = prefs.edit();

        mEditor.putInt("settime", countSecs);
        mEditor.putInt("sloMoFrames", sloMoFrames);
        mEditor.putBoolean("sloMoTime", timeIsSet);
        // With no card mounted, the saved project falls back to "Project01" instead of the current
        // name.
        if(!isSdPresent()) {
            mEditor.putString("project", "Project01");
        } else {
            mEditor.putString("project", project);
        }

        mEditor.putString("whitebal", myWB);
        mEditor.putString("camflash", myFlash);
        mEditor.putString("camfocus", myFocus);

        mEditor.putInt("picWidth", picWidth);
        mEditor.putInt("picHeight", picHeight);
        mEditor.putBoolean("manualVCOn", manualVCOn);

        mEditor.commit();
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED. Every capture, browse and naming path
     * checks it first.
     */
    public static boolean isSdPresent() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Consumes every trackball event so none reaches the views.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {

        return true;
    }

    /**
     * Back closes the open panel first: naming a project, or the interval stepper. With neither
     * open, it removes zero-length files from the video project folders and finishes with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed()
    {

        if (menuOpen) {
            closeOptionsMenu();
            menuOpen = false;
        }

        if (newProject && !setupOpen) {

            // Leaving the naming panel keeps the old project and puts the interval text back.
            timeSet.setText(toParse);
                projectName.setVisibility(View.GONE);
                projectName.setText(R.string.new_project_text);
                projectName.setSelectAllOnFocus(false);
                okayButton.setVisibility(View.GONE);
                takepicture.setVisibility(View.VISIBLE);
                startstopTimer.setVisibility(View.VISIBLE);
                timeKeeper.setVisibility(View.VISIBLE);
                timeSet.setVisibility(View.VISIBLE);
                speechButton.setVisibility(View.VISIBLE);
                player.setVisibility(View.VISIBLE);
                statusText.setText(project);
                newProject = false;


        } else if (setupOpen && !newProject) {

            timeSet.setText(toParse);
            decrementTime.setVisibility(View.GONE);
            NumHolder.setVisibility(View.GONE);
            incrementTime.setVisibility(View.GONE);
            okayButton.setVisibility(View.GONE);
            inc_decText.setVisibility(View.GONE);
            takepicture.setVisibility(View.VISIBLE);
            startstopTimer.setVisibility(View.VISIBLE);
            timeKeeper.setVisibility(View.VISIBLE);
            timeSet.setVisibility(View.VISIBLE);
            speechButton.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
            movieRecorded = true;

            setupOn = false;
            setupOpen = false;

        } else {

            // Walks each project folder under the video root and deletes files of length 0.
            // Example: an empty file left by a stopped recording is removed, while a 2 MB video
            // stays.
            File directory = new File(vidDir);

            if (directory.isDirectory()) {

                File[] dirfiles = directory.listFiles();

                for (File thisFile : dirfiles) {

                    if (thisFile.isDirectory()) {
                        File[] files = thisFile.listFiles();

                        int numOfFiles = files.length;

                        if (numOfFiles != 0) {
                            for (File theseFiles : files) {

                                if (theseFiles.length() == 0) {
                                    theseFiles.delete();
                                }
                            }
                        }
                    }

                }
            }

            // Hands the launching intent back with RESULT_OK before finishing.
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);

            finish();

        }
    }

    /**
     * Records with the camera passed in. The preview is stopped before PicPreview starts
     * recording, and the shutter stays enabled so it can act as a stop control.
     */
    public void recordVideo(Camera mCamera) {
        vidFile = picPreview.getMovieFilename();
        mCamera.stopPreview();
        picPreview.startRec(mCamera);
        recordingMovie = true;
        timeKeeper.setEnabled(false);
        timeKeeper.setImageResource(R.drawable.timer);
        takepicture.setImageResource(R.drawable.shutter_pressed);
        takepicture.setEnabled(true);
    }

    /**
     * Opens the stepper for the slow-motion factor, from 2 to 10, starting at the saved
     * sloMoFrames. OK then calls timedRecordVideo; onPostResume restores the interval bounds.
     */
    public void recordTimedVideo() {
        vidFile = picPreview.getMovieFilename();
        MINIMUM = 2;
        MAXIMUM = 10;

        setSloMo = true;
        recordingTimedVideo = true;

        takepicture.setVisibility(View.INVISIBLE);
        startstopTimer.setVisibility(View.INVISIBLE);
        timeKeeper.setVisibility(View.GONE);
        timeSet.setVisibility(View.GONE);
        inc_decText.setText("Enter Slo-Mo Processing Factor");
        inc_decText.setVisibility(View.VISIBLE);
        okayButton.setVisibility(View.VISIBLE);

        decrementTime.setVisibility(View.VISIBLE);
        NumHolder.setVisibility(View.VISIBLE);
        incrementTime.setVisibility(View.VISIBLE);

        String textSecs = Integer.toString(sloMoFrames);
        NumHolder.setText(textSecs);

        startstopTimer.setImageResource(R.drawable.timer);
    }

    /**
     * Records for countSecs milliseconds, showing the remaining seconds. When the timer finishes,
     * it stops the recording and, for a slow-motion session, starts conversion.
     */
    public void timedRecordVideo() {
        countSecs = getSecs();

        if (mCamera!= null) {
            mCamera.stopPreview();
            picPreview.startRec(mCamera);
        } else {
            showDialogNoCamera();
        }
        // recordingMovie is set even when no camera was available. It also keeps
        // processVoiceCommands from restarting listening while a recording runs.
        recordingMovie = true;

        myCD = new CountDownTimer(countSecs, 1000) {

            public void onTick(long millisUntilFinished) {
                timeSet.setText(Integer.toString((int) (millisUntilFinished / 1000)));
            }

            public void onFinish() {

                vidFile=picPreview.stopRec(mCamera);

                if (recordingTimedVideo) {
                    convert2slomo();
                }

                startstopTimer.setImageResource(R.drawable.timer);

            }
        };
        myCD.start();

    }

    /**
     * Sends the recorded file, the factor, the account flags and a frame count to the converter
     * with request code 23.
     */
    public void convert2slomo() {
        countSecs = getSecs();
        int numFrames;

        // The frame count is the recording length in seconds times 26. Example: 10000 ms gives
        // 260.
        numFrames = (countSecs / 1000) * 26;

        String vidName = picPreview.getMovieFullFilename();
        // If PicPreview returns no file name, no conversion is started.
        if(vidName != null) {
            Intent i = new Intent(this, ConverttoSlowMotion.class);
            i.putExtra("theFilePath", vidName);
            i.putExtra("frames", sloMoFrames);
            i.putExtra("isFree", isFree);
            i.putExtra("isPro", isPro);
            i.putExtra("numFrames", numFrames);

            startActivityForResult(i, 23);
        }
    }

    /**
     * Stops recording, reclaims the camera and restarts the preview, reopening the camera if
     * needed, then gives the controls back and reports the result.
     */
    public void stopRecordVideo() {

        vidFile=picPreview.stopRec(mCamera);

        // A timed slow-motion run also cancels its countdown and clears both recording flags here.
        if (recordingTimedVideo) {
            timeSet.setText(Integer.toString(countSecs / 1000));
            if (myCD != null)
                myCD.cancel();
            timerOn=!timerOn;
            recordingMovie = false;
            recordingTimedVideo = false;
        }
        try {
            // reconnect reclaims the camera after recording. An IOException falls back to a full
            // reopen, and each failure shows its own dialog.
            mCamera.reconnect();
            picPreview.setCamera(mCamera, false, imageDir + project);
            if (picPreview.mPreviewRunning) {
                mCamera.startPreview();
            }
        } catch (IOException ioException) {
            Log.e(TAG, "camera.reconnect IOException ", ioException);
            try {
                mCamera = Camera.open(cameraId);
                picPreview.setCamera(mCamera, false, imageDir + project);
                mCamera.setPreviewDisplay(picPreview.mHolder);
                if (picPreview.mPreviewRunning) {
                    mCamera.startPreview();
                }
            } catch (IOException ioException1) {
                Log.e(TAG, "IOException " + ioException1);
                showDialogCamIO();
            } catch (RuntimeException runtimeException) {
                Log.e(TAG, "RuntimeException " + runtimeException);
                showDialogNoCamera();
            }
        } catch (RuntimeException runtimeException) {
            Log.e(TAG, "RuntimeException " + runtimeException);
            showDialogNoCamera();
        }

        takepicture.setEnabled(true);
        takepicture.setImageResource(R.drawable.shutter);
        timeKeeper.setEnabled(true);
        timeKeeper.setImageResource(R.drawable.settings);
        startstopTimer.setEnabled(true);
        startstopTimer.setImageResource(R.drawable.timer);
        movieRecorded = true;
        player.setEnabled(true);

        // The recorded dialog shows when recordingMovie is still set. A timed run cleared it
        // above, so stopping one here shows the interrupted dialog.
        if(recordingMovie) {
            showDialogVideoRecorded();
        } else {
            showDialogSloMoVideoInterrupted();
        }

        timerOn = !timerOn;
        recordingTimedVideo = false;
        recordingMovie = false;

    }

    /**
     * Reacts to headset and Bluetooth audio events from BluetoothHeadsetUtils, and owns speak, the
     * single path for spoken replies.
     */
    private class BluetoothHelper extends BluetoothHeadsetUtils {

        public BluetoothHelper(Context context) {
            super(context);

            Log.e(TAG, "BluetoothHelper");

        }

        /**
         * Losing the Bluetooth audio link turns speech off and says so, unless voice control was
         * switched on manually.
         */
        @Override
        public void onScoAudioDisconnected() {

            Log.e(TAG, "onScoAudioDisconnected");
            if (!manualVCOn) {
                speechOn = false;
                speechButton.setImageResource(R.drawable.mic);
                mBluetoothHelper.speak("voice control off");
            }
        }

        /**
         * Once headset audio is up, recognition is attached to this activity and the streams are
         * muted until the next reply.
         */
        @Override
        public void onScoAudioConnected() {
            Log.e(TAG, "onScoAudioConnected");
            Log.e(TAG, "Should start speech recognition here if not already started");
            VoiceRecognitionListener.getInstance().setListener(MelveRix.this.context, MelveRix.this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
            }

            Log.e(TAG, "onScoAudioConnected, muting system");

            muted = true;
        }

        @Override
        public void onHeadsetDisconnected() {
            Log.e(TAG, "onHeadsetDisconnected  ran, manualVCOn is: " + manualVCOn + " speechOn is:" + speechOn);
            if (!manualVCOn && speechOn) {
                mBluetoothHelper.speak("voice control off");
                speechOn = false;
                speechButton.setImageResource(R.drawable.mic);

                speechButton.setEnabled(true);
            }
        }

        /**
         * A connected headset turns speech on and routes audio over Bluetooth SCO.
         */
        @Override
        public void onHeadsetConnected() {
            Log.e(TAG, "onHeadsetConnected");
            Log.e(TAG, "Should Start speech here");

            mBluetoothHelper.speak("voice control on");
            speechOn = true;
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
            speechButton.setImageResource(R.drawable.micpressed);
            firstRun2 = false;

        }

        /**
         * Stops listening first, so the recogniser does not hear the reply. Muted streams are
         * unmuted, and the text is queued on the voice-call stream with an utterance id, so onDone
         * runs when the reply ends.
         */
        public void speak(String text) {
            Log.e(TAG, "speak speechOn is: " + speechOn + " text is: " + text + " muted is: " + muted);

            stopListening();
            if (muted) {
                Log.e(TAG, "speak System un-muted, speech output is: " + text);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                    audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    audioManager.setStreamMute(AudioManager.STREAM_RING, false);
                    audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                    audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
                } else {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
                }
                muted = false;
            }
            HashMap<String, String> myHashRender = new HashMap<String, String>();
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SpeechID");
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
            // QUEUE_ADD keeps consecutive calls in order.
            talker.speak(text , TextToSpeech.QUEUE_ADD, myHashRender);
        }
    }

    /**
     * Registering with a null receiver returns the last battery broadcast without listening for
     * new ones.
     */
    public float getBatteryLevel() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the level is unavailable.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        // Level divided by scale, as a percent. Example: level 45 and scale 100 give 45.0.
        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Shows the voice commands in a list dialog with the app icon. The full-width and full-height
     * window attributes are applied after show.
     */
    public void showHelpDialog() {

        String[] theCommands = new String[] {"----- Time Lapse Image commands -----",
                "\tSnap - Take a single image.",
                "\tStart - Start time-lapse recording.",
                "\tStop - Stops time-lapse recording session.",
                "\tChange Timer or Set Timer - Sets how many seconds between images.",
                "\tPlay - Play your newly recorded time-lapse files in File Player.",
                "----- Video and Slo-mo commands -----",
                "\tStart - Start video recording.",
                "\tRecord  - Start video recording (alternative to 'Start').",
                "\tStop - Stops video recording.",
                "\tSet Timer or Change Timer - Change the length of time used to record a video. \n \t- Short = 10 seconds \n\t- Medium = 20 seconds  \n \t- Long = 30 seconds \n\t- Continuous = 5 minutes",
                "\tSlo-Mo - Sets # of frames then starts a timed Slo-Mo recording",
                "\tPlay - Play your newly recorded video file in Media Player.",
                "\tDelete Video - Delete the last video that you recorded.",
                "----- Other useful commands -----",
                "\tStop Listening - Pause voice command input.",
                "\tStart Listening - Restore voice command input.",
                "\tWhat Time is it - Get the current time.",
                "\tGet Battery Status - Get the device's current battery level.",
                "\tVoice Control Off - Turn Off Controlled Capture Voice Control.",
                "\tExit - Exit the current camera application.",
                "\tSpeak Slower - Slow down the rate of speech.",
                "\tSpeak Faster - Slow down the rate of speech.",
                "\tSpeak Normal - Set speech speed to factory setting.",
                "\tHelp - Open or Close this info panel. \n\t- Scroll Down - scrolls info panel down. \n\t- Scroll Up - scrolls info panel up.",
                "\tClose Help - Close this info panel",};

        List<String> items = new ArrayList<String>(Arrays.asList(theCommands)) ;

        View view = (View) getLayoutInflater().inflate(R.layout.help_list, null);

        helpListView = (ListView) view.findViewById(R.id.custom_list);

        helpArrayAdapter clad=new helpArrayAdapter(this, items);

        helpListView.setAdapter(clad);

        helpDialog = new Dialog(this);
        helpDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        helpDialog.setContentView(view);
        helpDialog.setTitle("Voice Control Command List");
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(helpDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        helpDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.ccslogo);

        helpDialog.show();

        helpDialog.getWindow().setAttributes(lp);
    }
    /**
     * Maps an interval in milliseconds to a short label. Example: 5000 gives "5" and 300000 gives
     * "5M"; any other value leaves the label unchanged.
     */
    public void  setTimerIcon(Long setpoint) {
        int theSetpoint = setpoint.intValue();
        switch(theSetpoint) {

            case shortTime:
                timerSetting.setText("5");
                break;

            case medTime:
                timerSetting.setText("10");
                break;

            case longTime:
                timerSetting.setText("15");
                break;

            case 5 * 60000:
                timerSetting.setText("5M");
                break;

        }
    }

    /**
     * Toggles voice control. Headset audio decides the mode: through the headset, SCO is started
     * or stopped and manual mode is cleared; without it, manualVCOn records the manual mode. The
     * on and off announcements are skipped when manual mode is already in that state.
     */
    public void voiceControlOps() {
        Log.e(TAG, "voiceControlOps ran speechOn is " + speechOn);
        // Attaches this activity to the shared recognition listener before the state changes, so
        // recognised phrases reach processVoiceCommands.
        VoiceRecognitionListener.getInstance().setListener(context, this);
        if (!speechOn) {
            Log.e(TAG, "voiceControlOps Speech is OFF turning ON, mBluetoothHelper.isOnHeadsetSco() is " + mBluetoothHelper.isOnHeadsetSco());
            if (mBluetoothHelper.isOnHeadsetSco()) {
                speechOn = true;
                manualVCOn = false;
                mBluetoothHelper.speak("voice control on");
                speechButton.setImageResource(R.drawable.micpressed);
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
            } else {
                // Without a headset the announcement is spoken only when manual mode was off. A
                // resume that restores manual mode therefore turns speech on silently.
                speechOn = true;
                if (!manualVCOn) {
                    mBluetoothHelper.speak("voice control on");
                    manualVCOn = true;
                }
                firstRun2 = false;
                speechButton.setImageResource(R.drawable.micpressed);
            }
        } else {
            Log.e(TAG, "voiceControlOps speech is ON turning OFF, mBluetoothHelper.isOnHeadsetSco() is " + mBluetoothHelper.isOnHeadsetSco());
            if (mBluetoothHelper.isOnHeadsetSco()) {
                speechOn = false;
                manualVCOn = false;
                mBluetoothHelper.speak("voice control off");
                speechButton.setImageResource(R.drawable.mic);
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            } else {
                speechOn = false;
                if (manualVCOn) {
                    mBluetoothHelper.speak("voice control off");
                }
                manualVCOn = false;
                speechButton.setImageResource(R.drawable.mic);
            }
        }
    }

    /**
     * Draws each voice-command line into a recycled or newly inflated row. The command_table
     * layout must contain a TextView with the id android.R.id.text1.
     */
    public class helpArrayAdapter extends ArrayAdapter<String> {

        public helpArrayAdapter(Context context, List<String> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final String theString = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.command_table, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(android.R.id.text1);

            tvName.setText(theString);

            // Both branches set the same dark grey background.
            if (position % 2 == 1) {
                tvName.setBackgroundColor(Color.DKGRAY);
            } else {
                tvName.setBackgroundColor(Color.DKGRAY);
            }

            return convertView;
        }
    }

    /**
     * Puts the speech rate back to 1.3 and confirms aloud.
     */
    private void resetSpeech() {
        speechRate = 1.3f;
        talker.setSpeechRate(speechRate);
        mBluetoothHelper.speak("speech rate reset");
    }

    /**
     * Raises the rate by 0.2, so 1.3 becomes 1.5 after one request. The new rate is set before the
     * confirmation, so the confirmation uses it.
     */
    private void voiceRateUp() {
        speechRate += 0.2f;
        talker.setSpeechRate(speechRate);
        mBluetoothHelper.speak("speech rate adjusted");
    }

    /**
     * Lowers the rate by 0.2, so 1.3 becomes 1.1 after one request.
     */
    private void voiceRateDown() {
        speechRate -= 0.2f;
        talker.setSpeechRate(speechRate);
        mBluetoothHelper.speak("speech rate adjusted");
    }

    /**
     * True only when the whole string parses as a decimal int. Example: "12" passes, while
     * "twelve", "12 seconds" and "" fail.
     */
    private boolean isNumber(String word) {

        boolean isNumber = false;

        try {
            Integer.parseInt(word);
            isNumber = true;
        }

        catch (NumberFormatException e) {
        }

        return isNumber;
    }

    /**
     * Checks each recognised phrase, lower-cased, in the order written. The first match acts and
     * ends the loop. Because matching uses contains, longer phrases are tested before the shorter
     * ones they include, such as "stop listening" before "stop".
     */
    @Override
    public void processVoiceCommands(String...voiceCommands)
    {
        // Listening stops while a command is handled, and restarts at the end unless a recording
        // is running.
        stopListening();
        boolean wasProcessed = false;

        Log.e(TAG, "processVoiceCommands stopListening");

        for ( String command : voiceCommands ){
            Log.e(TAG, "videoCapture voice command is: " +  command);

            // The pause and resume commands work even while paused. Resuming hides the
            // not-listening notice.
            if (command.toLowerCase().contains("stop listening")) {
                mBluetoothHelper.speak("listening paused");
                listeningPaused= true;
                notListening.setVisibility(View.VISIBLE);
                wasProcessed = true;
                break;
            }
            if (command.toLowerCase().contains("start listening")) {
                mBluetoothHelper.speak("listening started");
                listeningPaused= false;
                notListening.setVisibility(View.INVISIBLE);
                wasProcessed = true;
                break;
            }
            // While listening is paused, every other command is ignored.
            if (!listeningPaused) {

                if (command.toLowerCase().contains("speak slower")) {
                    mBluetoothHelper.speak("adjusting");
                    voiceRateDown();
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("speak faster")) {
                    mBluetoothHelper.speak("adjusting");
                    voiceRateUp();
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("speak normal")) {
                    mBluetoothHelper.speak("adjusting");
                    resetSpeech();
                    wasProcessed = true;
                    break;
                }

                // The following checks speak a fixed reply and take no camera action.
                if (command.toLowerCase().contains("well done")) {
                    mBluetoothHelper.speak(" I due aim too please");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("thank you") || command.toLowerCase().contains("thanks")) {
                    mBluetoothHelper.speak("you are most certainly welcome");
                    wasProcessed = true;
                    break;
                }
                // Announces the change, then taps the speech button so voiceControlOps turns voice
                // control off.
                if (command.toLowerCase().contains("voice control off") || command.toLowerCase().contains("shut up")) {
                    mBluetoothHelper.speak("turning voice control Off");
                    speechButton.performClick();
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("mother f*****")) {
                    mBluetoothHelper.speak("Ouch, my headset is burning");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("f***")) {
                    mBluetoothHelper.speak("please, do not throw your camera in the water");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("son of a b****")) {
                    mBluetoothHelper.speak("did you remember to focus?");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("really")) {
                    mBluetoothHelper.speak("would I lie to you?");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("god dammit")) {
                    mBluetoothHelper.speak("doze your camera have a hole in it?");
                    wasProcessed = true;
                    break;
                }
                // Tested after the longer phrase that contains the same word, so each gets its own
                // reply.
                if (command.toLowerCase().contains("dammit")) {
                    mBluetoothHelper.speak("even professionals miss that shott");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("crap")) {
                    mBluetoothHelper.speak("did you step in something?");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("shit")) {
                    mBluetoothHelper.speak("indeed, that was a smelly one");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("go baby") || command.toLowerCase().contains("yeah baby")) {
                    mBluetoothHelper.speak("nice image there Mate");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("oh yeah")) {
                    mBluetoothHelper.speak("great image, there's a cold one waiting for you, at home");
                    wasProcessed = true;
                    break;
                }
                // Taps the shutter button, so the spoken capture runs the same checks and control
                // changes as a touch.
                if (command.toLowerCase().contains("snap")) {
                    takepicture.performClick();
                    mBluetoothHelper.speak("image taken");
                    wasProcessed = true;
                    break;
                }

                // Any phrase containing "start" or "record" lands here. The button is tapped only
                // when no session is running, but the started message is spoken either way.
                if (command.toLowerCase().contains("start") || command.toLowerCase().contains("record")) {

                    if (!timerOn) {
                        startstopTimer.performClick();
                    }
                    mBluetoothHelper.speak("time lapse recording started");
                    wasProcessed = true;
                    break;
                }

                // Taps the button only when a session is running, so saying stop when idle does
                // not start one.
                if (command.toLowerCase().contains("stop")) {

                    if (timerOn) {
                        startstopTimer.performClick();
                    }
                    mBluetoothHelper.speak("time lapse recording stopped");
                    wasProcessed = true;
                    break;
                }

                // Opens the file player through the play button; an empty folder gives a spoken
                // notice because speech is on.
                if (command.toLowerCase().contains("play")) {
                    mBluetoothHelper.speak("playing time lapse");
                    player.performClick();
                    settingTime = false;
                    wasProcessed = true;
                    break;
                }

                // Opens the interval stepper and sets settingTime, so the next recognised phrase
                // is read as the number of seconds.
                if (command.toLowerCase().contains("change timer") || command.toLowerCase().contains("set timer")) {
                    timeKeeper.performClick();
                    mBluetoothHelper.speak("set timer too");
                    settingTime = true;
                    wasProcessed = true;
                    break;
                }

                // While settingTime is set, the next phrase that reaches this point is used for
                // the interval. A number fills the holder and OK commits it, so "30" gives 30000
                // ms. Anything else closes the stepper with the value already there.
                if (settingTime) {

                    if (isNumber(command)) {
                        mBluetoothHelper.speak("time lapse set at " + command + "seconds between frames");
                        NumHolder.setText(command);
                        okayButton.performClick();
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    } else {
                        mBluetoothHelper.speak("I did not understand your setting");
                        okayButton.performClick();
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                }

                if (command.toLowerCase().contains("what time is it")) {

                    String date;
                    String theTime;

                    // A 12-hour time with two spaces before the marker. Example: "03:07  PM".
                    DateFormat df = new SimpleDateFormat("hh:mm  a", Locale.US);
                     date = df.format(Calendar.getInstance().getTime());
                     theTime = date;
                    Log.e(TAG, "time = " + theTime);
                    // One utterance: each one's end mutes the voice stream and listens again.
                    mBluetoothHelper.speak("the time is " + theTime);
                    wasProcessed = true;
                    break;
                }

                if (command.toLowerCase().contains("get battery status")) {

                    int level;
                    float levelF;

                    levelF = getBatteryLevel();
                    // The percentage is truncated to a whole number, so 87.5 is spoken as 87.
                    level = (int) levelF;

                    Log.e(TAG, "get battery status level is: " + level);
                    mBluetoothHelper.speak("battery level is " + Integer.toString(level) + "percent");
                    wasProcessed = true;
                    break;
                }

                // Speaks the goodbye, then finishes after 2000 ms so the reply has time to play.
                if (command.toLowerCase().contains("shutdown") || command.toLowerCase().contains("shut down") ||
                        command.toLowerCase().contains("exit ") || command.toLowerCase().contains("exit")
                        || command.toLowerCase().contains("exit")) {
                    mBluetoothHelper.speak("exiting time lapse");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            finish();
                        }
                    }, 2000);
                    wasProcessed = true;
                    break;
                }
            }
        }

        // The did-not-understand reply is spoken only over a Bluetooth headset.
        if (!wasProcessed && !listeningPaused) {
            if(mBluetoothHelper.isOnHeadsetSco()) {
                mBluetoothHelper.speak("I am sorry, I did not understand your request");
            }
        }

        // Listening resumes after each batch except during a recording; speak's utterance listener
        // also restarts it when a reply ends.
        if(!recordingMovie) {
            startListening();
        }
    }

}
