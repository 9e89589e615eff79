package melverix.com.ccvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;

/**
 * Base of both cameras. It owns the speech recognizer, whose results go through
 * VoiceRecognitionListener to the subclass's processVoiceCommands. Every recognizer call must run
 * on the UI thread.
 */
public abstract class ListeningActivity extends FragmentActivity implements IVoiceControl {

	Context context;
	boolean muted = false;
	private SpeechRecognizer recognizer;
	private TextToSpeech voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
	}

	/**
	 * Listens for one phrase. Free-form, with several guesses, since every guess is matched
	 * against the commands.
	 */
	protected void startListening() {
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(this);
			recognizer.setRecognitionListener(VoiceRecognitionListener.getInstance());
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		recognizer.startListening(intent);
	}

	/**
	 * Drops the phrase being heard, if any. Harmless when not listening.
	 */
	protected void stopListening() {
		if (recognizer != null) {
			recognizer.cancel();
		}
	}

	@Override
	public void restartListeningService() {
		stopListening();
		startListening();
	}

	@Override
	public void toSpeak(final String speech) {
		if (voice == null) {
			voice = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						voice.speak(speech, TextToSpeech.QUEUE_ADD, null);
					}
				}
			});
		} else {
			voice.speak(speech, TextToSpeech.QUEUE_ADD, null);
		}
	}

	@Override
	protected void onDestroy() {
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
		if (voice != null) {
			voice.shutdown();
			voice = null;
		}
		super.onDestroy();
	}
}
