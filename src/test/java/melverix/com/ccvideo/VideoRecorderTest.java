/*
 * Drives the video recording screen on a phone prepared by StartApp.setUpPhone. openRecorder
 * reaches it through the start page's recorder button, so the screen gets the same intent and
 * extras as on the phone. The recording tests choose the five-second timer, start the recording,
 * wait until the muxer has started, then feed FRAMES camera preview frames. They then run the
 * clock past the timer and inspect the movie under the Project01 folder with FFmpeg. Other tests
 * cover slow motion with its converter, projects, the action bar's dialogs, the battery spoken
 * aloud and a touch on the mic.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;

import com.MelveRix.R;

import melverix.com.ccvideo.encoders.CameraGLView;
import melverix.com.ccvideo.encoders.MediaMuxerWrapper;

import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melverix.com.ccvideo.dialogs.AboutDialog;
import melverix.com.ccvideo.dialogs.BadCharsDialog;
import melverix.com.ccvideo.dialogs.BadMovieDialog;
import melverix.com.ccvideo.dialogs.HelpReadMeFileDialog;
import melverix.com.ccvideo.dialogs.VideoRecordedDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class VideoRecorderTest {
    /**
     * The default project's folder, where each recording here must be the only file.
     */
    private File videos;

    @Before
    public void setUp() {
        StartApp.setUpPhone();
        videos = new File(StartApp.SDCARD, "DCIM/CCVideos/Project01");
    }

    static ActivityController<VideoCapture2> openRecorder() {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        page.findViewById(R.id.recorder).performClick();
        ActivityController<VideoCapture2> controller =
                Robolectric.buildActivity(VideoCapture2.class, shadowOf(page).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** How many preview frames of the recording's size the camera gives, 30 a second. */
    private static final int FRAMES = 12;

    private static void previewFrames(VideoCapture2 recorder) throws InterruptedException {
        CameraGLView view = (CameraGLView) recorder.findViewById(R.id.cameraView);
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        // An NV12 frame has one byte per pixel of luma plus half as much chroma, so a 640x480
        // recording takes 460800 bytes.
        byte[] frame = new byte[view.getVideoWidth() * view.getVideoHeight() * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // A counting pattern that wraps every 256 bytes, so the pictures are not flat.
            frame[i] = (byte) i;
        }
        for (int i = 0; i < FRAMES; i++) {
            // Hands the frame to the preview callback the recorder registered, as the camera
            // would.
            shadowOf(camera).invokePreviewCallback(frame);
            // About a thirtieth of a second, so the frames arrive at the camera's pace.
            Thread.sleep(33);
        }
    }

    private void chooseFiveSeconds(VideoCapture2 recorder) {
        recorder.findViewById(R.id.menuButton).performClick();
        // Picks the timer through the menu button's context menu, as a person would.
        recorder.onContextItemSelected(new RoboMenuItem(R.id.short_timer));
    }

    /** Records with the timer at five seconds; started by the shutter, or already by the caller. */
    private File recordFiveSeconds(VideoCapture2 recorder, boolean shutter) throws Exception {
        if (shutter) {
            recorder.findViewById(R.id.btnCapture).performClick();
        }
        // After 600 ms the recording has started.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(recorder.recordingMovie);
        // The camera's frames come once the muxer has started the movie.
        MediaMuxerWrapper muxer = ReflectionHelpers.getField(recorder, "mMuxer");
        // Frames sent before the muxer starts would not reach the movie, so the test waits for the
        // encoder threads.
        Phone.waitFor(() -> (Boolean) ReflectionHelpers.getField(muxer, "mStarted"));
        previewFrames(recorder);
        // At 5.6 s the timer has not yet run out.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(recorder.recordingMovie);
        // One second later the timer has stopped the recording.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(recorder.recordingMovie);
        String[] names = videos.list();
        assertEquals(1, names.length);
        // The encoders finish the file on their own threads.
        Phone.waitFor(() -> !(Boolean) ReflectionHelpers.getField(muxer, "mStarted"));
        return new File(videos, names[0]);
    }

    @Test
    public void recordsATimedVideoIntoTheProject() throws Exception {
        VideoCapture2 recorder = openRecorder().get();
        chooseFiveSeconds(recorder);
        File movie = recordFiveSeconds(recorder, true);
        // The name is eight digits, an underscore, six digits and .mp4.
        assertTrue(movie.getName(), movie.getName().matches("\\d{8}_\\d{6}\\.mp4"));
        // Every preview frame fed in shows up as one picture in the movie.
        assertEquals(FRAMES, Phone.frameCount(movie));
    }

    @Test
    public void aRecordingWhoseFileCannotBeMadeEndsWhenItsTimeIsUp() throws Exception {
        // A file stands where the project's folder of videos should be.
        videos.getParentFile().mkdirs();
        // A plain file at the folder's path, so the recorder cannot make the folder or its movie
        // there.
        videos.createNewFile();
        VideoCapture2 recorder = openRecorder().get();
        chooseFiveSeconds(recorder);
        recorder.findViewById(R.id.btnCapture).performClick();
        // Seven seconds takes the clock past the five-second timer.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertFalse(recorder.recordingMovie);
    }

    private static android.support.v4.app.Fragment dialog(VideoCapture2 recorder) {
        // Runs pending fragment transactions so a newly shown dialog can be found.
        ShadowLooper.idleMainLooper();
        return recorder.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static View bar(VideoCapture2 recorder, int id) {
        // The action bar's buttons live in its custom view, not in the activity's layout.
        return recorder.getActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void slowMotionRecordsConvertsAndReportsTheAnswer() throws Exception {
        ActivityController<VideoCapture2> controller = openRecorder();
        VideoCapture2 recorder = controller.get();
        chooseFiveSeconds(recorder);
        recorder.findViewById(R.id.settimebutton).performClick();
        TextView factor = (TextView) recorder.findViewById(R.id.button05);
        factor.setText("3");
        // With the factor at 3 and button06 pressed, the conversion asks for 4 in its frames
        // extra, as checked below.
        recorder.findViewById(R.id.button06).performClick();
        recorder.findViewById(R.id.okbutton).performClick();
        // Pressing OK in the slow-motion settings already starts the recording, so the shutter is
        // not pressed again.
        File movie = recordFiveSeconds(recorder, false);
        Intent convert = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(ConverttoSlowMotion.class.getName(), convert.getComponent().getClassName());
        assertEquals(movie.getPath(), convert.getStringExtra("theFilePath"));
        assertEquals(4, convert.getIntExtra("frames", 0));
        // Runs the converter on the recorder's own intent and waits until it finishes.
        Activity converter = Robolectric.buildActivity(ConverttoSlowMotion.class, convert).setup().get();
        Phone.waitForFinish(converter);
        // Delivers the converter's result as if it had come back to the recorder.
        shadowOf(recorder).receiveResult(convert, shadowOf(converter).getResultCode(), shadowOf(converter).getResultIntent());
        // The dialog answering the result appears only once the recorder has been paused and
        // resumed.
        controller.pause().resume();
        assertTrue(dialog(recorder) instanceof VideoRecordedDialog);
        // Each frame four times, less the six frames that the converter leaves out (give or take
        // one or two, as the sound starts and ends a little apart from the pictures).
        int frames = Phone.frameCount(movie);
        assertEquals(0, frames % 4);
        // With 12 frames the count must fall between 20 and 32.
        assertTrue("frames: " + frames, frames >= (FRAMES - 7) * 4 && frames <= (FRAMES - 4) * 4);
        ((DialogFragment) dialog(recorder)).dismiss();
        // Result code 52 is answered with BadMovieDialog instead.
        shadowOf(recorder).receiveResult(convert, 52, new Intent());
        controller.pause().resume();
        assertTrue(dialog(recorder) instanceof BadMovieDialog);
    }

    private static void chooseSlowMotionFactor(VideoCapture2 recorder) {
        recorder.findViewById(R.id.settimebutton).performClick();
        // Leaves the factor at its default and confirms with OK.
        recorder.findViewById(R.id.okbutton).performClick();
    }

    @Test
    public void slowMotionStoppedEarlyConvertsTheMovieJustRecorded() throws Exception {
        VideoCapture2 recorder = openRecorder().get();
        chooseFiveSeconds(recorder);
        chooseSlowMotionFactor(recorder);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The muxer already names the movie being recorded; stopping with the shutter must pass
        // that same path to the converter.
        String movie = ReflectionHelpers.<MediaMuxerWrapper>getField(recorder, "mMuxer").getOutputPath();
        recorder.findViewById(R.id.btnCapture).performClick();
        Intent convert = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(movie, convert.getStringExtra("theFilePath"));
    }

    @Test
    public void slowMotionIsRefusedForTheFiveMinuteTimerAndTheRecorderStaysIdle() {
        VideoCapture2 recorder = openRecorder().get();
        recorder.findViewById(R.id.menuButton).performClick();
        // The continuous setting is the five-minute timer that slow motion refuses.
        recorder.onContextItemSelected(new RoboMenuItem(R.id.continuous));
        chooseSlowMotionFactor(recorder);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The refusal is spoken, and no recording starts.
        assertEquals("Sorry, the time setting for slow motion video is too long", shadowOf(recorder.talker).getLastSpokenText());
        assertFalse(recorder.recordingMovie);
    }

    @Test
    public void projectsSettingsAboutAndHelpWorkAsOnTheCamera() {
        // A second project, so the list offers one to move to.
        new File(StartApp.SDCARD, "DCIM/CCVideos/Trip2").mkdirs();
        ActivityController<VideoCapture2> controller = openRecorder();
        VideoCapture2 recorder = controller.get();
        bar(recorder, R.id.move).performClick();
        ((EditText) recorder.findViewById(R.id.editText1)).setText("my trip!");
        recorder.findViewById(R.id.okbutton).performClick();
        assertTrue(dialog(recorder) instanceof BadCharsDialog);
        ((DialogFragment) dialog(recorder)).dismiss();
        ((EditText) recorder.findViewById(R.id.editText1)).setText("Walk3");
        recorder.findViewById(R.id.okbutton).performClick();
        // A new project makes both its pictures folder and its videos folder.
        assertTrue(new File(StartApp.SDCARD, "DCIM/CCFiles/Walk3").isDirectory());
        assertTrue(new File(StartApp.SDCARD, "DCIM/CCVideos/Walk3").isDirectory());

        bar(recorder, R.id.trash).performClick();
        Intent request = shadowOf(recorder).getNextStartedActivityForResult().intent;
        ListFiles files = ListFilesTest.open(request);
        shadowOf(ListFilesTest.list(files)).performItemClick(1);
        ShadowLooper.idleMainLooper();
        // Picks the first choice of the dialog the list item opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Hands the list's result to the recorder, which switches to the chosen project on resume.
        shadowOf(recorder).receiveResult(request, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        controller.pause().resume();
        assertEquals("Trip2", recorder.project);

        bar(recorder, R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        // The share dialog's message names the current project.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Trip2"));
        ((DialogFragment) dialog(recorder)).dismiss();
        bar(recorder, R.id.selectall).performClick();
        // The selectall button opens AboutDialog.
        assertTrue(dialog(recorder) instanceof AboutDialog);
        ((DialogFragment) dialog(recorder)).dismiss();
        bar(recorder, R.id.addfolder).performClick();
        // The addfolder button opens HelpReadMeFileDialog.
        assertTrue(dialog(recorder) instanceof HelpReadMeFileDialog);
    }

    @Test
    public void batteryIsAnsweredAloudWithItsLevel() {
        VideoCapture2 recorder = openRecorder().get();
        // Turns voice control on before the phrase is heard.
        recorder.findViewById(R.id.speechButton).performClick();
        ShadowTextToSpeech voice = shadowOf(recorder.talker);
        VoiceControlTest.hear(recorder, voice, "get battery status");
        // The level is 80 of 100 from the sticky battery broadcast set in setUpPhone.
        assertEquals("battery level is 80percent", voice.getLastSpokenText());
    }

    @Test
    public void aFingerOnTheMicTurnsVoiceControlOn() {
        VideoCapture2 recorder = openRecorder().get();
        View mic = recorder.findViewById(R.id.speechButton);
        int[] at = new int[2];
        mic.getLocationOnScreen(at);
        // The centre of the mic button in screen coordinates, where a finger would land.
        float x = at[0] + mic.getWidth() / 2f, y = at[1] + mic.getHeight() / 2f;
        View window = recorder.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point, dispatched through the window as a real
        // touch would be.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("voice control on", shadowOf(recorder.talker).getLastSpokenText());
    }
}
