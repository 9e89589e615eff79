/*
 * Receives Android speech-recognition callbacks in one shared instance and forwards recognized
 * phrases to an IVoiceControl listener set through setListener. Most callbacks only log; results
 * are passed on as a string array, and errors ask the listener to restart listening.
 */
package melverix.com.ccvideo;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

public class VoiceRecognitionListener implements RecognitionListener {
    private static final String TAG = "VRecognitionListener";

    // Singleton implementation...
	private static VoiceRecognitionListener instance = null;
    
    IVoiceControl listener;

    /**
     * Creates the shared instance on the first call and returns that same one afterward.
     */
    public static VoiceRecognitionListener getInstance() {
        if (instance == null) {
            instance = new VoiceRecognitionListener();
        }
        return instance;
    }

    private VoiceRecognitionListener() {
    }

    /**
     * Only the listener is kept; the context argument is not stored.
     */
    public void setListener(Context mainContext, IVoiceControl listener) {
    	this.listener = listener;
    }

	public void processVoiceCommands(String... voiceCommands) {
		// setListener must run before any results arrive, since listener is used here without a
		// null check.
		listener.processVoiceCommands(voiceCommands);
	}

    public void onResults(Bundle data) {
        ArrayList<String> matches = data.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The array has exactly matches.size() slots, so toArray fills it in place and returns it;
        // three phrases give a three-element array in recognizer order.
        String[] commands = new String[matches.size()];

        for (String command : matches) {
            Log.e(TAG, "VCListener command is: " + command);
        }
        String[] commands1 = matches.toArray(commands);
        processVoiceCommands(commands1);
    }

    public void onBeginningOfSpeech() {
        Log.e(TAG, "Starting to listen");
    }

    public void onBufferReceived(byte[] buffer) {    
        Log.e(TAG, "onBufferReceived fired...");
    }

    public void onEndOfSpeech() {
        Log.e(TAG, "Waiting for result...");
    }

    public void onError(int error) {
        Log.e(TAG, "VCListener onError error is: " + error);
		// Any recognizer error asks the listener to restart listening, which is skipped when no
		// listener is set.
		if(listener != null)
			listener.restartListeningService();
    }

    public void onEvent(int eventType, Bundle params) {

        Log.e(TAG, "VCListener onEvent eventType:" + eventType);        
    }

    public void onPartialResults(Bundle partialResults) {
        Log.e(TAG, "VCListener onPartialResults partialResults: " + partialResults);        
    }

    public void onReadyForSpeech(Bundle params) {
        Log.e(TAG, "onReadyForSpeech");
    }

    public void onRmsChanged(float rmsdB) {        
    }
}
