package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class VoiceControlTest {

    @Before
    public void setUp() {
        StartApp.setUpPhone();
    }

    /** The speech engine finishes the last utterance, and the recognizer hears the phrases. */
    static void hear(ListeningActivity screen, ShadowTextToSpeech voice, String... phrases) {
        voice.getUtteranceProgressListener().onDone("SpeechID");
        ShadowLooper.idleMainLooper();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        ShadowLooper.idleMainLooper();
    }

    private static String lastSaid(ShadowTextToSpeech voice) {
        List<String> said = voice.getSpokenTextList();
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
        hear(camera, voice, "ten", "10");
        assertEquals("I did not understand your setting", lastSaid(voice));
        hear(camera, voice, "set timer");
        hear(camera, voice, "10");
        assertEquals("time lapse set at 10seconds between frames", lastSaid(voice));
        assertEquals(10000, camera.getSecs());
    }

    @Test
    public void aHeadsetsScoLinkTurnsVoiceControlOnAndItsLossOff() {
        MelveRix camera = CameraTest.openCamera(false);
        ShadowTextToSpeech voice = shadowOf(camera.talker);
        camera.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertTrue(camera.speechOn);
        assertEquals("voice control on", lastSaid(voice));
        camera.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertTrue(camera.muted);
        camera.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        assertFalse(camera.speechOn);
        assertEquals("voice control off", lastSaid(voice));
    }
}
