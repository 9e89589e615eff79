package melverix.com.ccvideo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's MP4 muxer: a stand-in for android.media.MediaMuxer, registered for every test and
 * the start in robolectric.properties (Robolectric's own muxer writes the samples one after
 * another, which is no movie). It writes a real MP4 with FFmpeg from the tracks and samples the
 * app hands it: the video track's frames, which the phone's encoders hand on as the camera gave
 * them (NV12 at the track's size), and the sound track's 16-bit PCM samples, each at its
 * timestamp.
 */
@Implements(MediaMuxer.class)
public class PhoneMediaMuxer {
    private String path;
    private final List<MediaFormat> tracks = new ArrayList<>();
    private FFmpegFrameRecorder recorder;
    private MediaFormat video;
    private MediaFormat sound;
    private long firstUs = -1;
    private long lastFrame = -1;
    private long soundWritten;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        this.path = path;
        // A muxer makes its file at once.
        new FileOutputStream(path).close();
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        tracks.add(format);
        return tracks.size() - 1;
    }

    @Implementation
    protected void start() {
        for (MediaFormat format : tracks) {
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                video = format;
            } else {
                sound = format;
            }
        }
        recorder = new FFmpegFrameRecorder(path, video.getInteger(MediaFormat.KEY_WIDTH),
                video.getInteger(MediaFormat.KEY_HEIGHT), sound == null ? 0 : sound.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
        recorder.setFrameRate(video.getInteger(MediaFormat.KEY_FRAME_RATE));
        if (sound != null) {
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setSampleRate(sound.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        }
        try {
            recorder.start();
        } catch (FFmpegFrameRecorder.Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // The movie starts with its first picture; sound from before it is left out.
        if (firstUs < 0 && tracks.get(track) == video) {
            firstUs = info.presentationTimeUs;
        } else if (firstUs < 0) {
            return;
        }
        long timeUs = info.presentationTimeUs - firstUs;
        byte[] sample = new byte[info.size];
        ByteBuffer from = data.duplicate();
        from.position(info.offset);
        from.get(sample);
        try {
            if (tracks.get(track) == video) {
                // Each frame at its timestamp, and never on the frame before it.
                lastFrame = Math.max(lastFrame + 1, Math.round(timeUs * recorder.getFrameRate() / 1000000));
                recorder.setFrameNumber((int) lastFrame);
                int width = video.getInteger(MediaFormat.KEY_WIDTH);
                recorder.recordImage(width, video.getInteger(MediaFormat.KEY_HEIGHT), Frame.DEPTH_UBYTE, 1, width,
                        avutil.AV_PIX_FMT_NV12, ByteBuffer.wrap(sample));
            } else {
                writeSound(sample, timeUs);
            }
        } catch (FFmpegFrameRecorder.Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Places the samples at their time: a gap is filled with silence, and what was written stays. */
    private void writeSound(byte[] sample, long timeUs) throws FFmpegFrameRecorder.Exception {
        int rate = sound.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = sound.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        short[] pcm = new short[sample.length / 2];
        ByteBuffer.wrap(sample).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        long start = timeUs * rate / 1000000 * channels;
        if (start > soundWritten) {
            recorder.recordSamples(rate, channels, ShortBuffer.wrap(new short[(int) (start - soundWritten)]));
            soundWritten = start;
        }
        int skip = (int) (soundWritten - start);
        if (skip < pcm.length) {
            short[] rest = new short[pcm.length - skip];
            System.arraycopy(pcm, skip, rest, 0, rest.length);
            recorder.recordSamples(rate, channels, ShortBuffer.wrap(rest));
            soundWritten += rest.length;
        }
    }

    @Implementation
    protected void stop() {
        try {
            recorder.stop();
        } catch (FFmpegFrameRecorder.Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (FFmpegFrameRecorder.Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
