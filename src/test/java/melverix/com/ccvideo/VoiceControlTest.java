/*
 * Robolectric tests of voice control that fake the speech engine, the speech recognizer and
 * Bluetooth headset and SCO broadcasts, then check the spoken replies, the activity's flags, the
 * AudioManager SCO state and the saved files. Each command goes through hear(), which ends the
 * pending utterance and then delivers recognizer results, with the main looper idled after each
 * step. lastSaid() reads the most recent reply. setUp runs before every test, so each one starts
 * from the same prepared device.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class VoiceControlTest {

    @Before
    public void setUp() {
        StartApp.setUpPhone();
    }

    /** The speech engine finishes the last utterance, and the recognizer hears the phrases. */
    static void hear(ListeningActivity screen, ShadowTextToSpeech voice, String... phrases) {
        // Ending the utterance comes first, and the looper is idled, so whatever the activity
        // posts on completion runs before any results arrive.
        voice.getUtteranceProgressListener().onDone("SpeechID");
        ShadowLooper.idleMainLooper();
        Bundle results = new Bundle();
        // Every phrase becomes one recognition candidate, in order; for example, "ten", "10" gives
        // a two-entry list.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        // Results go to the most recently created recognizer, so the activity under test must be
        // the last one to create a recognizer.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ShadowLooper.idleMainLooper();
    }

    private static String lastSaid(ShadowTextToSpeech voice) {
        List<String> said = voice.getSpokenTextList();
        // Throws IndexOutOfBoundsException if nothing has been spoken yet, so every assertion on a
        // reply needs an earlier utterance.
        return said.get(said.size() - 1);
    }

    @Test
    public void spokenCommandsDriveTheCameraAndAreAnswered() throws Exception {
        MelveRix camera = CameraTest.openCamera(false);
        ShadowTextToSpeech voice = shadowOf(camera.talker);
        camera.findViewById(com.MelveRix.R.id.speechButton).performClick();
        assertEquals("voice control on", lastSaid(voice));
        hear(camera, voice, "snap");
        assertEquals("image taken", lastSaid(voice));
        CameraTest.waitForPictures(new File(StartApp.SDCARD, "DCIM/CCFiles/Project01"), 1);
        hear(camera, voice, "set timer");
        assertEquals("set timer too", lastSaid(voice));
        // Two candidates, "ten" and "10", should give the "did not understand" reply rather than a
        // timer setting.
        hear(camera, voice, "ten", "10");
        assertEquals("I did not understand your setting", lastSaid(voice));
        hear(camera, voice, "set timer");
        // A single "10" candidate is accepted after "set timer" is repeated.
        hear(camera, voice, "10");
        assertEquals("time lapse set at 10seconds between frames", lastSaid(voice));
        // "10" seconds spoken shows up as 10000 from getSecs, which matches milliseconds.
        assertEquals(10000, camera.getSecs());
    }

    @Test
    public void aHeadsetConnectedBeforeTheCameraOpensTurnsVoiceOnAndStartsSco() {
        // The headset is marked connected before the activity is created, so voice control must
        // switch on during startup and not from a broadcast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        MelveRix camera = CameraTest.openCamera(false);
        assertTrue(camera.speechOn);
        assertEquals("voice control on", lastSaid(shadowOf(camera.talker)));
        assertTrue(audio(camera).isBluetoothScoOn());
    }

    @Test
    public void pausingTheCameraTakesTheScoLinkDown() {
        ActivityController<MelveRix> controller = CameraTest.cameraController(false);
        MelveRix camera = controller.get();
        // The headset-connected broadcast comes before the SCO-connected broadcast, matching the
        // order in which a headset comes up.
        camera.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        camera.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        // Idling the looper lets the broadcast receivers run before the SCO state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(audio(camera).isBluetoothScoOn());
        controller.pause();
        // Pausing alone must bring SCO down, with no disconnect broadcast.
        assertFalse(audio(camera).isBluetoothScoOn());
    }

    @Test
    public void aResumedCameraStillAnswersAloud() {
        ActivityController<MelveRix> controller = CameraTest.cameraController(false);
        MelveRix camera = controller.get();
        // A pause and resume come before the click, so the reply checks that the talker still
        // works after that lifecycle cycle.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        ShadowTextToSpeech voice = shadowOf(camera.talker);
        camera.findViewById(com.MelveRix.R.id.speechButton).performClick();
        assertEquals("voice control on", lastSaid(voice));
        hear(camera, voice, "what time is it");
        // One utterance, so the time is not cut off by the stream muting after "the time is".
        assertTrue(lastSaid(voice), lastSaid(voice).matches("the time is \\d\\d:\\d\\d  [AP]M"));
    }

    @Test
    public void stopRecordEndsTheRecordingAndKeepsItsFile() {
        VideoCapture2 recorder = VideoRecorderTest.openRecorder().get();
        recorder.findViewById(com.MelveRix.R.id.speechButton).performClick();
        ShadowTextToSpeech voice = shadowOf(recorder.talker);
        hear(recorder, voice, "record");
        // Moves the main looper 600 ms ahead so work posted with a delay after "record" runs
        // before recordingMovie is checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(recorder.recordingMovie);
        hear(recorder, voice, "stop record");
        assertEquals("video recording stopped", lastSaid(voice));
        assertFalse(recorder.recordingMovie);
        // Exactly one file must remain in the video project folder after stopping.
        assertEquals(1, new File(StartApp.SDCARD, "DCIM/CCVideos/Project01").list().length);
    }

    private static AudioManager audio(MelveRix camera) {
        return (AudioManager) camera.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void aHeadsetsScoLinkTurnsVoiceControlOnAndItsLossOff() {
        MelveRix camera = CameraTest.openCamera(false);
        ShadowTextToSpeech voice = shadowOf(camera.talker);
        // Only the headset connection is broadcast here, and voice control must already turn on
        // before any SCO state arrives.
        camera.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertTrue(camera.speechOn);
        assertEquals("voice control on", lastSaid(voice));
        camera.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        ShadowLooper.idleMainLooper();
        // An SCO-connected update sets muted.
        assertTrue(camera.muted);
        camera.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        // Losing the SCO link must turn voice control off and announce it.
        ShadowLooper.idleMainLooper();
        assertFalse(camera.speechOn);
        assertEquals("voice control off", lastSaid(voice));
    }
}
