package melverix.com.ccvideo;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera's preview under the controls of MelveRix, and its video recording into the project
 * folder given to setCamera. mPreviewRunning is true while a camera is attached.
 */
public class PicPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "PicPreview";

	SurfaceHolder mHolder;
	boolean mPreviewRunning = false;
	private Camera mCamera;
	private String mFolder;
	private MediaRecorder mRecorder;
	private String mMovieFilename;
	private String mMovieFullFilename;

	public PicPreview(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Attaches a camera, or detaches it with null. The caller starts the preview. recording is
	 * unused: the callers pass false.
	 */
	public void setCamera(Camera camera, boolean recording, String folder) {
		mCamera = camera;
		mFolder = folder;
		mPreviewRunning = camera != null;
	}

	public void startRec(Camera camera) {
		File dir = new File(mFolder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mMovieFilename = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
		mMovieFullFilename = new File(dir, mMovieFilename).getAbsolutePath();
		camera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(camera);
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
		mRecorder.setOutputFile(mMovieFullFilename);
		mRecorder.setPreviewDisplay(mHolder.getSurface());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			Log.e(TAG, "startRec IOException " + e);
			releaseRecorder(camera);
		}
	}

	/**
	 * Finishes the movie and hands the camera back. Returns the movie's file name.
	 */
	public String stopRec(Camera camera) {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, "stopRec RuntimeException " + e);
			}
			releaseRecorder(camera);
		}
		return mMovieFilename;
	}

	private void releaseRecorder(Camera camera) {
		mRecorder.reset();
		mRecorder.release();
		mRecorder = null;
		if (camera != null) {
			camera.lock();
		}
	}

	public String getMovieFilename() {
		return mMovieFilename;
	}

	public String getMovieFullFilename() {
		return mMovieFullFilename;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				Log.e(TAG, "surfaceCreated IOException " + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
