/*
 * Encodes frames at a fixed 30 fps into H.264 with a key frame every 10 s, taking semi-planar YUV
 * 4:2:0 input. Frames are queued into the codec on the caller's thread through frameAvailable. The
 * base class's drain thread carries the output to the muxer.
 */
package melverix.com.ccvideo.encoders;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * Encodes the camera's preview frames, which CameraGLView hands over, to H.264.
 */
public class MediaVideoEncoder extends MediaEncoder {
	private static final String MIME_TYPE = "video/avc";
	private static final int FRAME_RATE = 30;
	private final int mWidth;
	private final int mHeight;

	public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
		super(muxer, listener);
		mWidth = width;
		mHeight = height;
	}

	@Override
	void prepare() throws IOException {
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		// 0.25 bits per pixel per frame. At 640x480 that is 0.25 * 30 * 307200 = 2,304,000 bit/s.
		format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (0.25f * FRAME_RATE * mWidth * mHeight));
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
		mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();
		mListener.onPrepared(this);
	}

	/**
	 * Takes one NV21 preview frame. The encoder reads NV12, so each chroma pair is swapped.
	 */
	public void frameAvailable(byte[] nv21) {
		if (!mIsCapturing) {
			return;
		}
		byte[] nv12 = nv21.clone();
		// The first width*height bytes are luma and stay as cloned. From there, each V,U pair
		// becomes U,V: at 4x2, pairs (8,9) and (10,11) swap. The i + 1 bound stops before a lone
		// last byte.
		for (int i = mWidth * mHeight; i + 1 < nv12.length; i += 2) {
			nv12[i] = nv21[i + 1];
			nv12[i + 1] = nv21[i];
		}
		encode(nv12, nv12.length);
	}

	@Override
	void stopRecording() {
		super.stopRecording();
		// Queues the end of stream on the caller's thread as soon as capturing stops, since no
		// reader thread here does it.
		encode(null, 0);
	}
}
