/*
 * Gathers one MPEG-4 track per encoder into a single file. Encoders register through addEncoder
 * from their own constructors, so every encoder must exist before prepare and startRecording. The
 * muxer starts only when the number of added tracks equals the number of registered encoders. It
 * finishes when mRunning, the count of drain threads still going, falls to zero. addTrack,
 * writeSampleData and encoderStopped run on the encoders' drain threads, so they share this
 * object's lock with startRecording.
 */
package melverix.com.ccvideo.encoders;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes the encoders' tracks into folder/yyyyMMdd_HHmmss + ext. The muxer starts once every
 * encoder has added its track, and finishes the file when the last encoder has stopped.
 */
public class MediaMuxerWrapper {
	private static final String TAG = "MediaMuxerWrapper";

	private final String mOutputPath;
	private final MediaMuxer mMediaMuxer;
	private final List<MediaEncoder> mEncoders = new ArrayList<MediaEncoder>();
	private int mTracks = 0;
	private int mRunning = 0;
	private boolean mStarted = false;

	public MediaMuxerWrapper(String ext, Context context, String folder) throws IOException {
		// mkdirs creates any missing parent folders along with the folder itself.
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		mOutputPath = new File(dir, name + ext).toString();
		mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	public String getOutputPath() {
		return mOutputPath;
	}

	void addEncoder(MediaEncoder encoder) {
		mEncoders.add(encoder);
	}

	public void prepare() throws IOException {
		for (MediaEncoder encoder : mEncoders) {
			encoder.prepare();
		}
	}

	public synchronized void startRecording() {
		// Set before any encoder starts, so the count already covers every drain thread when the
		// first one can call encoderStopped.
		mRunning = mEncoders.size();
		for (MediaEncoder encoder : mEncoders) {
			encoder.startRecording();
		}
	}

	public void stopRecording() {
		for (MediaEncoder encoder : mEncoders) {
			encoder.stopRecording();
		}
	}

	synchronized int addTrack(MediaFormat format) {
		int track = mMediaMuxer.addTrack(format);
		// Tracks can only be added before start, so the last expected track starts the muxer. With
		// a video and an audio encoder, the second addTrack does it.
		if (++mTracks == mEncoders.size()) {
			mMediaMuxer.start();
			mStarted = true;
		}
		return track;
	}

	/**
	 * Samples that come before every track is known are dropped.
	 */
	synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
		if (mStarted) {
			mMediaMuxer.writeSampleData(track, data, info);
		}
	}

	synchronized void encoderStopped() {
		// Each drain thread calls this once. Only the call that brings the count to zero finishes
		// the file, and if the muxer never started, that call only releases it.
		if (--mRunning > 0) {
			return;
		}
		try {
			if (mStarted) {
				mMediaMuxer.stop();
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "stop: " + e);
		}
		mMediaMuxer.release();
		mStarted = false;
	}
}
