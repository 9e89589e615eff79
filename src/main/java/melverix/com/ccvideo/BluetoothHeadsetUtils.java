/*
 * Tracks a Bluetooth headset and its SCO audio link with one receiver, which start registers and
 * stop removes. The receiver turns each broadcast into one of the four abstract callbacks.
 * mIsOnHeadsetSco is the only state shared by the receiver and isOnHeadsetSco. Because of
 * mStarted, a second start registers no second receiver, and stop before start does nothing.
 */
package melverix.com.ccvideo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches a Bluetooth headset's connection and its SCO audio link, and reports each change to the
 * subclass on the main thread, where broadcasts are delivered. A headset that is already connected
 * when it starts is reported at once.
 */
public abstract class BluetoothHeadsetUtils {

	private final Context mContext;
	/**
	 * Set on an SCO connect broadcast, and cleared on an SCO disconnect only when set, so a
	 * disconnect without an earlier connect fires no callback.
	 */
	private boolean mIsOnHeadsetSco = false;
	private boolean mStarted = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter in start admits only two actions, so anything that is not a headset
			// connection change is handled as an SCO update.
			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
				// Connecting and disconnecting states match neither branch and report nothing; a
				// missing extra counts as disconnected.
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
				if (state == BluetoothProfile.STATE_CONNECTED) {
					onHeadsetConnected();
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					onHeadsetDisconnected();
				}
			} else {
				// A missing extra reads as SCO_AUDIO_STATE_ERROR, which matches neither branch,
				// and so does the connecting state.
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
				if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
					mIsOnHeadsetSco = true;
					onScoAudioConnected();
				} else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED && mIsOnHeadsetSco) {
					mIsOnHeadsetSco = false;
					onScoAudioDisconnected();
				}
			}
		}
	};

	public BluetoothHeadsetUtils(Context context) {
		mContext = context;
	}

	public void start() {
		if (!mStarted) {
			IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
			mContext.registerReceiver(mReceiver, filter);
			// Flagged right after registering, so stop unregisters this same receiver and the
			// check below runs only on the first start.
			mStarted = true;
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// A device without an adapter gets no initial report, only whatever broadcasts arrive
			// later.
			if (adapter != null && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
				onHeadsetConnected();
			}
		}
	}

	public void stop() {
		if (mStarted) {
			mContext.unregisterReceiver(mReceiver);
			mStarted = false;
		}
	}

	public boolean isOnHeadsetSco() {
		return mIsOnHeadsetSco;
	}

	public abstract void onHeadsetConnected();

	public abstract void onHeadsetDisconnected();

	public abstract void onScoAudioConnected();

	public abstract void onScoAudioDisconnected();
}
