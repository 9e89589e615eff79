/*
 * Runs the camera screen that records MP4 video from a CameraGLView, optionally turns a timed take
 * into slow motion, and can be driven by touch or by spoken commands through a Bluetooth headset
 * or the phone microphone. A capture press or voice command creates a MediaMuxerWrapper with video
 * and audio encoders. One of four CountDownTimers, chosen by videoTime, later stops it and stores
 * the output path in vidFile; for slow-motion takes resetVideoButton then hands that file to
 * ConverttoSlowMotion. Spoken replies go through BluetoothHelper.speak, which unmutes the audio
 * streams and queues text-to-speech; the utterance listener mutes them again and resumes
 * listening. Timer length, project folder and voice-control mode are saved to default shared
 * preferences in onPause and reloaded in onResume and onNewIntent, and most other state is plain
 * boolean fields shared by click handlers, voice commands and lifecycle callbacks.
 */
package melverix.com.ccvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MelveRix.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import melverix.com.ccvideo.dialogs.AboutDialog;
import melverix.com.ccvideo.dialogs.BadCharsDialog;
import melverix.com.ccvideo.dialogs.BadMovieDialog;
import melverix.com.ccvideo.dialogs.CameraSettingsDialog;
import melverix.com.ccvideo.dialogs.CurrentSettingsDialog2;
import melverix.com.ccvideo.dialogs.HelpReadMeFileDialog;
import melverix.com.ccvideo.dialogs.NoSDCardDialog;
import melverix.com.ccvideo.dialogs.PaidAppDialog;
import melverix.com.ccvideo.dialogs.VideoRecordedDialog;
import melverix.com.ccvideo.encoders.CameraGLView;
import melverix.com.ccvideo.encoders.MediaAudioEncoder;
import melverix.com.ccvideo.encoders.MediaEncoder;
import melverix.com.ccvideo.encoders.MediaMuxerWrapper;
import melverix.com.ccvideo.encoders.MediaVideoEncoder;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Extends ListeningActivity, which supplies startListening, stopListening and the
 * processVoiceCommands hook overridden below. Every spoken reply is wrapped by these calls: speak
 * stops listening first, and the utterance-done callback starts it again, so the recognizer is not
 * running while the device is talking.
 */
public class VideoCapture2 extends ListeningActivity {
    private final static String TAG = "VideoCapture2";
    /**
     * Application context stored in onNewIntent. voiceControlOps and the SCO-connected callback
     * pass it to VoiceRecognitionListener, so neither of them may run before onNewIntent has set
     * it.
     */
    Context context;

    // Permissions Info
    private static final int REQUEST_PERMISSIONS = 1;

    // for screensize
    static int screenWidth = 1280;
    static int screenHeight = 800;

    /**
     * Computed once when the class loads; every folder path in this class is this root plus one of
     * the relative DCIM paths below plus the project name.
     */
    static final String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Relative folder for videos. vidDir is this folder under SD_DIR, set in onNewIntent, and
     * vidFile holds the full path of the last finished recording, written by stopRecording or by a
     * successful slow-motion result in onActivityResult.
     */
    static final String CAMERA_VID_DIR = "/DCIM/CCVideos/";
    String vidDir;
    String vidFile;

    /**
     * Companion per-project folder created next to the video folder in onNewIntent and
     * getNewProjectString; this class only creates it and never writes files into it.
     */
    static final String CAMERA_PIC_DIR = "/DCIM/CCFiles/";

    /**
     * Path of the current or most recent recording. It comes from the "theFilePath" extra, is
     * replaced by startRecording, and is cleared by deleteLastVideo; the "delete video" command
     * refuses to act when it is null or equals "intro".
     */
    String fileName;
    /**
     * Free space text built by showDialogCurrentSettings, with two decimals in gigabytes.
     */
    String sdSizeFree;
    /**
     * Copy of vidDir sent to ListFiles when the folders button is pressed.
     */
    String projectDir;
    /**
     * Name of the asset file that readHelp loads for the help dialog.
     */
    private final static String ASSET_HELP = "Help";

    // for Video Recording
    private MediaMuxerWrapper mMuxer;
    /**
     * Camera preview that also supplies the frames for recording; its getVideoWidth and
     * getVideoHeight decide the encoder size, and setVideoSize adjusts its layout and recording
     * size.
     */
    private CameraGLView mCameraView;
    AudioManager audioManager;
    Canvas canvas;

    // Controls for video and slo_mo recording
    private ImageButton menuButton;
    /**
     * Control views bound in onNewIntent, some from the custom action bar and some from the main
     * layout. Many handlers swap their visibility between the normal recording controls and the
     * number picker or project-name editor.
     */
    ImageView info, help, refreshgallery, addFolder, myfolders, camSettings, currentSettings, recorder, captureButton, timerButton, sloMoButton, playButton, speechButton;
    TextView timerSetting, sloMoTime, statusText, notListening;
    LinearLayout lowerLeftControlsLayout, rightControlsLayout;

    // variables for recording video of dynamic aspect
    int setWidth, setHeight;


    // Timer code
    final int shortTime = 5000;
    /**
     * Together with shortTime these are the videoTime values that select videoCountDownShort, Med
     * or Long. The continuous option is the literal 300000, five minutes, and uses
     * videoCountDownCont.
     */
    final int medTime = 10000;
    final int longTime = 15000;

    /**
     * Five-second recording timer. It is started 500 ms after a capture press or slow-motion start
     * when videoTime is 5000, ticks once a second, and ends the take in onFinish. The medium, long
     * and continuous timers below follow the same steps with a different total length.
     */
    private CountDownTimer videoCountDownShort = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(TAG, "videoCountDown is at: " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // stopRecording reads the output path into vidFile, which resetVideoButton later
            // hands to the slow-motion conversion.
            stopRecording();
            Log.i(TAG, "timedRecordVideo onFinish shortTime vidFile: " + vidFile);
            // The spoken notice is only given while voice control is on; otherwise the take ends
            // silently.
            if (speechOn) {
                mBluetoothHelper.speak("video recorded");
            }
            // The reset waits 700 ms after the stop and the queued notice. resetVideoButton may
            // restart listening and, for a slow-motion take, launch the conversion activity, so it
            // runs after the stop has set vidFile.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetVideoButton();
                }
            }, 700);
        }
    };

    /**
     * Ten-second timer used when videoTime is 10000 (the medium choice); its onFinish repeats the
     * short timer's stop, notice and delayed reset.
     */
    private CountDownTimer videoCountDownMed = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(TAG, "videoCountDown is at: " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            stopRecording();
            Log.i(TAG, "timedRecordVideo onFinish medTime vidFile: " + vidFile);
            if (speechOn) {
                mBluetoothHelper.speak("video recorded");
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetVideoButton();
                }
            }, 700);
        }
    };

    /**
     * Fifteen-second timer used when videoTime is 15000 (the long choice), with the same finishing
     * steps as the shorter timers.
     */
    private CountDownTimer videoCountDownLong = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(TAG, "videoCountDown is at: " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            stopRecording();
            Log.i(TAG, "timedRecordVideo onFinish longTime vidFile: " + vidFile);
            if (speechOn) {
                mBluetoothHelper.speak("video recorded");
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetVideoButton();
                }
            }, 700);
        }
    };

    /**
     * Five-minute timer, 300000 ms, used for the continuous choice. timedRecordVideo refuses this
     * length for slow motion, so only plain recordings use it.
     */
    private CountDownTimer videoCountDownCont = new CountDownTimer(300000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.e(TAG, "videoCountDown is at: " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            stopRecording();
            if (speechOn) {
                mBluetoothHelper.speak("video recorded");
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetVideoButton();
                }
            }, 700);
        }
    };

    // options for dialogs of timer or project folder names
    String toParse = "Time not set";
    /**
     * Shared number picker: decrementTime and incrementTime step the number shown on NumHolder,
     * and okayButton confirms. The same okay button also confirms a new project name, so its click
     * handler picks a branch from newProject and setSloMo.
     */
    Button decrementTime, NumHolder, incrementTime, okayButton;
    TextView inc_decText;
    /**
     * Current project, used as the subfolder name under both DCIM folders. It is replaced from
     * preferences, from a validated new name in getNewProjectString, or from a ListFiles pick
     * applied in onPostResume.
     */
    String project = "Project01";
    /**
     * Raw editor text read by getNewProjectString before it is checked for letters and digits
     * only.
     */
    Editable newProjectStr;
    EditText projectName;
    /**
     * Project picked in ListFiles, held here by onActivityResult until onPostResume copies it into
     * project after onResume has reloaded preferences.
     */
    String projectHolder;

    // boolean flags
    boolean recordingMovie, speechOn = false, newVideo = false, muted = false, firstItem = true, secondItem = false, thirdItem = false, forthItem = false,
            fifthItem = true, sixthItem = false, noShowDialog = false, timerSet = true, timeIsSet = false,
            voiceShape = false, setupOpen = false, setupOn = false, deleteVideo = false,
            firstRun2 = true, settingTime = false, setSloMoTime = false, listeningPaused = false,
            manualVCOn = false, autoPlaybackOn = false, recordingTimedVideo = false,
            mShowDialogGood = false, mShowDialogBad = false;

    // Help dialog controls
    Dialog helpDialog = null;
    /**
     * List inside the help dialog; the "scroll down" and "scroll up" voice commands move it while
     * helpIsShowing is true.
     */
    ListView helpListView;
    boolean helpIsShowing = false;
    /**
     * Running scroll offset for the "scroll down" voice command; it is reset to 0 each time the
     * help panel is opened by voice.
     */
    int position = 0;

    // video timer length in mills
    long videoTime = 10000;
    // variable for holding Slo_Mo countdown time in milliseconds
    int countSecs = 5000;
    /**
     * Frame multiple for slow motion, sent to ConverttoSlowMotion as "frames". It is set from the
     * picker when okay is pressed in slow-motion mode, or from a spoken number.
     */
    int sloMoFrames = 10;
    /**
     * Text name of the timer choice ("short", "medium", "long" or "cont"), always set together
     * with videoTime.
     */
    String duration = "";
    /**
     * Recording size used for the preview aspect in setVideoSize and passed to the slow-motion
     * conversion; only setVideoResolution changes it from 1280x720.
     */
    int videoWidth = 1280;
    int videoHeight = 720;


    /**
     * Android builds the activity through this empty constructor; all real setup happens in
     * onCreate and onNewIntent.
     */
    public VideoCapture2() {
    }

    //Permissions
    private void requestMultiplePermissions() {
        // Collects only the storage, camera and microphone permissions not yet granted and asks
        // for them in one request, so the user sees a single system prompt. The answer arrives in
        // onRequestPermissionsResult under REQUEST_PERMISSIONS.
        Log.e(TAG, "Asking for multiple permissions");

        String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String cameraPermission = Manifest.permission.CAMERA;
        String micPermission = Manifest.permission.RECORD_AUDIO;
        List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(storagePermission);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(cameraPermission);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(micPermission);
        }
        // When all three are already granted no request is made and no result callback follows.
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, REQUEST_PERMISSIONS);
            Log.e(TAG, "Asking for all permissions");
        } else {
            // We already have permission, so handle as normal
            Log.e(TAG, "All permissions asked for are granted");
        }
    }

    // other class variables
    boolean isConnected = false;
    /**
     * True while the project-name editor is open; it stops the slow-motion button from opening the
     * picker and changes what okay and back do.
     */
    boolean newProject = false;
    /**
     * Flipped on every slow-motion button press; while true, okay takes the branch that reads a
     * frame multiple and starts a timed recording.
     */
    boolean setSloMo = false;
    /**
     * Version flags from the launching intent: isFree shows ads and swaps camera settings for the
     * paid-app dialog, and either flag hides the voice-control button.
     */
    boolean isFree = false, isPro = false;
    /**
     * Text-to-speech engine created in onCreate and shut down in onDestroy; speak, resetSpeech and
     * the rate methods all use it.
     */
    TextToSpeech talker;
    /**
     * Starting speech rate; resetSpeech restores 1.3 and each faster or slower command moves it by
     * 0.2.
     */
    float speechRate = (float) 1.3;
    /**
     * Set when ListFiles returns a project, and cleared in onPostResume once that project has been
     * applied.
     */
    boolean sizeNotZero = false;
    /**
     * Only logged by the speech button handler.
     */
    int enabledState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and features are set before any content view; the content is set later by
        // onNewIntent, which onCreate calls at its end.
        super.onCreate(savedInstanceState);

        // translucent window format
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // full screen window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // request the action bar
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);

        // overlay the action bar on top of the content
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        if (savedInstanceState != null) // Activity is being restored
            onRestoreInstanceState(savedInstanceState);

        // Makes the volume keys adjust the voice-call stream, the same stream speak sends its
        // text-to-speech to.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Engine start-up is asynchronous; onInit sets UK English, the current speechRate and a
        // pitch of 1.1. When voice control was already wanted, it turns speech on after 500 ms,
        // shows the pressed mic icon and says "ready".
        talker = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
                Log.e(TAG, "Talker initialized");
                talker.setLanguage(Locale.UK);
                talker.setSpeechRate(speechRate);
                talker.setPitch((float) 1.1);
                // if manual voice control or speech is on, turn speech on and announce ready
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

        // Called by the engine around each queued utterance. onDone mutes all six streams and then
        // either stops or restarts listening, which closes the loop started by speak: unmute,
        // talk, mute, listen. These callbacks run off the main thread, which is why the listening
        // calls are posted with runOnUiThread.
        talker.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                Log.e(TAG, "onUtteranceCompleted  onDone  muting system");
                // mute the system to eliminate squealing
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
                    audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                    audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                } else {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
                }
                //Note that this will switch all stream types to the same muted state

                muted = true;
                // With neither headset voice control nor manual voice control on, listening ends
                // after the utterance; otherwise the recognizer is restarted so the next command
                // can be heard.
                if (!speechOn && !manualVCOn) {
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
            public void onError(String utteranceId) {
                Log.e(TAG, "onUtteranceCompleted  onError");
            }

            @Override
            public void onStart(String utteranceId) {
                Log.e(TAG, "onUtteranceCompleted  onStart");
            }
        });
        // The launching intent is passed to onNewIntent directly, so the first screen build and
        // any later intents go through the same setup code.
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown releases the engine for good; onPause only stops the current utterance.
        talker.shutdown();
    }

    /**
     * Static so the static whatSpeak can reach it. It is created in onResume and set to null in
     * onPause, so timer callbacks, the TTS start-up and whatSpeak only work between those two
     * calls.
     */
    static BluetoothHelper mBluetoothHelper;
    /**
     * Holds the Honeycomb instance created in onResume; it is registered as a receiver there and
     * unregistered and released in onPause.
     */
    Bluetooth bluetooth;

    @SuppressLint("InflateParams")
    @Override
    public void onNewIntent(Intent intent) {

        // Video root for this screen; startRecording appends the project name to it.
        vidDir = SD_DIR + CAMERA_VID_DIR;

        // Both project folders are created for whatever project holds at this point, which on the
        // first call is the field default because preferences are read later in this method.
        // mkdirs also creates missing parents such as DCIM/CCVideos.
        File dir = new File(SD_DIR + CAMERA_PIC_DIR + project + "/");
        File dir2 = new File(SD_DIR + CAMERA_VID_DIR + project + "/");

        // make sure directory exists; if not, make it!
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        if (!dir2.isDirectory()) {
            dir2.mkdirs();
        }
        context = getApplicationContext();

        // newVideo and firstRun2 default to their current values, so an intent without these
        // extras leaves them unchanged; the version flags default to false.
        newVideo = intent.getBooleanExtra("newVideo", newVideo);
        firstRun2 = intent.getBooleanExtra("firstRun2", firstRun2);
        fileName = intent.getStringExtra("theFilePath");
        isFree = intent.getBooleanExtra("isFree", false);
        isPro = intent.getBooleanExtra("isPro", false);

        Log.i(TAG, "isFree is: " + isFree);

        // The whole layout is replaced on every call, so every lookup and listener below is done
        // again for the new view objects.
        setContentView(R.layout.main);

        // Only the free version shows and loads the banner ad.
        if (isFree) {
            // Init SDK
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID"); /*APP ID ADMOB*/
            // Look up the AdView as a resource and load a request
            AdView adView = (AdView) this.findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Get a custom action bar
        ActionBar actionBar = getActionBar();
        // Inflate the custom action bar view
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; the action bar supplies its layout once setCustomView is
        // called below.
        @SuppressLint("InflateParams") View mActionBarView = inflater.inflate(R.layout.my_action_bar, null);

        // The ids belong to a shared action-bar layout; which role each field plays is fixed by
        // these lookups, not by the id names (camSettings, for example, is bound to
        // R.id.playvideos).
        menuButton = (ImageButton) mActionBarView.findViewById(R.id.menu_button);

        refreshgallery = (ImageView) mActionBarView.findViewById(R.id.refreshgallery);
        recorder = (ImageView) mActionBarView.findViewById(R.id.recorder);
        camSettings = (ImageView) mActionBarView.findViewById(R.id.playvideos);
        addFolder = (ImageView) mActionBarView.findViewById(R.id.move);
        myfolders = (ImageView) mActionBarView.findViewById(R.id.trash);
        currentSettings = (ImageView) mActionBarView.findViewById(R.id.share);
        info = (ImageView) mActionBarView.findViewById(R.id.selectall);
        help = (ImageView) mActionBarView.findViewById(R.id.addfolder);

        // Icons this screen does not use are hidden, and the rest get icons that match the role
        // chosen above.
        menuButton.setVisibility(View.INVISIBLE);
        refreshgallery.setVisibility(View.INVISIBLE);
        recorder.setVisibility(View.INVISIBLE);

        addFolder.setImageResource(R.drawable.addfolder);
        myfolders.setImageResource(R.drawable.selectall);
        camSettings.setImageResource(R.drawable.settings_small);
        currentSettings.setImageResource(R.drawable.current_settings);
        info.setImageResource(R.drawable.info_small);
        help.setImageResource(R.drawable.help_small);

        addFolder.setVisibility(View.VISIBLE);
        myfolders.setVisibility(View.VISIBLE);
        camSettings.setVisibility(View.GONE);
        currentSettings.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);
        help.setVisibility(View.VISIBLE);

        // Show the custom action bar view
        actionBar.setCustomView(mActionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // A fully transparent background lets the camera preview show through the overlaid action
        // bar.
        this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));


        // add folder button
        addFolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the name editor only while external storage is mounted. Hiding the
                // recording and timer controls leaves okay as the only way on, and newProject
                // makes okay take the project-name branch.
                if (isSdPresent()) {
                    // add Project Name

                    //set the text view to required value
                    newProject = true;
                    projectName.setVisibility(View.VISIBLE);
                    projectName.bringToFront();
                    // highlight text in the edit box
                    projectName.setSelectAllOnFocus(true);
                    okayButton.setVisibility(View.VISIBLE);
                    captureButton.setVisibility(View.GONE);
                    timerButton.setVisibility(View.GONE);
                    timerSetting.setVisibility(View.GONE);
                    sloMoButton.setVisibility(View.GONE);
                    sloMoTime.setVisibility(View.GONE);
                    speechButton.setVisibility(View.GONE);
                    // don't want playButton clicked when projectName is in visible

                    playButton.setVisibility(View.GONE);

                } else {
                    showDialogNoSDCard();
                }
            }
        });

        // folders button opens the project list
        // verifies the sdCard is on the phone and not removed while it is running
        myfolders.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens ListFiles on the video root; its answer comes back to onActivityResult
                // with request code 0 and carries the chosen project.
                if (isSdPresent()) {
                    Intent i;
                    projectDir = vidDir;
                    i = new Intent(VideoCapture2.this, ListFiles.class);
                    i.putExtra("theFilePath", projectDir);
                    //  if videos: true, if images: false
                    i.putExtra("videoenabled", true);
                    i.putExtra("isFree", isFree);
                    i.putExtra("isPro", isPro);
                    startActivityForResult(i, 0);
                } else {
                    showDialogNoSDCard();
                }
            }
        });

        // camera Settings button
        camSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The free version gets the paid-app dialog instead of camera settings.
                if (!isFree) {
                    showDialogCamSettings();
                } else {
                    showDialogPaidApp();
                }
            }
        });

        // currentSettings button
        currentSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialogCurrentSettings();
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialogAbout();
            }
        });

        // Help File button
        help.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Shows the pressed help icon on any touch and returns false, so the click still
                // fires and opens the help file; resetHelpButton puts the normal icon back.
                help.setImageResource(R.drawable.help_small_depressed);
                return false;
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpFileDialog();
            }
        });

        //  for capturing video
        mCameraView = (CameraGLView) findViewById(R.id.cameraView);
        // get pointer to the right side LL controls GUI
        rightControlsLayout = (LinearLayout) findViewById(R.id.lowerright);
        // Left and right control columns whose orientation setVideoSize switches between
        // horizontal and vertical depending on the screen shape.
        lowerLeftControlsLayout = (LinearLayout) findViewById(R.id.lowerLeftLayout);

        // when we tap the capture button, we toggle back and forth
        // between starting and stopping video recording
        captureButton = (ImageView) findViewById(R.id.btnCapture);
        // Toggles recording. Starting stops listening, says "recording" and, 500 ms later, sets
        // recordingMovie, starts the timer that matches videoTime, creates the muxer and shows the
        // pressed shutter. Stopping stops the muxer, cancels every timer and resets the button at
        // once.
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // some feedback to the user
                v.playSoundEffect(android.view.SoundEffectConstants.CLICK);

                // just toggle between recording
                // movie or not

                if (!recordingMovie) {
                    if (speechOn) {
                        stopListening();
                    }
                    // A non-null muxer means a recording is still attached, so the start steps
                    // only run when none exists.
                    if (mMuxer == null) {
                        //  let the user know we're recording a movie
                        mBluetoothHelper.speak("recording");
                        // short delay to let speaker stop before recording
                        Handler recordingHandler;
                        recordingHandler = new Handler();
                        recordingHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordingMovie = true;
                                // start counting down timer
                                if (videoTime == 5000) {
                                    videoCountDownShort.start();
                                }
                                if (videoTime == 10000) {
                                    videoCountDownMed.start();
                                }
                                if (videoTime == 15000) {
                                    videoCountDownLong.start();
                                }
                                if (videoTime == 300000) {
                                    videoCountDownCont.start();
                                }
                                startRecording();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        captureButton.setImageResource(R.drawable.shutter_pressed);
                                    }
                                });
                            }
                        }, 500);
                    }
                } else {
                    // Listening is resumed first when voice control is on, then the take is
                    // stopped. All four timers are cancelled because only the one matching
                    // videoTime was started, and cancelling a timer that is not running does
                    // nothing.
                    if (speechOn) {
                        // restore listening on stop
                        startListening();
                    }
                    // else turn off recording
                    stopRecording();
                    videoCountDownShort.cancel();
                    videoCountDownMed.cancel();
                    videoCountDownLong.cancel();
                    videoCountDownCont.cancel();
                    resetVideoButton();

                }
            }
        });
        // Long presses only show a description. Returning true consumes the long press, so the
        // normal click does not also toggle recording.
        captureButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(VideoCapture2.this).create();
                alertDialog.setTitle("The Camera Shutter ");
                String message = "Controls the Starting and Stopping of device's video recording.";
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                return true;
            }
        });
        // Label showing the timer choice; setTimerIcon writes it, and updateFromPreferences below
        // needs it bound first.
        timerSetting = (TextView) findViewById(R.id.timersetting);

        // Timer Controls
        timerButton = (ImageView) findViewById(R.id.menuButton);
        // set Time Duration for Capturing Video
        timerButton.setOnClickListener(new View.OnClickListener() {
            // Registers the timer button for a context menu and opens it. timerSet true and
            // voiceShape false make onCreateContextMenu inflate only the timer menu;
            // openContextMenu returns without waiting, so the normal icon is restored straight
            // away.
            public void onClick(View v) {
                // some feedback to the user
                v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                timerButton.setImageResource(R.drawable.timer_depressed);
                registerForContextMenu(timerButton);
                voiceShape = false;
                timerSet = true;
                openContextMenu(v);
                timerButton.setImageResource(R.drawable.timer);
            }
        });
        timerButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(VideoCapture2.this).create();
                alertDialog.setTitle("The Video Recording Timer ");
                String message = "Allows you to change the timer duration used for recording a video. For example, the Medium setting records a video for 20 seconds.";
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                return true;
            }
        });
        // Slow-motion button and the label holding the last frame multiple, which seeds the
        // picker.
        sloMoButton = (ImageView) findViewById(R.id.settimebutton);
        sloMoTime = (TextView) findViewById(R.id.timeSet);

        // The flag flips before the newProject check, so a press while naming a project still
        // changes it though nothing is shown. When the picker opens, NumHolder starts from the
        // label text, for example 10, and okay then reads it back as a frame multiple.
        sloMoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle setSloMo flag when button is pressed
                setSloMo = !setSloMo;

                // check to make sure you aren't working on a new project first
                if (!newProject) {

                    if (setSloMo) {
                        // we are setting a new slo mo controls needed
                        captureButton.setVisibility(View.INVISIBLE);
                        timerButton.setVisibility(View.INVISIBLE);
                        timerSetting.setVisibility(View.GONE);
                        sloMoButton.setVisibility(View.GONE);
                        sloMoTime.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        setupOpen = true;
                        // number holder needs the text version of sloMoTime
                        String textSecs = sloMoTime.getText().toString();
                        //and put the textSecs string in NumHolder Button
                        NumHolder.setText(textSecs);
                        inc_decText.setText("Frame Multiple for Slo-Mo Movie");
                        inc_decText.setVisibility(View.VISIBLE);
                        incrementTime.setVisibility(View.VISIBLE);
                        decrementTime.setVisibility(View.VISIBLE);
                        NumHolder.setVisibility(View.VISIBLE);
                        okayButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // show a description of the SloMo button on a long click
        sloMoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(VideoCapture2.this).create();
                alertDialog.setTitle("The SloMo Video Button");
                String message = "Opens the Frame Multiple dialog and when set, starts a SloMo recording session based on the video timer length set.";
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                return true;
            }
        });
        // Confirms the picker or the name editor; newProject and setSloMo decide which of three
        // branches runs.
        okayButton = (Button) findViewById(R.id.okbutton);
        okayButton.setVisibility(View.GONE);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither naming nor slow motion: the picker value is taken as seconds, so "12"
                // stores 12000 ms through setSecs and shows "12" on the slow-motion label before
                // the normal controls return.
                if (!newProject && !setSloMo) {
                    toParse = NumHolder.getText().toString();
                    sloMoTime.setText(toParse);
                    okayButton.setVisibility(View.GONE);

                    decrementTime.setVisibility(View.GONE);
                    NumHolder.setVisibility(View.GONE);
                    incrementTime.setVisibility(View.GONE);
                    inc_decText.setVisibility(View.GONE);

                    captureButton.setVisibility(View.VISIBLE);
                    timerButton.setVisibility(View.VISIBLE);
                    timerSetting.setVisibility(View.VISIBLE);
                    sloMoButton.setVisibility(View.VISIBLE);
                    sloMoTime.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);

                    setupOn = !setupOn;
                    setupOpen = false;
                    // parse the number from the NumHolder Button and setSecs
                    int selectedSecs = Integer.parseInt(toParse);
                    int secs = selectedSecs * 1000;
                    setSecs(secs);
                    timeIsSet = true;
                }
                // else if a new project name was entered
                else if (newProject && !setSloMo) {
                    projectName.setVisibility(View.GONE);
                    okayButton.setVisibility(View.GONE);

                    captureButton.setVisibility(View.VISIBLE);
                    timerButton.setVisibility(View.VISIBLE);
                    timerSetting.setVisibility(View.VISIBLE);
                    sloMoButton.setVisibility(View.VISIBLE);
                    sloMoTime.setVisibility(View.VISIBLE);

                    speechButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    getNewProjectString();

                } else {
                    toParse = NumHolder.getText().toString();
                    sloMoFrames = Integer.parseInt(toParse);
                    okayButton.setVisibility(View.GONE);
                    inc_decText.setVisibility(View.GONE);

                    decrementTime.setVisibility(View.GONE);
                    NumHolder.setVisibility(View.GONE);
                    incrementTime.setVisibility(View.GONE);

                    captureButton.setVisibility(View.VISIBLE);
                    timerButton.setVisibility(View.VISIBLE);
                    timerSetting.setVisibility(View.VISIBLE);
                    sloMoButton.setVisibility(View.VISIBLE);
                    sloMoTime.setVisibility(View.VISIBLE);
                    sloMoTime.setText(toParse);

                    playButton.setVisibility(View.VISIBLE);
                    // reset setSloMo flag and start a timed recording that is converted to Slow Motion
                    setSloMo = false;
                    recordingTimedVideo = true;
                    sloMoButton.setImageResource(R.drawable.playbackslopressed);
                    timedRecordVideo();
                }
            }
        });

        // Button for CCVideo Page
        statusText = (TextView) findViewById(R.id.textView1);

        // Load saved preferences
        updateFromPreferences();
        statusText.setText(project);

        // Picker parts stay hidden until the slow-motion button or another caller shows them.
        decrementTime = (Button) findViewById(R.id.button04);
        decrementTime.setVisibility(View.GONE);
        NumHolder = (Button) findViewById(R.id.button05);
        NumHolder.setVisibility(View.GONE);
        incrementTime = (Button) findViewById(R.id.button06);
        incrementTime.setVisibility(View.GONE);
        inc_decText = (TextView) findViewById(R.id.incdectext);
        inc_decText.setVisibility(View.INVISIBLE);

        // EditText for getting the new projectName from user
        projectName = (EditText) findViewById(R.id.editText1);
        projectName.setVisibility(View.GONE);

        projectName.setText(R.string.new_project_text);

        //  set the properties for button
        decrementTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                decrement();
            }
        });
        // allows holding the key to rapidly decrement the timer value
        decrementTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                autoDecrement = true;
                repeatUpdateHandler.post(new RepetitiveUpdater());
                return false;
            }
        });
        // Returning false lets the button still detect clicks and long clicks after this listener
        // has seen the event.
        decrementTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && autoDecrement) {
                    autoDecrement = false;
                }
                return false;
            }
        });

        incrementTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                increment();
            }
        });
        // allows holding the key to rapidly increment the timer value
        incrementTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same hold-to-repeat scheme as decrementing, driven by autoIncrement.
                autoIncrement = true;
                repeatUpdateHandler.post(new RepetitiveUpdater());
                return false;
            }
        });
        incrementTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && autoIncrement) {
                    autoIncrement = false;
                }
                return false;
            }

        });
        playButton = (ImageView) findViewById(R.id.playButton);
        // Picks a file in order: the active muxer's output, then fileName, then vidFile. Both
        // outcomes open GalleryGridView for the video root and current project and finish this
        // screen; only the null case restores the play icon first.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // some feedback to the user
                v.playSoundEffect(android.view.SoundEffectConstants.CLICK);

                // plays either the last recorded movie
                // or if no movie taken opens the gallery
                playButton.setImageResource(R.drawable.playmovie_icondepressed);

                if (mMuxer != null)
                    fileName = mMuxer.getOutputPath();
                if (fileName == null)
                    fileName = vidFile;
                if (fileName != null) {
                    startMediaPlayer(fileName);
                } else {
                    // restore the button
                    playButton.setImageResource(R.drawable.playmovie_icon);
                    // open the gallery if we
                    // have no current file
                    Intent intent = new Intent(VideoCapture2.this, GalleryGridView.class);
                    intent.putExtra("theFilePath", vidDir);
                    intent.putExtra("project", project);
                    intent.putExtra("fromCapture", true);
                    intent.putExtra("fromGallery", false);
                    intent.putExtra("newVideo", newVideo);
                    intent.putExtra("firstRun2", firstRun2);
                    intent.putExtra("isFree", isFree);
                    intent.putExtra("isPro", isPro);
                    startActivity(intent);
                    finish();
                }
            }

        });
        playButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(VideoCapture2.this).create();
                alertDialog.setTitle("The Play Video Button");
                String message = "Opens the Media Player to view your newly recorded video or if no movie was taken, it opens the Gallery so that you can select a video to play";
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                return true;
            }
        });
        speechButton = (ImageView) findViewById(R.id.speechButton);
        // turn off voice control button if free or pro version
        if (isFree || isPro) {
            RelativeLayout relate = (RelativeLayout) findViewById(R.id.speechRelative);
            relate.setVisibility(View.GONE);
            speechButton.setVisibility(View.GONE);
        }

        notListening = (TextView) findViewById(R.id.notListening);
        notListening.setVisibility(View.INVISIBLE);

        // toggles voice control on or off
        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // some feedback to the user
                v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                Log.e(TAG, "speechButton clicked enabledState is: " + enabledState);
                int offState = enabledState;

                voiceControlOps();
                if (isConnected) {
                }
            }
        });
        speechButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press shows the spoken-command list instead of a description dialog, and
                // returning true keeps the click from toggling voice control.
                showHelpDialog();
                return true;
            }
        });

        // Ask for Dangerous Permissions if not already asked for
        requestMultiplePermissions();
    }


    /**
     * Parses the number on NumHolder and lowers it by one unless it is already at MINIMUM, so "6"
     * becomes "5" and "5" stays "5"; increment below caps at MAXIMUM the same way, so "480" stays
     * "480".
     */
    public void decrement() {
        String toParse = NumHolder.getText().toString();
        int value = Integer.parseInt(toParse);
        if (value > MINIMUM) {
            value--;
            NumHolder.setText(String.valueOf(value));
        }
    }

    public void increment() {
        String toParse = NumHolder.getText().toString();
        int value = Integer.parseInt(toParse);
        if (value < MAXIMUM) {
            value++;
            NumHolder.setText(String.valueOf(value));
        }
    }


    /**
     * Range for the shared picker, used both for slow-motion frame multiples and for seconds.
     */
    private static int MINIMUM = 5;
    private static int MAXIMUM = 480;

    /**
     * Set by the long-click listeners and cleared on ACTION_UP; RepetitiveUpdater reads them to
     * decide whether to keep stepping.
     */
    private boolean autoIncrement = false;
    private boolean autoDecrement = false;

    // delay between repeated updates while a button is held
    private static final long REP_DELAY = 0;

    /**
     * Each run steps the picker once and posts a new instance after REP_DELAY while its flag is
     * still set; when both flags are false it returns without posting, which ends the chain. If
     * both were set, increment wins.
     */
    private class RepetitiveUpdater implements Runnable {

        public void run() {
            if (autoIncrement) {
                increment();
                repeatUpdateHandler.postDelayed(new RepetitiveUpdater(), REP_DELAY);
            } else if (autoDecrement) {
                decrement();
                repeatUpdateHandler.postDelayed(new RepetitiveUpdater(), REP_DELAY);
            }
        }
    }

    /**
     * Created during construction on the main thread, so the updater runs there and may touch
     * NumHolder.
     */
    private Handler repeatUpdateHandler = new Handler();

    /**
     * True only for the fully mounted state; a read-only mount counts as absent, so the add-folder
     * and folder buttons show the no-SD-card dialog.
     */
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Stores milliseconds in countSecs, which getSecs, showDialogCurrentSettings and convert2slomo
     * read back.
     */
    public void setSecs(int selectedSecs) {
        countSecs = selectedSecs;
    }

    // Show AlertDialog with this method
    public void showDialogNoSDCard() {
        // Every dialog in this class is shown under the same fragment tag, "dialog".
        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = NoSDCardDialog.newInstance();
        newFragment.show(fm, "dialog");
    }

    public void showDialogPaidApp() {
        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = PaidAppDialog.newInstance();
        newFragment.show(fm, "dialog");
    }

    public void showDialogAbout() {
        // current time
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String timeStamp = sdf.format(now);

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Name not found " + e.getMessage());
        }

        String version = packageInfo.versionName;
        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = AboutDialog.newInstance(version, timeStamp);
        newFragment.show(fm, "dialog");
    }

    public void showDialogBadChars() {
        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = BadCharsDialog.newInstance();
        newFragment.show(fm, "dialog");
    }

    public void showDialogBadMovie() {
        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = BadMovieDialog.newInstance();
        newFragment.show(fm, "dialog");
    }

    public void showDialogCamSettings() {
        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = CameraSettingsDialog.newInstance();
        newFragment.show(fm, "dialog");
    }

    public void showDialogCurrentSettings() {
        // Sends whole seconds, so 15000 ms shows as 15. Free space is available blocks times block
        // size over 1,073,741,824; 2,000,000 blocks of 4096 bytes give about 7.63 GB, formatted
        // with the default locale's decimal mark.
        int timerSecs = getSecs();
        timerSecs = timerSecs / 1000; // convert to seconds

        // calculate free space left on SD card

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdAvailGiga = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize() / (1024 * 1024 * 1024);
        sdSizeFree = String.format("%.2f", sdAvailGiga);
        try {
            // A runtime error from the camera view is ignored, so the dialog shows the last known
            // recording size.
            if (mCameraView != null) {
                setWidth = mCameraView.getVideoWidth();
                setHeight = mCameraView.getVideoHeight();
            }
        } catch (RuntimeException e) {
        }


        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = CurrentSettingsDialog2.newInstance(timerSecs, project, sdSizeFree, setWidth, setHeight);
        newFragment.show(fm, "dialog");
    }

    public void showDialogVideoRecorded() {
        // Shows only the last path segment, so a vidFile ending in "/Project01/a.mp4" is shown as
        // "a.mp4".
        String movieName;
        // parse through each / to get the last name on the path
        String temp[] = vidFile.split("/");
        int index = temp.length;
        Log.i("VideoCapture2", "onPrepareDialog VIDEO_RECORDED index " + index);
        movieName = temp[index - 1];

        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = VideoRecordedDialog.newInstance(movieName);
        newFragment.show(fm, "dialog");
    }

    public void showHelpFileDialog() {
        // The help asset is read on each open and passed to the dialog as plain text.
        String message = readHelp().toString();

        FragmentManager fm = getSupportFragmentManager();
        // Create an instance of the dialog fragment and show it
        DialogFragment newFragment = HelpReadMeFileDialog.newInstance(message);
        newFragment.show(fm, "dialog");
    }

    /**
     * Reads the asset line by line and adds a newline after each line. infoData is only replaced
     * once the whole file has been read, so any IOException returns an empty string; the reader is
     * closed in finally either way.
     */
    private CharSequence readHelp() {
        CharSequence infoData = "";
        BufferedReader in = null;
        try {
            Context context = getApplicationContext();
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_HELP)));
            StringBuilder buf = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) buf.append(line).append('\n');
            infoData = buf;
        } catch (IOException e) {
        } finally {
            closeStream(in);
        }
        return infoData;
    }

    /**
     * Null-safe close that ignores errors from close itself.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Puts back the normal help icon that the touch listener swapped for the pressed one.
     */
    public void resetHelpButton() {
        help.setImageResource(R.drawable.help_small);
    }

    // Help Dialog
    public void showHelpDialog() {
        // String array for items in the ListView
        String[] theCommands = {"----- Time Lapse Image commands -----",
                "\tSnap - Take a single image.",
                "\tStart - Start time-lapse recording.",
                "\tStop - Stops time-lapse recording session.",
                "\tChange Timer or Set Timer - Sets how many seconds between images.",
                "\tPlay - Play your newly recorded time-lapse files in File Player.",
                "----- Video and Slo-mo commands -----",
                "\tStart - Start video recording.",
                "\tRecord  - Start video recording (alternative to 'Start').",
                "\tStop - Stops video recording.",
                "\tSet Timer or Change Timer - Change the length of time used to record a video. \n" +
                        " \t- Short = 10 seconds \n" +
                        "\t- Medium = 20 seconds  \n" +
                        " \t- Long = 30 seconds \n" +
                        "\t- Continuous = 5 minutes",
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
                "\tHelp - Open or Close this info panel. \n" +
                        "\t- Scroll Down - scrolls info panel down. \n" +
                        "\t- Scroll Up - scrolls info panel up.",
                "\tClose Help - Close this info panel"
        };

        // add those strings to List<String>
        List<String> items = new ArrayList<>(Arrays.asList(theCommands));

        // The command strings are shown one per row through helpArrayAdapter. The list has 26
        // rows, which the voice "scroll down" limit of count minus 8 is based on.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.help_list, null);
        helpListView = (ListView) view.findViewById(R.id.custom_list);

        // create array adapter, custom class  maps data items from array and custom list to views
        // pass adapter to ListView
        helpArrayAdapter clad = new helpArrayAdapter(this, items);
        helpListView.setAdapter(clad);

        // showing the dialog in default theme with windows title
        helpDialog = new Dialog(this);
        // A window feature must be requested before the dialog's content view is set, so this call
        // comes first.
        helpDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        helpDialog.setContentView(view);
        helpDialog.setTitle("Voice Control Command List");

        // Starts from the dialog's own attributes and widens them to fill the screen; they are
        // applied after show, once the dialog window exists.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(helpDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        //Set custom Icon
        helpDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.mainicon);
        helpDialog.show();
        helpDialog.getWindow().setAttributes(lp);
    }

    // custom array adapter
    public class helpArrayAdapter extends ArrayAdapter<String> {

        /**
         * Resource id 0 is passed because getView inflates its own row layout, so ArrayAdapter's
         * built-in row inflation is never used.
         */
        public helpArrayAdapter(Context context, List<String> items) {
            super(context, 0, items);
        }


        /**
         * Reuses the recycled row when there is one. Each row's text goes into android.R.id.text1
         * of command_table, so that layout must contain that id, and every row gets a dark gray
         * background.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String theString = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.command_table, parent, false);

            }
            TextView tvName = (TextView) convertView.findViewById(android.R.id.text1);
            tvName.setText(theString);
            if (position % 2 == 1) {
                tvName.setBackgroundColor(Color.DKGRAY);
            } else {
                tvName.setBackgroundColor(Color.DKGRAY);
            }
            return convertView;
        }
    }

    // set preview size
    private void setVideoSize() {
        // Fits the preview to the video aspect. With 1280x720 the aspect is about 1.778; a
        // 1920x1080 screen gives a fitted width of 1920 and takes the full-screen branch.
        final float videoAspect = ((float) videoWidth) / (float) videoHeight;

        // get the right display
        Display display = getWindowManager().getDefaultDisplay();
        // set a point to hold values
        Point size = new Point();
        display.getRealSize(size);
        // get the screen values on res (just the values, no multiple here)
        int screenWidth = size.x;
        int screenHeight = size.y;

        final float screenAspectRatio = ((float) screenWidth) / (float) screenHeight;

        int newScreenWidth = (int) (screenHeight * videoAspect);
        int newScreenHeight = (int) ((float) screenWidth / videoAspect);

        ViewGroup.LayoutParams lp = mCameraView.getLayoutParams();

        // screen matches the video aspect
        if (screenWidth == newScreenWidth) {
            lp.width = screenWidth;
            lp.height = screenHeight;
            setMargins(mCameraView, 0, 0, 0, 0);

            // 4:3 screens
        } else if (screenAspectRatio == (float) 1.3333334) {
            lp.width = screenWidth;
            lp.height = newScreenHeight;
            int newOffset = (screenHeight - newScreenHeight) / 2;
            setMargins(mCameraView, 0, newOffset, 0, newOffset);
            // rotate vertical LL to horizontal
            rightControlsLayout = (LinearLayout) findViewById(R.id.lowerright);
            lowerLeftControlsLayout = (LinearLayout) findViewById(R.id.lowerLeftLayout);
            rightControlsLayout.setOrientation(LinearLayout.HORIZONTAL);
            lowerLeftControlsLayout.setOrientation(LinearLayout.HORIZONTAL);

            // wide screens
        } else if (screenAspectRatio >= (float) 1.6) {
            newScreenWidth = (int) (newScreenHeight * screenAspectRatio);
            lp.width = newScreenWidth;
            lp.height = screenHeight;
            int newOffset = (screenWidth - newScreenWidth) / 2;
            setMargins(mCameraView, newOffset, 0, newOffset, 0);
            // make sure LL controls are Vertical
            rightControlsLayout = (LinearLayout) findViewById(R.id.lowerright);
            lowerLeftControlsLayout = (LinearLayout) findViewById(R.id.lowerLeftLayout);
            rightControlsLayout.setOrientation(LinearLayout.VERTICAL);
            lowerLeftControlsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // set the recording size for the camera view
        if (screenAspectRatio == (float) 1.6) {
            mCameraView.setVideoSize(1024, 768);
        } else {
            mCameraView.setVideoSize(1280, 720);
        }

        // offsets have been set now apply them to the View (crucial)
        mCameraView.setLayoutParams(lp);
    }

    // apply margins if the view's layout params support them
    private void setMargins(View view, int left, int top, int right, int bottom) {
        // Does nothing when the view's parent does not use margin layout params.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    // correct timer contextmenu icon to match selection
    public void setTimerIcon(Long setpoint) {
        // Maps the four timer lengths to a label and countSecs, so 300000 shows "5M" and stores
        // 300000. Any other value leaves the label and countSecs unchanged.
        int theSetpoint = setpoint.intValue();
        switch (theSetpoint) {
            case 5000:
                timerSetting.setText("5");
                setSecs(5000);
                break;
            case 10000:
                timerSetting.setText("10");
                setSecs(10000);
                break;
            case 15000:
                timerSetting.setText("15");
                setSecs(15000);
                break;
            case 300000:
                timerSetting.setText("5M");
                setSecs(300000);
                break;
        }
    }

    /**
     * Timer length in milliseconds as last stored by setSecs.
     */
    public int getSecs() {
        return countSecs;
    }

    // hands the video encoder to the camera view when prepared and clears it when stopped
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {


        // The video encoder is handed to the camera view once prepared so that preview frames
        // reach it; the audio encoder needs no hand-off and is ignored.
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) mCameraView.setVideoEncoder((MediaVideoEncoder) encoder);
        }

        // Detaches the video encoder from the camera view when it stops, so frames are no longer
        // sent to it.
        @Override
        public void onStopped(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) mCameraView.setVideoEncoder(null);

        }


    };

    // Method for recording a video,
    private void startRecording() {

        // Output goes under vidDir plus project, for example the CCVideos root plus "Project01".
        // The muxer is created first, then both encoders are given it and the listener, and only
        // then is it prepared and started; the encoders are not kept in fields, and the listener
        // receives them back through onPrepared and onStopped.
        try {
            String fullPath = vidDir + project;
            Log.e(TAG, "startRecording fullPath is: " + fullPath);
            mMuxer = new MediaMuxerWrapper(".mp4", this, fullPath);
            fileName = mMuxer.getOutputPath();
            Log.e(TAG, "startRecording camera width is: " + mCameraView.getVideoWidth() + " camera height is: " + mCameraView.getVideoHeight() + " fileName is: " + fileName);

            // for video capture
            new MediaVideoEncoder(mMuxer, mMediaEncoderListener, mCameraView.getVideoWidth(), mCameraView.getVideoHeight());
            new MediaAudioEncoder(mMuxer, mMediaEncoderListener);

            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (final IOException e) {
            Log.e(TAG, "startCapture:", e);
            // Nothing new was recorded, so no earlier movie is handed to the conversion.
            vidFile = null;
        }


    }

    /**
     * Works like the capture press but for slow motion: it announces only when voice control is
     * on, starts the timer matching videoTime 500 ms later, and records. A second call while
     * recording stops the take at once and resets the buttons.
     */
    public void timedRecordVideo() {
        // stop video recording if pressed during recording.
        // triggered by setting sloMo Mode, following video recording is edited and converted to Slow Motion Movie
        if (!recordingMovie) {
            if (speechOn) {
                //  let the user know we're recording a movie
                stopListening();
                mBluetoothHelper.speak("recording slow motion video");
            }
            if (mMuxer == null) {
                Handler recordingHandler;
                recordingHandler = new Handler();
                recordingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordingMovie = true;

                        // start counting down timer
                        if (videoTime == 5000) {
                            videoCountDownShort.start();
                        }
                        if (videoTime == 10000) {
                            videoCountDownMed.start();
                        }
                        if (videoTime == 15000) {
                            videoCountDownLong.start();
                        }
                        // Five minutes is refused: the take is not started, both recording flags
                        // are cleared and the slow-motion icon is restored, so resetVideoButton
                        // never sends a file to the conversion.
                        if (videoTime == 300000) {
                            mBluetoothHelper.speak("Sorry, the time setting for slow motion video is too long");
                            recordingMovie = false;
                            recordingTimedVideo = false;
                            sloMoButton.setImageResource(R.drawable.playbackslo);
                        } else {
                            startRecording();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    captureButton.setImageResource(R.drawable.shutter_pressed);
                                }
                            });
                        }
                    }
                }, 500);
            }
        } else {
            // Stopping early follows the same steps as the capture stop; since recordingTimedVideo
            // is still set, resetVideoButton sends the shortened take to the conversion.
            if (speechOn) {
                // restore listening on stop
                startListening();
            }
            // else turn off recording and reset button
            stopRecording();
            videoCountDownShort.cancel();
            videoCountDownMed.cancel();
            videoCountDownLong.cancel();
            videoCountDownCont.cancel();
            resetVideoButton();
        }
    }

    /**
     * With no recording in progress this does nothing. Otherwise vidFile names the movie just
     * recorded. mMuxer is null afterwards, and the start paths check for that before creating a
     * new one.
     */
    private void stopRecording() {
        if (mMuxer != null) {
            vidFile = mMuxer.getOutputPath();
            mMuxer.stopRecording();
            mMuxer = null;
        }
    }

    public void convert2slomo(String file) {
        // Expected frame count is seconds times 25, so a 10000 ms timer gives 250 frames. With no
        // file nothing is started, otherwise the result comes back to onActivityResult with
        // request code 23.
        countSecs = getSecs();
        // if FPS is 25
        int numFrames = (countSecs / 1000) * 25;
        String vidName = file;
        Log.e(TAG, "convert2slomo video full path is: " + vidName + " ");
        Log.e(TAG, "convert2slomo videoWidth is: " + videoWidth);
        Log.e(TAG, "convert2slomo videoHeight is: " + videoHeight);
        if (vidName != null) {
            Intent i = new Intent(VideoCapture2.this, ConverttoSlowMotion.class);
            i.putExtra("theFilePath", vidName);
            i.putExtra("frames", sloMoFrames);
            i.putExtra("numFrames", numFrames);
            i.putExtra("width", videoWidth);
            i.putExtra("height", videoHeight);
            i.putExtra("isFree", isFree);
            i.putExtra("isPro", isPro);
            startActivityForResult(i, 23);
        }
    }

    private void startMediaPlayer(String file) {
        // Opens the gallery with the same extras the play button uses when it has no file, and
        // finishes this screen.
        Intent intent = new Intent(this, GalleryGridView.class);
        intent.putExtra("theFilePath", vidDir);
        intent.putExtra("project", project);
        intent.putExtra("fromCapture", true);
        intent.putExtra("fromGallery", false);
        intent.putExtra("newVideo", newVideo);
        intent.putExtra("firstRun2", firstRun2);
        intent.putExtra("isFree", isFree);
        intent.putExtra("isPro", isPro);
        startActivity(intent);
        finish();
    }

    // reset the capture button
    public void resetVideoButton() {
        // Clears the recording state and shutter icon. For a slow-motion take it clears
        // recordingTimedVideo before calling convert2slomo, so the conversion is started once per
        // take; listening resumes if voice control is on.
        Log.e(TAG, "resetVideoButton vidFile is: " + vidFile);
        recordingMovie = false;
        captureButton.setImageResource(R.drawable.shutter);
        if (recordingTimedVideo) {
            sloMoButton.setImageResource(R.drawable.playbackslo);
            recordingTimedVideo = false;
            convert2slomo(vidFile);
        }
        if (speechOn) {
            startListening();
        }
    }

    // compute percentage of battery charge
    public float getBatteryLevel() {
        // Reads the last battery broadcast without registering a receiver. Level 45 of scale 100
        // gives 45.0; when either extra is missing it reports 50.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Error checking that probably isn't needed but I added just in case.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        return ((float) level / (float) scale) * 100.0f;
    }

    @Override
    public void onWindowFocusChanged(boolean isTrue) {
        super.onWindowFocusChanged(isTrue);
        Log.e(TAG, "onWindowFocusChanged isTrue is: " + isTrue);
    }

    // pass in the full path to the file that we want to delete
    public void deleteLastVideo(String filename) {
        // Removes the media-store entry whose data column equals the file's absolute path, then
        // deletes the file itself through deleteDirectory, and finally clears fileName and
        // newVideo so the "delete video" command has nothing left to delete.
        if (filename != null) {
            String fileToDelete = filename.toString();
            File filePathImg = new File(fileToDelete);
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media._ID};
            String selection = MediaStore.Video.Media.DATA + " = ?";
            String[] selectionArgs = {filePathImg.getAbsolutePath()};

            ContentResolver contentResolver = getContentResolver();

            Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                contentResolver.delete(deleteUri, null, null);
            }
            c.close();

            // Do the delete
            Boolean vidFileDeleted = deleteDirectory(filePathImg);
            Log.e(TAG, "deleteProjectFile vidFileDeleted: " + vidFileDeleted);
            fileName = null;
            newVideo = false;
        }
    }

    /**
     * Accepts one or more ASCII letters or digits only: "Beach2" passes, while "My Trip" fails
     * because of the space. On failure the bad-characters dialog appears and the editor is cleared
     * with newProject kept true.
     */
    private String getNewProjectString() {
        newProjectStr = projectName.getText();
        if (timeIsSet) {
            sloMoTime.setText(toParse); // Display set timer
        }
        // allow only letters and numbers
        Boolean testString = newProjectStr.toString().matches("^[a-zA-Z0-9]+$");

        if (testString == false) {
            // we have some special characters in the string
            showDialogBadChars();
            projectName.setText("");
            projectName.requestFocus();
            projectName.setSelectAllOnFocus(true);
            newProject = true;
        } else {
            // string is clean
            projectName.setVisibility(View.GONE);
            projectName.setText(R.string.new_project_text);
            project = newProjectStr.toString();
            statusText.setText(project);

            okayButton.setVisibility(View.GONE);
            captureButton.setVisibility(View.VISIBLE);

            timerButton.setVisibility(View.VISIBLE);
            timerSetting.setVisibility(View.VISIBLE);
            sloMoButton.setVisibility(View.VISIBLE);
            sloMoTime.setVisibility(View.VISIBLE);

            speechButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            newProject = false;
            setupOpen = false;
            // do mkdirs now
            File dir = new File(SD_DIR + CAMERA_PIC_DIR + project + "/");
            File dir2 = new File(SD_DIR + CAMERA_VID_DIR + project + "/");
            dir.mkdir();
            dir2.mkdir();
            // The soft keyboard opened by the name editor is hidden once the name is accepted.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(projectName.getWindowToken(), 0);
        }
        return project;
    }

    // pass in a file or directory to delete
    public boolean deleteDirectory(File path) {
        // Deletes recursively: files are removed directly and subfolders by a recursive call
        // before the path itself is deleted. The return value is only the result of deleting the
        // top path, and a path that does not exist returns false.
        File theFile = path.getAbsoluteFile();
        boolean result = false;

        // exit if the file or directory doesn't exist
        if (!(theFile.exists())) {
            return (result);
        }
        // if we have a directory, delete all the files in that directory
        if (theFile.isDirectory()) {
            File[] files = theFile.listFiles();

            for (int i = 0; i < files.length; i++) {
                // recurse for any subdirectories
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }

        // delete the file or directory now
        result = theFile.delete();

        return (result);
    }


    /**
     * True only when the whole word parses as an int, so "12" is a number while "twelve" and an
     * empty string are not.
     */
    private boolean isNumber(String word) {

        boolean isNumber = false;

        try {
            Integer.parseInt(word);
            isNumber = true; //if there is no error, then it can be parsed to an integer -> it is a number
        } catch (NumberFormatException e) {
            // there is an error -> it cannot be parsed -> it is not a number
        }

        return isNumber;
    }

    /**
     * Each recognized phrase is lower-cased and tested against the commands in a fixed order; the
     * first branch that matches any phrase ends the loop. Because matching is by substring, order
     * matters, for example "stop listening" must be tested before the plain "stop" command.
     */
    @Override
    public void processVoiceCommands(String... voiceCommands) {

        // turn off listening while we process commands
        stopListening();
        boolean wasProcessed = false;
        Log.e(TAG, "processVoiceCommands stopListening");
        // loop through the voiceCommands and act on the first one recognized

        for (String command : voiceCommands) {
            Log.e(TAG, "videoCapture voice command is: " + command);

            // Pause and resume are tested before the paused check, so "start listening" still
            // works while every other command is ignored.
            if (command.toLowerCase().contains("stop listening")) {
                mBluetoothHelper.speak("listening paused");
                listeningPaused = true;
                notListening.setVisibility(View.VISIBLE);
                wasProcessed = true;
                break;
            }
            if (command.toLowerCase().contains("start listening")) {
                mBluetoothHelper.speak("listening started");
                listeningPaused = false;
                notListening.setVisibility(View.INVISIBLE);
                wasProcessed = true;
                break;
            }
            // only process remaining commands if listening is not paused
            if (!listeningPaused) {
                // Speech-rate commands announce "adjusting" and then step or reset the rate used
                // by the engine.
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
                // Small talk: each of these phrases only gets a fixed spoken reply and changes no
                // state.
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
                // Turning voice control off goes through the speech button, so voiceControlOps
                // decides whether to stop the SCO link.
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
                // Tested before the shorter "dammit" below, because any phrase containing this one
                // also contains that one.
                if (command.toLowerCase().contains("god dammit")) {
                    mBluetoothHelper.speak("doze your camera have a hole in it?");
                    wasProcessed = true;
                    break;
                }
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
                if (command.toLowerCase().contains("s***")) {
                    mBluetoothHelper.speak("indeed, that was a smelly one");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("go baby") || command.toLowerCase().contains("yeah baby")) {
                    mBluetoothHelper.speak("nice video there Mate");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("oh yeah")) {
                    mBluetoothHelper.speak("great video, there's a cold one waiting for you, at home");
                    wasProcessed = true;
                    break;
                }
                // "help" toggles the panel: it closes it when open and opens it otherwise,
                // resetting the scroll offset to 0. Any phrase containing "help", including "close
                // help", is handled here.
                if (command.toLowerCase().contains("help") || command.toLowerCase().contains("show help") ||
                        command.toLowerCase().contains("open help")) {
                    if (helpIsShowing) {
                        mBluetoothHelper.speak("closing help panel");
                        if (helpDialog != null) {
                            helpDialog.dismiss();
                            helpIsShowing = false;
                        }
                    } else {
                        mBluetoothHelper.speak("opening help panel");
                        position = 0;
                        showHelpDialog();
                        helpIsShowing = true;
                    }
                    wasProcessed = true;
                    break;
                }
                // Closes the panel if it is open and otherwise says it is not open; any phrase
                // containing "close" reaches this branch.
                if (command.toLowerCase().contains("close help") || command.toLowerCase().contains("clothes help")
                        || command.toLowerCase().contains("clothes") || command.toLowerCase().contains("close")) {
                    if (helpIsShowing) {
                        mBluetoothHelper.speak("closing help panel");
                        if (helpDialog != null) {
                            helpDialog.dismiss();
                            helpIsShowing = false;
                        }
                    } else {
                        mBluetoothHelper.speak("help panel not open");
                    }
                    wasProcessed = true;
                    break;
                }
                // While the panel is open every phrase that gets here ends processing, so
                // recording and timer commands wait until it is closed. Each "scroll down" adds 5:
                // with 26 rows the limit is 18, so offsets 5, 10 and 15 scroll and the fourth
                // request is refused.
                if (helpIsShowing) {
                    if (command.toLowerCase().contains("scroll down")) {
                        position = position + 5;
                        int endOfList = (helpListView.getAdapter().getCount()) - 8;
                        Log.e(TAG, "help is showing list count is: " + endOfList);
                        Log.e(TAG, "help is showing list position is: " + position);
                        if (position < endOfList) {
                            mBluetoothHelper.speak("scrolling");
                            helpListView.smoothScrollByOffset(position);
                        } else {
                            mBluetoothHelper.speak("can not scroll down further");
                        }
                    }
                    if (command.toLowerCase().contains("scroll up")) {
                        mBluetoothHelper.speak("scrolling to top");
                        helpListView.setSelection(0);
                    }
                    wasProcessed = true;
                    break;
                }
                // Stop is tested before start, so "stop record" stops. The shutter is only pressed
                // when recording, which lets two-word phrases work alone or together.
                if (command.toLowerCase().contains("stop")) {
                    if (recordingMovie) {
                        // only press main button if it is in the record state
                        // this allows two word commands like stop record to work alone or together
                        captureButton.performClick();
                    }
                    mBluetoothHelper.speak("video recording stopped");
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("start") || command.toLowerCase().contains("record")) {
                    if (!recordingMovie) {
                        // only press the main button if it isn't already in the record state
                        // this allows two word commands like start record to work alone or together
                        captureButton.performClick();
                    }
                    mBluetoothHelper.speak("recording");
                    wasProcessed = true;
                    break;
                }
                // Plays through the play button, which leaves this screen, and also sets
                // settingTime so a following timer word would be taken as a timer choice.
                if (command.toLowerCase().contains("play")) {
                    mBluetoothHelper.speak("playing video");
                    playButton.performClick();
                    settingTime = true;
                    wasProcessed = true;
                    break;
                }
                // Opens the frame picker through the slow-motion button and marks the next phrase
                // as the frame multiple.
                if (command.toLowerCase().contains("slow mo") || command.toLowerCase().contains("slo mo")) {
                    sloMoButton.performClick();
                    mBluetoothHelper.speak("how many frames");
                    setSloMoTime = true;
                    wasProcessed = true;
                    break;
                }
                // The phrase after "slow mo" sets the frame multiple: "8" puts 8 on the picker and
                // presses okay, which starts the slow-motion take. A non-number presses okay with
                // the picker's current value unchanged.
                if (setSloMoTime) {
                    // within the slo_mo frame multiple dialog, check for a number
                    if (isNumber(command)) {
                        mBluetoothHelper.speak("slow motion set with a " + command + " frame multiple");
                        NumHolder.setText(command);
                        okayButton.performClick();
                        setSloMoTime = false;
                        wasProcessed = true;
                        break;
                    } else {
                        mBluetoothHelper.speak("I did not understand your setting");
                        okayButton.performClick();
                        setSloMoTime = false;
                        wasProcessed = true;
                        break;
                    }
                }
                // Only sets the flag; the next phrase picks the length below.
                if (command.toLowerCase().contains("change timer") || command.toLowerCase().contains("set timer")) {
                    mBluetoothHelper.speak("set timer too");
                    settingTime = true;
                    wasProcessed = true;
                    break;
                }
                // After "set timer", the next phrase picks the length: "medium", for example, sets
                // videoTime to 10000, shows "10" and stores 10000 ms, and the menu check flags are
                // updated to match.
                if (settingTime) {
                    // within the timer  select context menu dialog, check for short, med, long or continuous
                    if (command.toLowerCase().contains("short")) {
                        mBluetoothHelper.speak("timer set to short");
                        videoTime = shortTime;
                        duration = "short";
                        setTimerIcon(videoTime);
                        firstItem = true;
                        secondItem = false;
                        thirdItem = false;
                        forthItem = false;
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                    if (command.toLowerCase().contains("medium")) {
                        mBluetoothHelper.speak("timer set to medium");
                        videoTime = medTime;
                        duration = "medium";
                        setTimerIcon(videoTime);
                        firstItem = false;
                        secondItem = true;
                        thirdItem = false;
                        forthItem = false;
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                    if (command.toLowerCase().contains("long")) {
                        mBluetoothHelper.speak("timer set to long");
                        videoTime = longTime;
                        duration = "long";
                        setTimerIcon(videoTime);
                        firstItem = false;
                        secondItem = false;
                        thirdItem = true;
                        forthItem = false;
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                    if (command.toLowerCase().contains("continuous")) {
                        mBluetoothHelper.speak("timer set to continuous");
                        videoTime = 300000;
                        duration = "cont";
                        setTimerIcon(videoTime);
                        firstItem = false;
                        secondItem = false;
                        thirdItem = false;
                        forthItem = true;
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                }
                // Asks for confirmation only when there is a current file; the answer is handled
                // by the deleteVideo branch below on the next phrase.
                if (command.toLowerCase().contains("delete video") || command.toLowerCase().contains("delete last video")) {
                    // only act if there is a current file
                    if (fileName != null && !fileName.equals("intro")) {
                        mBluetoothHelper.speak("confirm deletion");
                        deleteVideo = true;
                    } else {
                        mBluetoothHelper.speak("there is no current video to delete");
                        deleteVideo = false;
                    }
                    wasProcessed = true;
                    break;
                }
                // "yes" deletes the file named by fileName, and "no" cancels; either answer clears
                // the pending request.
                if (deleteVideo) {
                    if (command.toLowerCase().contains("yes")) {
                        // delete last video file
                        deleteLastVideo(fileName);
                        mBluetoothHelper.speak("deletion completed");
                        deleteVideo = false;
                        wasProcessed = true;
                        break;
                    }
                    if (command.toLowerCase().contains("no")) {
                        mBluetoothHelper.speak("deletion cancelled");
                        deleteVideo = false;
                        wasProcessed = true;
                        break;
                    }
                }
                if (command.toLowerCase().contains("what time is it")) {
                    // Twelve-hour clock with two spaces before the marker, for example "03:45
                    // PM".
                    DateFormat df = new SimpleDateFormat("hh:mm  a", Locale.US);
                    String date = df.format(Calendar.getInstance().getTime());
                    String theTime = date;
                    Log.e(TAG, "time = " + theTime);
                    // One utterance: each one's end mutes the voice stream and listens again.
                    mBluetoothHelper.speak("the time is " + theTime);
                    wasProcessed = true;
                    break;
                }
                if (command.toLowerCase().contains("get battery status")) {
                    // The percentage is truncated, so 67.9 is spoken as 67.
                    float levelF = getBatteryLevel();
                    int level = (int) levelF;
                    Log.e(TAG, "get battery status level is: " + level);
                    mBluetoothHelper.speak("battery level is " + Integer.toString(level) + "percent");
                    wasProcessed = true;
                    break;
                }
                // The exit announcement is queued and finish waits 2000 ms; finishing at once
                // would reach onPause, which stops the speech engine before the phrase is heard.
                if (command.toLowerCase().contains("shutdown")
                        || command.toLowerCase().contains("shut down")
                        || command.toLowerCase().contains("exit ")
                        || command.toLowerCase().contains("exit")
                        || command.toLowerCase().contains("exit")) {
                    mBluetoothHelper.speak("exiting video slow motion");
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
                if (settingTime) {
                    // within the timer  select context menu dialog, check for short, med, long or continuous
                    if (command.toLowerCase().contains("short")) {
                        mBluetoothHelper.speak("timer set to short");
                        videoTime = shortTime;
                        duration = "short";
                        setTimerIcon(videoTime);
                        firstItem = true;
                        secondItem = false;
                        thirdItem = false;
                        forthItem = false;
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                    if (command.toLowerCase().contains("medium")) {
                        mBluetoothHelper.speak("timer set to medium");
                        videoTime = medTime;
                        duration = "medium";
                        setTimerIcon(videoTime);
                        firstItem = false;
                        secondItem = true;
                        thirdItem = false;
                        forthItem = false;
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                    if (command.toLowerCase().contains("long")) {
                        mBluetoothHelper.speak("timer set to long");
                        videoTime = longTime;
                        duration = "long";
                        setTimerIcon(videoTime);
                        firstItem = false;
                        secondItem = false;
                        thirdItem = true;
                        forthItem = false;
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                    if (command.toLowerCase().contains("continuous")) {
                        mBluetoothHelper.speak("timer set to continuous");
                        videoTime = 300000;
                        duration = "cont";
                        setTimerIcon(videoTime);
                        firstItem = false;
                        secondItem = false;
                        thirdItem = false;
                        forthItem = true;
                        settingTime = false;
                        wasProcessed = true;
                        break;
                    }
                }
            }
        }
        // The apology is only spoken over a headset SCO link, so unrecognized phrases are silent
        // in manual voice mode.
        if (!wasProcessed && !listeningPaused && mBluetoothHelper.isOnHeadsetSco()) {
            // if it isn't a valid command
            mBluetoothHelper.speak("I am sorry, I did not understand your request");
        }
        // resume listening if not recording
        if (!recordingMovie) {
            // Listening is only restarted here when not recording; during a take the capture stop,
            // resetVideoButton and the utterance-done callback decide when to listen again.
            startListening();
        }
    }

    // Create the menu for Timer context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Two menus share this callback: timerSet inflates the timer menu and voiceShape the
        // voice-shape menu. The saved flags mark the item at the matching index as checked.
        super.onCreateContextMenu(menu, v, menuInfo);
        if (timerSet) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_context_capture, menu);
            menu.setHeaderTitle("Capture Timer Mode:");
            if (firstItem) {
                menu.getItem(0).setChecked(true);
            }
            if (secondItem) {
                menu.getItem(1).setChecked(true);
            }
            if (thirdItem) {
                menu.getItem(2).setChecked(true);
            }
            if (forthItem) {
                menu.getItem(3).setChecked(true);
            }
        }
        if (voiceShape) {
            Log.e(TAG, "onCreateContextMenu fifthItem: " + fifthItem);
            Log.e(TAG, "onCreateContextMenu sixthItem: " + sixthItem);
            MenuInflater inflator = getMenuInflater();
            inflator.inflate(R.menu.menu_context_voice, menu);
            menu.setHeaderTitle("Use Voice Shape Input?");
            if (fifthItem) {
                menu.getItem(0).setChecked(true);
            }
            if (sixthItem) {
                menu.getItem(1).setChecked(true);
            }
        }
    }

    // context menu item selected
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each timer item sets videoTime, its duration name, the label and countSecs through
        // setTimerIcon, and leaves exactly one of the four timer flags true; the two voice items
        // do the same for fifthItem and sixthItem. Every item is reported as handled.
        if (item.getItemId() == R.id.short_timer) {
            videoTime = shortTime;
            duration = "short";
            setTimerIcon(videoTime);
            item.setChecked(true);
            firstItem = true;
            secondItem = false;
            thirdItem = false;
            forthItem = false;
            Log.e(TAG, "onContextItemSelected short_timer: ");
        }
        if (item.getItemId() == R.id.medium_timer) {
            videoTime = medTime;
            duration = "medium";
            setTimerIcon(videoTime);
            item.setChecked(true);
            firstItem = false;
            secondItem = true;
            thirdItem = false;
            forthItem = false;
            Log.e(TAG, "onContextItemSelected medium_timer: ");
        }
        if (item.getItemId() == R.id.long_timer) {
            videoTime = longTime;
            duration = "long";
            setTimerIcon(videoTime);
            item.setChecked(true);
            firstItem = false;
            secondItem = false;
            thirdItem = true;
            forthItem = false;
            Log.e(TAG, "onContextItemSelected long_timer: ");
        }
        if (item.getItemId() == R.id.continuous) {
            videoTime = 300000;
            duration = "cont";
            setTimerIcon(videoTime);
            item.setChecked(true);
            firstItem = false;
            secondItem = false;
            thirdItem = false;
            forthItem = true;
            Log.e(TAG, "onContextItemSelected continuous: ");
        }
        // additional context menus added below
        if (item.getItemId() == R.id.voiceYes) {
            item.setChecked(true);
            fifthItem = true;
            sixthItem = false;
        }
        if (item.getItemId() == R.id.voiceNo) {
            item.setChecked(true);
            fifthItem = false;
            sixthItem = true;
        }
        return true;
    }

    protected void onResume() {
        super.onResume();

        // Preferences are reloaded first, which also resets project from storage; a ListFiles pick
        // is applied afterwards in onPostResume.
        updateFromPreferences();
        Log.e(TAG, "onResume speechOn is:  " + speechOn);
        Log.e(TAG, "onResume manualVCOn is:  " + manualVCOn);

        // creates the bluetooth headset helper which calls onHeadsetConnected() and onHeadsetDisconnected()
        mBluetoothHelper = new BluetoothHelper(this);

        mBluetoothHelper.start();
        bluetooth = new Honeycomb();
        bluetooth.setContext(this);
        try {
            bluetooth.obtainProxy();
        } catch (Exception e) {
            Log.e(TAG, "exception: " + e);
        }

        // register the bluetooth receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_ALL_APPS);
        // The receiver is unregistered in onPause, so each resume pairs with one registration.
        this.registerReceiver((Honeycomb) bluetooth, filter);

        // if manual Voice Control is set, mute the system and turn voice control on
        if (manualVCOn) {
            Handler handler = new Handler();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
            }
            muted = true;
            Log.e(TAG, "onResume manualVCOn is true, muted system");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speechButton.performClick();
                }
            }, 700);
        }
        // The camera view is resumed here and paused in onPause.
        mCameraView.onResume();

        // get the display size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

    }

    protected void onPostResume() {
        super.onPostResume();
        Log.e(TAG, "onPostResume manualVCOn is: " + manualVCOn);
        // Applied after onResume has reloaded preferences, since onActivityResult runs before
        // onResume and its pick would otherwise be overwritten.
        if (sizeNotZero) {
            project = projectHolder;
            sizeNotZero = false;
        }
        try {
            // Dialogs requested by onActivityResult are shown here, once the fragment state has
            // been restored; an IllegalStateException from showing is only logged.
            if (mShowDialogGood) {
                mShowDialogGood = false;
                showDialogVideoRecorded();
            }
            if (mShowDialogBad) {
                mShowDialogBad = false;
                showDialogBadMovie();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    protected void onPause() {
        Log.e(TAG, "onPause ran");
        super.onPause();

        mCameraView.onPause();

        // Clean up
        canvas = null;
        System.gc();

        // SAVE PREFERENCES
        Log.e(TAG, "onPause speechOn is:  " + speechOn + " and muted is:" + muted);
        // Preferences are saved before speechOn is cleared; speechOn is not among the saved keys,
        // so after a resume voice control returns only through manualVCOn.
        saveMyPreferences();
        try {
            stopListening();
            speechOn = false;
            mBluetoothHelper.stop();
            this.unregisterReceiver((Honeycomb) bluetooth);
            bluetooth.releaseProxy();
            bluetooth = null;
        } catch (Exception e) {
            Log.e(TAG, "bluetooth.releaseProxy Exception is: " + e);
        }
        Log.e(TAG, "onPause System un-muted");
        // All streams are unmuted when leaving, so the device is not left silent by the mute that
        // follows each utterance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        } else {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
        }
        muted = false;
        // An open SCO link is closed before the helper is dropped.
        if (mBluetoothHelper.isOnHeadsetSco()) {
            // Don't forget to stop the bluetooth SCO connection when you are done..
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        mBluetoothHelper = null;

        if (talker != null) {
            talker.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop called isConnected is: " + isConnected);

    }

    @Override
    public void onBackPressed() {
        // if during new Project
        if (newProject && !setupOpen) {
            projectName.setVisibility(View.GONE);
            projectName.setText(R.string.new_project_text);

            okayButton.setVisibility(View.GONE);
            captureButton.setVisibility(View.VISIBLE);

            timerButton.setVisibility(View.VISIBLE);
            timerSetting.setVisibility(View.VISIBLE);
            sloMoButton.setVisibility(View.VISIBLE);
            sloMoTime.setVisibility(View.VISIBLE);

            speechButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            statusText.setText(project);

            newProject = false;
        }
        // else normal operations
        else {
            Intent intent = new Intent(VideoCapture2.this, CCSMainPage.class);
            intent.putExtra("newVideo", newVideo);
            intent.putExtra("fromCapture", false);
            intent.putExtra("fromGallery", false);
            intent.putExtra("isFree", isFree);
            intent.putExtra("isPro", isPro);
            Log.e(TAG, "quitPlayer newVideo is:  " + newVideo);
            startActivity(intent);
            finish();
        }
    }

    //Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result of the combined request is checked before the toast is shown.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "PERMISSIONS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // get value for recently picked project location from ListFile Activity

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);

        // making sure current Project chosen was delivered correctly from ListFiles
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.e(TAG, "Item Selected recieved from ListFiles Activity: " + data.getExtras().getString("clickedProject"));
                projectHolder = data.getExtras().getString("clickedProject");
                statusText.setText(projectHolder);
                sizeNotZero = true;
            }
        }
        // Request 23 is the slow-motion conversion: on success vidFile becomes the converted file
        // and the recorded dialog is queued; any other result queues the bad-movie dialog.
        if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                vidFile = data.getExtras().getString("theFilePath");
                mShowDialogGood = true;
                Log.e(TAG, "onActivityResult vidFile: " + vidFile);
            } else {
                mShowDialogBad = true;
            }
        }
    }

    // save the current settings to the default shared preferences
    private void saveMyPreferences() {
        // set default preferences
        Context context = getApplicationContext();
        // Writes the timer, project and menu-check flags asynchronously with apply;
        // updateFromPreferences reads them back under the same keys.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = prefs.edit();
        Set<String> sessionSet = new HashSet<>();
        Set<String> portsList = new HashSet<>();

        mEditor.putLong("videoTime", videoTime);
        if (!isSdPresent()) {
            // fall back to the default project when there is no SD card
            mEditor.putString("project", "Project01");
        } else {
            mEditor.putString("project", project);
        }
        mEditor.putBoolean("isConnected", isConnected);
        mEditor.putBoolean("firstItem", firstItem);
        mEditor.putBoolean("secondItem", secondItem);

        mEditor.putBoolean("thirdItem", thirdItem);
        mEditor.putBoolean("forthItem", forthItem);
        mEditor.putBoolean("fifthItem", fifthItem);
        mEditor.putBoolean("sixthItem", sixthItem);
        mEditor.putBoolean("noShowDialog", noShowDialog);

        mEditor.putBoolean("manualVCOn", manualVCOn);
        mEditor.putBoolean("autoPlaybackOn", autoPlaybackOn);
        mEditor.apply();
        Log.e(TAG, "saveMyPreferences manualVCOnt is:  " + manualVCOn);
    }

    /**
     * Used only for 2560-pixel-wide screens. It opens the camera just to read its preview sizes,
     * chooses a size whose aspect fits the screen, then refits the preview and saves preferences.
     */
    private void setVideoResolution() {
        // get the right display
        Display display = getWindowManager().getDefaultDisplay();
        // set a point to hold values
        Point size = new Point();
        display.getRealSize(size);
        String manufacturer = android.os.Build.MANUFACTURER;
        Log.e(TAG, "setVideoResolution is: " + manufacturer);


        // get the screen values on res (just the values, no multiple here)
        screenWidth = size.x;
        screenHeight = size.y;

        float screenAspectRatio = (float) screenWidth / (float) screenHeight;

        Camera camera = null;
        try {
            // The camera is opened here only to read its supported sizes, and it is released after
            // the loop, or when reading them fails.
            camera = Camera.open();
            Camera.Parameters param = camera.getParameters();

            param.set("cam_mode", 1);
            camera.setParameters(param);
            List<Camera.Size> theList = param.getSupportedPreviewSizes();
            // Sorts by area, largest first, so 1920x1080 (2,073,600 pixels) comes before 1280x720
            // (921,600).
            Collections.sort(theList, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size o1, Camera.Size o2) {
                    return o2.width * o2.height - o1.width * o1.height;
                }
            });

            List<Camera.Size> theVideoList = param.getSupportedVideoSizes();
            Collections.sort(theVideoList, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size o1, Camera.Size o2) {
                    return o2.width * o2.height - o1.width * o1.height;
                }
            });

            // Takes the largest preview size with the wanted ratio: 1.25 (such as 1280x1024) on a
            // 1.6 screen, otherwise 16:9 (such as 1920x1080). When none matches, videoWidth and
            // videoHeight keep their earlier values.
            for (Camera.Size theSize : theList) {

                float theRatio = (float) theSize.width / theSize.height;
                Log.e(TAG, "supported preview res width is:" + theSize.width + " X " + theSize.height);
                Log.e(TAG, "supported preview ratio is: " + theRatio);

                // get video width and video height
                if (screenAspectRatio == (float) 1.6) {
                    if (theRatio == (float) 1.25) {
                        // set width for Camera if the size contains this ratio
                        videoWidth = theSize.width;
                        videoHeight = theSize.height;
                        Log.e(TAG, "theRatio 1.6 video width is: " + videoWidth + " video height is: " + videoHeight);
                        break;
                    }
                } else {
                    if (theRatio == (float) 1.7777778) {
                        // set width for Camera if the size contains this ratio
                        videoWidth = theSize.width;
                        videoHeight = theSize.height;
                        Log.e(TAG, "theRatio > 1.7 video width is: " + videoWidth + " video height is: " + videoHeight);
                        break;
                    } else if (theRatio == (float) 1.25 && theRatio == (float) 1.7777778) {
                        // set width for Camera if the size matches both ratios
                        videoWidth = theSize.width;
                        videoHeight = theSize.height;
                        Log.e(TAG, "theRatio > 1.333 video width is: " + videoWidth + " video height is: " + videoHeight);
                        break;
                    }
                }
            }
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null)
                camera.release();
        }

        // Now set the video size used
        Log.e(TAG, "Using these videoWidth is:" + videoWidth + " videoHeight " + videoHeight);
        setVideoSize();
        saveMyPreferences();
    }


    /**
     * Restores the timer, project and menu flags, then reads the real display size and fits the
     * preview. A saved videoTime of 15000, for example, becomes "long", the label "15" and 15000
     * ms in countSecs; a missing value defaults to 5000, the short timer.
     */
    private void updateFromPreferences() {
        Log.e(TAG, "updateFromPreferences running");
        // set default preferences
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> sessionSet = prefs.getStringSet("sessionSet", null);
        Set<String> portsList = prefs.getStringSet("portsList", null);

        // restore all the flags on VideoCapture Screen
        videoTime = prefs.getLong("videoTime", 5000);

        if (videoTime == 5000) {
            duration = "short";
        } else if (videoTime == 10000) {
            duration = "medium";
        } else if (videoTime == 15000) {
            duration = "long";
        } else {
            duration = "cont";
        }
        Log.e(TAG, "updateFromPreferences duration is:  " + duration);
        setTimerIcon(videoTime);
        project = prefs.getString("project", "Project01");
        firstItem = prefs.getBoolean("firstItem", true);
        secondItem = prefs.getBoolean("secondItem", false);
        thirdItem = prefs.getBoolean("thirdItem", false);
        forthItem = prefs.getBoolean("forthItem", false);
        fifthItem = prefs.getBoolean("fifthItem", true);
        sixthItem = prefs.getBoolean("sixthItem", false);
        noShowDialog = prefs.getBoolean("noShowDialog", false);

        manualVCOn = prefs.getBoolean("manualVCOn", false);

        // get the right display
        Display display = getWindowManager().getDefaultDisplay();
        // set a point to hold values
        Point size = new Point();
        display.getRealSize(size);
        String manufacturer = Build.MANUFACTURER;
        Log.e(TAG, "setVideoResolution is: " + manufacturer);

        // get the screen values on res (just the values, no multiple here)
        screenWidth = size.x;
        screenHeight = size.y;
        // Only a 2560-pixel-wide screen asks the camera for its sizes; every other screen fits the
        // preview with the stored videoWidth and videoHeight.
        if (screenWidth == 2560) {
            setVideoResolution();
        } else {
            setVideoSize();
        }
    }

    private void resetSpeech() {
        // Back to 1.3, the value the engine is given at start-up.
        speechRate = (float) 1.3;
        talker.setSpeechRate(speechRate);
        mBluetoothHelper.speak("speech rate reset");
    }

    private void voiceRateUp() {
        // Each step changes the rate by 0.2, so two "speak faster" commands take it from 1.3 to
        // 1.7 and one "speak slower" to 1.1; there are no bounds.
        speechRate += (float) 0.2;
        talker.setSpeechRate(speechRate);
        mBluetoothHelper.speak("speech rate adjusted");
    }

    private void voiceRateDown() {
        speechRate -= (float) 0.2;
        talker.setSpeechRate(speechRate);
        mBluetoothHelper.speak("speech rate adjusted");
    }

    /**
     * Static entry point for speaking from outside this activity; it only works while
     * mBluetoothHelper exists, between onResume and onPause.
     */
    public static void whatSpeak(String text) {
        mBluetoothHelper.speak(text);
    }

    public void voiceControlOps() {
        Log.e(TAG, "voiceControlOps ran speechOn is " + speechOn);
        // The listener is registered before toggling so recognized phrases reach
        // processVoiceCommands.
        VoiceRecognitionListener.getInstance().setListener(context, this);
        // if speech is off turn it on
        if (speechOn == false) {
            Log.e(TAG, "voiceControlOps Speech is OFF turning ON, mBluetoothHelper.isOnHeadsetSco() is " +
                    mBluetoothHelper.isOnHeadsetSco());
            // if headset is on, bluetooth connected turn manual voice control off and turn voice control on
            if (mBluetoothHelper.isOnHeadsetSco() == true) {
                // headset is connected turn voice control on
                speechOn = true;
                manualVCOn = false;

                mBluetoothHelper.speak("voice control on");
                speechButton.setImageResource(R.drawable.micpressed);
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();

            } else {
                // headset or bluetooth is not connected turn manual voice control on and voice control on
                speechOn = true;
                // Without a headset, manual mode is used; the "voice control on" notice is only
                // spoken when manual mode was not already on, so the automatic press from onResume
                // stays silent.
                if (!manualVCOn) {
                    mBluetoothHelper.speak("voice control on");
                    manualVCOn = true;
                }
                firstRun2 = false;
                speechButton.setImageResource(R.drawable.micpressed);
            }
        } else {
            // else speech must be on now turning it OFF
            Log.e(TAG, "voiceControlOps speech is ON turning OFF, mBluetoothHelper.isOnHeadsetSco() is " +
                    mBluetoothHelper.isOnHeadsetSco());

            // Turning off over a headset also stops the SCO link; without one only the manual
            // notice is spoken, and only if manual mode was on.
            if (mBluetoothHelper.isOnHeadsetSco() == true) {
                // headset is connected turn voice control off
                speechOn = false;
                // turn manual voice control off
                manualVCOn = false;
                mBluetoothHelper.speak("voice control off");
                speechButton.setImageResource(R.drawable.mic);

                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();

            } else {
                speechOn = false;
                // turn off manual speech control if it is on
                if (manualVCOn) {
                    mBluetoothHelper.speak("voice control off");
                }
                manualVCOn = false;
                speechButton.setImageResource(R.drawable.mic);
            }
        }
    }

    // volume keys briefly unmute the voice call stream when manual voice control is on
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With manual voice control on, a volume key unmutes the voice-call stream for 300 ms and
        // then mutes it again. Both volume keys are reported as handled whether or not manual mode
        // is on.
        super.onKeyUp(keyCode, event);
        Log.e(TAG, "onKeyUp event is " + event);
        final int timeDelay = 300;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.e(TAG, "onKeyUp Increased");
            if (manualVCOn) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "Increased");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
                        } else {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
                        }
                    }
                }, timeDelay);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.e(TAG, "onKeyUp Decreased");
            if (manualVCOn) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "Decreased");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
                        } else {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
                        }
                    }
                }, timeDelay);
            }
            return true;
        }
        return false;
    }


    /**
     * Activity-side callbacks for the headset helper, plus the speak method that every spoken
     * reply in this class goes through.
     */
    private class BluetoothHelper extends BluetoothHeadsetUtils {

        public BluetoothHelper(Context context) {
            super(context);
            // the superclass needs a context, so the calling line must pass one
            Log.e(TAG, "BluetoothHelper");
        }

        // called when the SCO audio connection state changes
        @Override
        public void onScoAudioDisconnected() {
            // Losing the SCO audio link turns voice control off, unless manual mode is on.
            Log.e(TAG, "onScoAudioDisconnected");
            if (!manualVCOn) {
                speechOn = false;
                speechButton.setImageResource(R.drawable.mic);
                mBluetoothHelper.speak("voice control off");
            }
        }

        // called when the SCO audio connection state changes
        @Override
        public void onScoAudioConnected() {
            // When SCO audio connects, this activity becomes the recognition listener and all
            // streams are muted until the next utterance unmutes them.
            Log.e(TAG, "onScoAudioConnected");
            Log.e(TAG, "Should start speech recognition here if not already started");
            // assign this activity as the speech recognition listener
            VoiceRecognitionListener.getInstance().setListener(VideoCapture2.this.context, VideoCapture2.this);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            } else {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);

            }
            Log.e(TAG, "onScoAudioConnected, muting system");
            muted = true;
        }

        // called when the headset connection state changes
        @Override
        public void onHeadsetDisconnected() {
            // A headset disconnect only turns voice control off when it was on and manual mode is
            // off.
            Log.e(TAG, "onHeadsetDisconnected  ran, manualVCOn is: " + manualVCOn + " speechOn is:" + speechOn);

            if (!manualVCOn) {
                if (speechOn == true) {
                    mBluetoothHelper.speak("voice control off");
                    speechOn = false;
                    speechButton.setImageResource(R.drawable.mic);
                    speechButton.setEnabled(true);
                }
            }

        }

        // called when the headset connection state changes
        @Override
        public void onHeadsetConnected() {
            // A headset connect turns voice control on and starts the SCO audio link.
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
         * Stops listening, unmutes the streams if the last utterance left them muted, then queues
         * the text. When it finishes, the utterance listener mutes again and restarts listening if
         * voice control is on.
         */
        public void speak(String text) {
            Log.e(TAG, "speak speechOn is: " + speechOn + " text is: " + text + " muted is: " + muted);
            stopListening();
            if (muted) {
                Log.e(TAG, "speak System un-muted, speech output is: " + text);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
                    audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                    audioManager.setStreamMute(AudioManager.STREAM_RING, false);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                } else {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
                }
                muted = false;
            }

            // finally speak the new output
            // speech completed listener begins listening
            HashMap<String, String> myHashRender = new HashMap<>();
            String myUtteranceID = "SpeechID";
            // The same utterance id is used for every call, so the done callback treats every
            // utterance alike.
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, myUtteranceID);

            // Speech is played on the voice-call stream, the stream whose mute state the listener
            // and the volume keys manage.
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
            // QUEUE_ADD keeps earlier announcements, so two speak calls in a row play in order.
            talker.speak(text, TextToSpeech.QUEUE_ADD, myHashRender);
        }
    }
}
