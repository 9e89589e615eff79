/*
 * Test helpers that give tests a file under the shaded external storage and drive the main looper
 * until a condition holds, polling against a 60-second deadline. They also write small FFmpeg-made
 * MP4 and JPEG files of flat 64x48 frames, and count the pictures in a movie the app wrote.
 */
package melverix.com.ccvideo;

import android.app.Activity;
import android.os.Environment;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the phone's storage and real media files made with FFmpeg.
 */
final class Phone {
    private Phone() {
    }

    static File storage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Makes the parent folders so a caller can create the file at once.
        file.getParentFile().mkdirs();
        return file;
    }

    /** Runs the main looper until the condition holds, for at most 60 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks already due on the main looper; the sleep then gives background
            // threads time to move on between checks.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Lets the clock run in steps of 100 ms until the condition holds. */
    static void runClockUntil(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            // Each poll also moves the looper's clock on by 100 ms, so delayed tasks come due
            // while the condition is checked.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    static void waitForFinish(Activity activity) throws InterruptedException {
        waitFor(activity::isFinishing);
    }

    private static Frame frame(int shade) {
        // 64x48 pixels of three unsigned-byte channels, the same size the recorders below are
        // opened with.
        Frame frame = new Frame(64, 48, Frame.DEPTH_UBYTE, 3);
        ByteBuffer pixels = (ByteBuffer) frame.image[0];
        for (int i = 0; i < pixels.capacity(); i++) {
            // Every byte gets the same value, giving a grey frame; the cast wraps, so a shade of
            // 300 is stored as 44.
            pixels.put(i, (byte) shade);
        }
        return frame;
    }

    static File mp4(File file, int frames) throws Exception {
        return mp4(file, frames, 0);
    }

    /** An MPEG-4 movie of the given number of frames, the first of the given shade. */
    static File mp4(File file, int frames, int shade) throws Exception {
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 64, 48)) {
            recorder.setFormat("mp4");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            recorder.setFrameRate(30);
            recorder.start();
            for (int i = 0; i < frames; i++) {
                // The shade rises by 10 each frame: shade 0 and four frames give 0, 10, 20 and 30.
                recorder.record(frame(shade + i * 10));
            }
        }
        return file;
    }

    /** A JPEG picture of one shade. */
    static File jpeg(File file, int shade) throws Exception {
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 64, 48)) {
            recorder.setFormat("image2");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MJPEG);
            // The MJPEG encoder is given full-range YUV 4:2:0 pixels.
            recorder.setPixelFormat(org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_YUVJ420P);
            recorder.start();
            recorder.record(frame(shade));
        }
        return file;
    }

    static int frameCount(File movie) throws Exception {
        int count = 0;
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(movie)) {
            grabber.start();
            // grabImage skips sound and returns null at the end, so only decoded pictures are
            // counted.
            while (grabber.grabImage() != null) {
                count++;
            }
        }
        return count;
    }
}
