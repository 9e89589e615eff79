/*
 * Turns a folder of JPEG pictures into an mp4 for its caller. onCreate reads the extras, picks the
 * output path and sorts the pictures, then writeMovie runs on a worker thread while a progress
 * dialog counts the frames. The worker reports back through runOnUiThread, both for each frame's
 * progress and for the final result, and the activity finishes only after that result. dialog is
 * shared by the UI thread and the worker, so it is set before the thread starts.
 */
package melverix.com.ccvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.MelveRix.R;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Makes an mp4 of the .jpg pictures of the "theFilePath" folder, in name order, at "fps" frames
 * per second, into /DCIM/CCVideos/<project>/. Answers 52 with the movie's path in
 * "moviefilename"; a folder without pictures or a failed write answers RESULT_CANCELED.
 */
public class Images2Movie extends Activity {
	private static final String TAG = "Images2Movie";

	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.converter);
		TextView statusText = (TextView) findViewById(R.id.textView1);
		statusText.setText(R.string.creating_movie);

		Intent callerIntent = getIntent();
		final File projectDir = new File(callerIntent.getStringExtra("theFilePath"));
		// Without the extra, the movie shows one picture a second.
		final int fps = callerIntent.getIntExtra("fps", 1);
		// The file is named either with a yyyyMMdd_HHmmss time stamp or after the project folder;
		// the folder under CCVideos is named after the project in both cases.
		String name = callerIntent.getBooleanExtra("useTimeStampName", false)
				? new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
				: projectDir.getName();
		File movieDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/DCIM/CCVideos/" + projectDir.getName());
		movieDir.mkdirs();
		final File movie = new File(movieDir, name + ".mp4");

		// The lower-case check lets .JPG and .Jpg pictures count too; listFiles gives null for a
		// missing or unreadable folder, which takes the cancel path.
		File[] pictures = projectDir.listFiles((dir, file) -> file.toLowerCase(Locale.US).endsWith(".jpg"));
		if (pictures == null || pictures.length == 0) {
			setResult(RESULT_CANCELED, callerIntent);
			finish();
			return;
		}
		// Files sort by path, so time-stamped names like those SaveImage writes come out in the
		// order they were saved.
		Arrays.sort(pictures);
		final File[] frames = pictures;

		dialog = new ProgressDialog(this);
		// Not cancelable, so the dialog stays up until the worker's result closes it.
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.creating_movie));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The maximum is the picture count, so each finished frame moves the bar by one.
		dialog.setMax(frames.length);
		dialog.show();

		new Thread("movieThread") {
			public void run() {
				final boolean made = writeMovie(frames, movie, fps);
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.cancel();
						// The caller's own intent goes back, with the movie path added only on
						// success.
						Intent intent = getIntent();
						if (made) {
							intent.putExtra("moviefilename", movie.getAbsolutePath());
							setResult(52, intent);
						} else {
							setResult(RESULT_CANCELED, intent);
						}
						finish();
					}
				});
			}
		}.start();
	}

	/**
	 * Writes one frame a picture, each picture read with FFmpeg's image decoder. The movie takes
	 * the size of the first picture.
	 */
	boolean writeMovie(File[] frames, File movie, int fps) {
		FrameRecorder writer = null;
		try {
			for (int i = 0; i < frames.length; i++) {
				FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(frames[i]);
				grabber.start();
				Frame frame = grabber.grabImage();
				// Created on the first picture because the frame size is known only once a grabber
				// has started; later pictures go to this same recorder.
				if (writer == null) {
					writer = new FFmpegFrameRecorder(movie, grabber.getImageWidth(), grabber.getImageHeight());
					writer.setFrameRate(fps);
					writer.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
					writer.setFormat("mp4");
					writer.setVideoQuality(0);
					writer.start();
				}
				writer.record(frame);
				grabber.stop();
				grabber.release();
				// A final copy of the count for the UI runnable; after the third picture, for
				// example, the bar shows 3 of frames.length.
				final int done = i + 1;
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.setProgress(done);
					}
				});
			}
			writer.stop();
			writer.release();
			// A zero-length file counts as failure even when no exception was thrown.
			return movie.length() > 0;
		} catch (Exception e) {
			Log.e(TAG, "writeMovie: " + e);
			// A partly written movie is deleted before reporting failure.
			movie.delete();
			return false;
		}
	}
}
