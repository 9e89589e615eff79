/*
 * Makes a slow-motion copy of a video. It reads each frame with an FFmpeg grabber and writes that
 * frame several times to a temporary MP4 at 30 fps, then puts the result in place of the source
 * file. onNewIntent reads the source path, repeat count and output size from the launching intent
 * and derives the temporary path. prepGUI then shows a progress dialog and runs writeMovie on a
 * background thread. writeMovie advances the static increment and max fields, which MyHandler
 * reads on the UI thread to move the dialog. On success saveSloMo returns RESULT_OK with the path;
 * failure paths finish with result code 52.
 */
package melverix.com.ccvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.MelveRix.R;

import java.io.File;
import java.lang.ref.WeakReference;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class ConverttoSlowMotion extends Activity {
	private LayoutInflater mInflater = null;
	String video2convertFullPath, tempPathFilename;
	TextView statusText;
	int numOfFrames;
	int position;

	int resultCode;
	File tempMovie; // Holds the File that is created.

	File grabMovie; // Holds the File to grab frames from.

	FrameRecorder writer;
	FrameGrabber grabber;
	boolean vidFileDeleted;

	View progressBar;
	Handler progressHandler;
	/**
	 * These statics are written by the movie thread and read by MyHandler on the UI thread.
	 */
	static ProgressDialog dialog;
	static int increment; // The current position in the progress
	/**
	 * Starts at 250, is replaced by the intent's "numFrames" extra, and is replaced again in
	 * writeMovie by the grabbed video's length minus 6.
	 */
	static int max = 250; // The final position in the progress bar
	boolean adBased = false;

	int width;
	int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		}
		// All window and layout setup happens in onNewIntent, so onCreate hands it the launching
		// intent. requestWindowFeature there runs before setContentView, which Android requires.
		onNewIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.converter);

		statusText = (TextView) findViewById(R.id.textView1);
		statusText.setText(R.string.get_frames);
		mInflater = LayoutInflater.from(this);
		progressBar = mInflater.inflate(R.layout.myprogress, null);
		addContentView(progressBar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		progressBar.setVisibility(View.VISIBLE);
		progressBar.bringToFront();

		Intent callerIntent = getIntent();
		video2convertFullPath = callerIntent.getStringExtra("theFilePath");

		// The temp file goes in the directory above the 16 characters before ".mp4". For example,
		// if ".mp4" starts at index 30, stringlocation is 14 and the temp path is the first 14
		// characters plus "/temp.mp4". A path without ".mp4" gives -1 - 16 = -17, so it is refused
		// with result 2.
		int stringlocation = video2convertFullPath.indexOf(".mp4") - 16;
		if (stringlocation > 0) {
			// the path for temp and grab files created below
			tempPathFilename = video2convertFullPath.substring(0,
					stringlocation)
					+ "/temp" + ".mp4";
			// numOfFrames is how many times each source frame is written to the output.
			numOfFrames = callerIntent.getIntExtra("frames", 5);
			width = callerIntent.getIntExtra("width", 640);
			height = callerIntent.getIntExtra("height", 640);
			Log.e("convert2slomo", "videoWidth is: " + width);
			Log.e("convert2slomo", "convert2slomo videoHeight is: " + height);
			// This value only sizes the dialog until writeMovie reads the real frame count.
			max = callerIntent.getIntExtra("numFrames", 250);
			Log.e("convert2movie", "max is: " + max);
			Log.e("convert2movie", "numOfFrames: " + numOfFrames);
			mInflater = LayoutInflater.from(this);

			prepGUI();
		} else {
			setResult(2, callerIntent); // path does not have the expected file name
			finish();
		}
	} // onNewIntent ends

	public void prepGUI() {
		statusText.setText("Preparing to make Slo-mo Movie..."); 
		progressBar.setVisibility(View.VISIBLE);

		// The dialog cannot be cancelled, and onBackPressed does nothing, so the user stays on
		// this screen until the conversion finishes.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("Preparing to make Slo-Mo Movie...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setProgress(0);
		dialog.setMax(max);
		dialog.show();

		// The handler is created here on the UI thread, before the movie thread starts, because
		// writeMovie posts progress to it from the first frame on.
		progressHandler = new MyHandler(this);

		progressBar.setVisibility(View.INVISIBLE);
		statusText.setText(R.string.creating_slo_mo_movie);
		dialog.setMessage("Creating Slo-Mo Movie...");
		Thread movieThread = new Thread("movieThread") {
			public void run() {
				writeMovie(video2convertFullPath, tempPathFilename,
						numOfFrames);
			}

		};
		// resultCode is set before the thread starts, so every failure path in writeMovie reports
		// 52.
		resultCode = 52;
		movieThread.start();
	}

	/**
	 * Acts only when the flag is true: after the temp file was deleted, or when the grabber is
	 * missing. Otherwise it returns and the caller carries on.
	 */
	private void errorQuit(boolean vidFileDeleted) {
		if (vidFileDeleted) {
			System.gc();
			if (dialog.isShowing()) {
				dialog.cancel();
			}

			if (progressHandler != null) {
				// obtainMessage() yields messages with what 0, so this drops queued progress
				// updates before the activity finishes.
				progressHandler.removeMessages(0);
			}
			Intent intent = getIntent();
			setResult(resultCode, intent);
			// some error occurred, so we are not going to change from an error
			// code
			finish();
		}
	}

	/**
	 * Runs on movieThread. It sets up the recorder and grabber, copies frames with duplication,
	 * flushes both, then either saves the result or finishes with the error code.
	 */
	public void writeMovie(String theName, String    tempPath,
			int numOfFrames) {

		OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
		IplImage image = null;
		int fps = 30, gwidth = 640, gheight = 480;
		final String TAG = "Conv2SloMo";

		tempMovie = new File(tempPath);
		grabMovie = new File(theName);
		Log.e(TAG, "tempMovie is: " + tempMovie);
		Log.e(TAG, "grabMovie is: " + grabMovie);

		try {
			// The output size comes from the intent, while gwidth and gheight below come from the
			// source video.
			writer = FrameRecorder.create("FFmpeg", tempMovie, width, height);
			writer.setFrameRate(fps);
			writer.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
			writer.setVideoBitrate(9000);
			writer.setFormat("mp4");
			writer.setVideoQuality(0);
		} catch (ExceptionInInitializerError e) {
			Log.e(    TAG, "FrameRecorder.createDefault: " + e);

			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "FrameRecorder.createDefault: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		} catch (NoClassDefFoundError e) {
			Log.e(TAG, "FrameRecorder.createDefault: " + e);
			errorQuit(vidFileDeleted); 
		} catch (NullPointerException e) {
			Log.e(TAG, "FrameRecorder.createDefault: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		} catch (FrameRecorder.Exception e) {
			Log.e(TAG, "FrameRecorder.createDefault: " + e);
			vidFileDeleted = tempMovie.delete();  
			errorQuit(vidFileDeleted);
		} 
		Log.e(TAG, "FrameRecorder.createDefault was successful: ");
		try {
			grabber = new FFmpegFrameGrabber(
					grabMovie.toString());
			gwidth = grabber.getImageWidth();
			gheight = grabber.getImageHeight();

			// A 4-channel 8-bit buffer at the source size. The converter's output below replaces
			// it.
			image = IplImage.create(gwidth, gheight,
					opencv_core.IPL_DEPTH_8U, 4);

			Log.e(TAG, "FFmpegFrameGrabber gwidth: " + gwidth);
			Log.e(TAG, "FFmpegFrameGrabbergheight: " + gheight);
		} catch (ExceptionInInitializerError e) {
			Log.e(TAG, "FFmpegFrameGrabber.createDefault: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "FFmpegFrameGrabber.createDefault: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		} catch (NoClassDefFoundError e) {
			Log.e(TAG, "FFmpegFrameGrabber.createDefault: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		} 
		// Without a grabber nothing can be read, so the conversion ends here with its failure code.
		if (grabber == null) {
			errorQuit(true);
			return;
		}
		Log.e(TAG, "FFmpegFrameGrabber.createDefault was successful: ");
		// start recording and grabbing
		try {
			writer.start();
		} catch (Exception e) {
			Log.e(TAG, "writer.start exception: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		}

		try {
			grabber.start();
			// The loop below stops when increment equals this value, or at the movie's end. For
			// example, 300 source frames give 294, and with numOfFrames 5 that is 1470 written
			// frames, about 49 seconds at 30 fps.
			max = grabber.getLengthInFrames() - 6;
			Log.e(TAG, "grabber.getLengthInFrames is: " + max);
		} catch (Exception e) {
			Log.e(TAG, "grabber.start exception: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		}

		Frame mFrame;
		try {
			// The first frame is read before the loop, so each pass writes the current image first
			// and reads the next one afterwards.
			mFrame = grabber.grabFrame();
			image = converter.convertToIplImage(mFrame);
		} catch (FrameGrabber.Exception  e) {
			Log.e(TAG, "grabber.grab: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		} catch (NullPointerException e) {
			Log.e(TAG, "grabber.grab: " + e);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		}

		increment = 0;
		while (increment != max) { // frames loop
			// A null image is skipped without advancing increment, and the loop goes on to grab
			// the next frame.
			if (image != null) {
				if (writer == null) {
					Log.e(TAG, "writer was null");
					vidFileDeleted = tempMovie.delete(); 
					errorQuit(vidFileDeleted);
					break;
				}

				// duplicate each image numOfFrames times
				for (int i = 1; i <= numOfFrames; i++) {
					try {
						// Recorded frames will be duplicates of previously recorded.

						writer.record(converter.convert(image));
						Log.e(TAG, "previous image, image added to video: "
								+ i);
					} catch (RuntimeException e) {
						Log.e(TAG, "cvAddWeighted: " + e);
						vidFileDeleted = tempMovie.delete();
						errorQuit(vidFileDeleted);
						// This break leaves only the duplication loop; the outer while loop keeps
						// going.
						break; // break for loop
					} catch (FrameRecorder.Exception e) {
						Log.e(TAG,
								"com.googlecode.javacv.FrameRecorder.Exception: "
										+ e);
						vidFileDeleted = tempMovie.delete();
						errorQuit(vidFileDeleted);
						break; // break for loop
					}
				} // for numOfFrames - duplication of previous image end here

				increment++; // increment position in progress
				try {
					// The runnable runs on the UI thread and checks increment against max again
					// there, so the dialog gets no update once the last step is reached.
					progressHandler.post(new Runnable() {
						public void run() {
							if (increment < max) {
								progressHandler.sendMessage(progressHandler
										.obtainMessage());
							}
						}
					});
				} catch (NullPointerException e) {
					Log.e(TAG, "progressHandler was null");
					vidFileDeleted = tempMovie.delete(); 
					errorQuit(vidFileDeleted);
				}
			}
			try { // grab next image/frame
				// A new buffer is allocated for each pass before the grabbed frame replaces it.
				image = IplImage.create(gwidth, gheight,
						opencv_core.IPL_DEPTH_8U, 4);

				mFrame = grabber.grabFrame();
				// grabFrame returns null at the end of the stream, which ends the frames loop even
				// if increment has not reached max.
				if (mFrame == null) // end of the movie
					break;
				image = converter.convertToIplImage(mFrame);
				Log.e(TAG, "increment is: " + increment + " image is: " + image);

			} catch (FrameGrabber.Exception e) {
				Log.e(TAG, "grabber.grab: " + e);
				vidFileDeleted = tempMovie.delete(); 
				errorQuit(vidFileDeleted);
			} 

		} // end of while loop

		// close/flush frames
		try {
			// Both are stopped before release. Stopping the recorder flushes queued frames and
			// finishes the MP4 file.
			grabber.stop();
			writer.stop();
			grabber.release();
			writer.release();
		} catch (Exception e1) {
			Log.e(TAG,
					"grabber.stop, writer.stop, grabber.release, writer.release: "
							+ e1);
			vidFileDeleted = tempMovie.delete(); 
			errorQuit(vidFileDeleted);
		}

		// A temp file with data in it is taken as success; an empty or absent file ends with the
		// error code.
		if (tempMovie.length() != 0) {
			Log.e(TAG, "going to saving slow-mo ");
			saveSloMo();
		} else {
			System.gc();
			if (dialog.isShowing()) {
				dialog.cancel();
			}

			Intent intent = getIntent();
			setResult(resultCode, intent); 
			// some error occurred, so we are not going to change from an error
			// code
			finish();
		}
	}

	/**
	 * Deletes the source video, moves the temp file to the source's path, and returns that path
	 * with RESULT_OK. If the delete fails, the method returns without setting a result or
	 * finishing.
	 */
	public void saveSloMo() {
		File filePathVideo = new File(video2convertFullPath);
		vidFileDeleted = filePathVideo.delete();
		// video deleted rename tempMovie
		if (vidFileDeleted) {
			tempMovie.renameTo(filePathVideo);
			System.gc();
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			Intent intent = getIntent();
			intent.putExtra("theFilePath", filePathVideo.toString());
			Log.e("saving slow mo", "saving slow-mo finished");
			setResult(Activity.RESULT_OK, intent);

			finish();
		}
	} // End saveSloMo()

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops progress messages still queued when the activity is destroyed.
		if (progressHandler != null) {
			progressHandler.removeMessages(0);
		}
	}

	/**
	 * Holds the activity only weakly, so queued progress messages do not keep a finished activity
	 * in memory. It reads the static dialog, max and increment directly.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<ConverttoSlowMotion> mActivity;

		public MyHandler(ConverttoSlowMotion activity) {
			mActivity = new WeakReference<ConverttoSlowMotion>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConverttoSlowMotion activity = mActivity.get();
			if (activity != null) {
				dialog.setMax(max);
				dialog.setProgress(increment);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Do nothing.
	}
}
