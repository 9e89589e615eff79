/*
 * Saves the bytes of one JPEG picture into the project's folder on external storage, creating the
 * folder first when it is missing. The file is named after the current time to the millisecond. A
 * failed write or close is only logged and nothing is returned, so the caller cannot tell whether
 * the picture was saved.
 */
package melverix.com.ccvideo;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one JPEG into /DCIM/CCFiles/<project>/ under a name that sorts by time. Runs on the
 * caller's worker thread.
 */
public class SaveImage {
	private static final String TAG = "SaveImage";

	public void SaveTheImage(Activity activity, byte[] data, String project) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/CCFiles/" + project);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A yyyyMMdd_HHmmss_SSS name plus .jpg keeps pictures saved in different milliseconds
		// apart, and sorted by name they come out in time order.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(System.currentTimeMillis())) + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			out.write(data);
		} catch (IOException e) {
			Log.e(TAG, "SaveTheImage IOException " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close IOException " + e);
				}
			}
		}
	}
}
