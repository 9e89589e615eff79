package melverix.com.ccvideo;

import android.content.Context;

/**
 * The headset profile link that a camera holds while it is open.
 */
public interface Bluetooth {
	void setContext(Context context);
	void obtainProxy();
	void releaseProxy();
}
