package melverix.com.ccvideo.encoders;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Base of the video and audio encoders. Samples are queued into the codec by the producer
 * (camera frames, microphone), and the encoder's own thread drains the codec into the muxer until
 * the end of the stream, then releases the codec.
 */
public abstract class MediaEncoder implements Runnable {
	private static final String TAG = "MediaEncoder";
	private static final long TIMEOUT_US = 10000;
	/** How many empty drains after a stop before a codec that never ends its stream is let go. */
	private static final int MAX_IDLE_DRAINS = 100;

	public interface MediaEncoderListener {
		void onPrepared(MediaEncoder encoder);
		void onStopped(MediaEncoder encoder);
	}

	protected final MediaMuxerWrapper mMuxer;
	protected final MediaEncoderListener mListener;
	protected MediaCodec mMediaCodec;
	protected volatile boolean mIsCapturing = false;
	private int mTrackIndex = -1;
	private long mStartNanos;

	public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
		mMuxer = muxer;
		mListener = listener;
		muxer.addEncoder(this);
	}

	/**
	 * Creates, configures and starts the codec, then tells the listener.
	 */
	abstract void prepare() throws IOException;

	void startRecording() {
		mStartNanos = System.nanoTime();
		mIsCapturing = true;
		new Thread(this, getClass().getSimpleName()).start();
	}

	void stopRecording() {
		mIsCapturing = false;
	}

	/**
	 * Queues one sample, or the end of the stream when data is null.
	 */
	protected void encode(byte[] data, int length) {
		int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
		if (index < 0) {
			return;
		}
		ByteBuffer buffer = mMediaCodec.getInputBuffer(index);
		buffer.clear();
		long presentationUs = (System.nanoTime() - mStartNanos) / 1000;
		if (data == null) {
			mMediaCodec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		} else {
			int size = Math.min(length, buffer.remaining());
			buffer.put(data, 0, size);
			mMediaCodec.queueInputBuffer(index, 0, size, presentationUs, 0);
		}
	}

	@Override
	public void run() {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		boolean ended = false;
		int idle = 0;
		try {
			while (!ended) {
				int index = mMediaCodec.dequeueOutputBuffer(info, TIMEOUT_US);
				if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
				} else if (index >= 0) {
					if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						info.size = 0;
					}
					if (info.size > 0 && mTrackIndex >= 0) {
						mMuxer.writeSampleData(mTrackIndex, mMediaCodec.getOutputBuffer(index), info);
					}
					mMediaCodec.releaseOutputBuffer(index, false);
					ended = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
				} else if (!mIsCapturing && ++idle > MAX_IDLE_DRAINS) {
					ended = true;
				}
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "drain: " + e);
		}
		try {
			mMediaCodec.stop();
		} catch (RuntimeException e) {
			Log.e(TAG, "stop: " + e);
		}
		mMediaCodec.release();
		mListener.onStopped(this);
		mMuxer.encoderStopped();
	}
}
