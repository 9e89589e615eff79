/*
 * Holds the headset profile proxy behind the Bluetooth interface. setContext must come first,
 * since obtainProxy passes mContext to getProfileProxy, which delivers the proxy later to
 * mProfileListener. mHeadset is set only in that listener and is null before the service connects,
 * after it disconnects, and after releaseProxy. As a BroadcastReceiver it only logs each action it
 * gets.
 */
package melverix.com.ccvideo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Gets and closes the Bluetooth headset profile proxy through the adapter's profile API.
 */
public class Honeycomb extends BroadcastReceiver implements Bluetooth {
	private static final String TAG = "Honeycomb";
	private Context mContext;
	private BluetoothHeadset mHeadset;

	private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			if (profile == BluetoothProfile.HEADSET) {
				mHeadset = (BluetoothHeadset) proxy;
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == BluetoothProfile.HEADSET) {
				mHeadset = null;
			}
		}
	};

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void obtainProxy() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			adapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.HEADSET);
		}
	}

	@Override
	public void releaseProxy() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && mHeadset != null) {
			adapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
		}
		// Cleared even without an adapter, so a later releaseProxy does not close the same proxy a
		// second time.
		mHeadset = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive " + intent.getAction());
	}
}
