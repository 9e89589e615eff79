/*
 * Feeds 16-bit mono PCM from the microphone into an AAC-LC codec at 44.1 kHz and 64 kbit/s.
 * prepare must run before startRecording, because encode uses the codec that prepare creates and
 * starts. startRecording starts two threads. One is the base class's drain thread, which moves
 * encoded output to the muxer. The other is a reader thread that queues each block read from the
 * microphone until capturing stops.
 */
package melverix.com.ccvideo.encoders;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Encodes the microphone to AAC. Its own thread reads the microphone while recording and ends the
 * stream when the recording stops.
 */
public class MediaAudioEncoder extends MediaEncoder {
	private static final String MIME_TYPE = "audio/mp4a-latm";
	private static final int SAMPLE_RATE = 44100;
	private static final int BIT_RATE = 64000;
	private static final int SAMPLES_PER_FRAME = 1024;

	public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
		super(muxer, listener);
	}

	@Override
	void prepare() throws IOException {
		MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();
		mListener.onPrepared(this);
	}

	@Override
	void startRecording() {
		// Runs first so mIsCapturing is already true when the reader thread tests it; otherwise
		// the loop could end before any read.
		super.startRecording();
		new Thread("AudioRecorder") {
			public void run() {
				record();
			}
		}.start();
	}

	private void record() {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// At least 25 frames of 1024 two-byte samples, which is 51200 bytes or about 0.58 s of
		// audio held between reads.
		int size = Math.max(minSize, SAMPLES_PER_FRAME * 2 * 25);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// One frame of 1024 samples, 2048 bytes, which is about 23 ms at 44.1 kHz.
		byte[] samples = new byte[SAMPLES_PER_FRAME * 2];
		try {
			audioRecord.startRecording();
			while (mIsCapturing) {
				int read = audioRecord.read(samples, 0, samples.length);
				if (read > 0) {
					encode(samples, read);
				}
			}
			audioRecord.stop();
		} finally {
			audioRecord.release();
			// The end of stream is queued even when a read throws. If encode gets no input buffer
			// in time it queues nothing, and the drain thread then ends on its idle count.
			encode(null, 0);
		}
	}
}
