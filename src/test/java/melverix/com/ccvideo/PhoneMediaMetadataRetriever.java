package melverix.com.ccvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The phone's media retriever: a stand-in for android.media.MediaMetadataRetriever, registered for
 * every test and the start in robolectric.properties (Robolectric's own has no picture unless a
 * test gives it one). It reads the movie with FFmpeg, as a phone's retriever reads it.
 */
@Implements(MediaMetadataRetriever.class)
public class PhoneMediaMetadataRetriever {
    private FFmpegFrameGrabber grabber;

    @Implementation
    protected void setDataSource(String path) {
        grabber = new FFmpegFrameGrabber(path);
        grabber.setPixelFormat(avutil.AV_PIX_FMT_BGRA);
        try {
            grabber.start();
        } catch (FFmpegFrameGrabber.Exception e) {
            grabber = null;
            throw new IllegalArgumentException(path + " is no movie", e);
        }
    }

    /** The movie's first picture, at the movie's size. */
    @Implementation
    protected Bitmap getFrameAtTime() {
        try {
            Frame frame = grabber.grabImage();
            if (frame == null) {
                return null;
            }
            // BGRA bytes read little-endian are the ARGB colours of a Bitmap.
            ByteBuffer pixels = ((ByteBuffer) frame.image[0]).order(ByteOrder.LITTLE_ENDIAN);
            int[] colors = new int[frame.imageWidth * frame.imageHeight];
            for (int y = 0; y < frame.imageHeight; y++) {
                for (int x = 0; x < frame.imageWidth; x++) {
                    colors[y * frame.imageWidth + x] = pixels.getInt(y * frame.imageStride + x * 4);
                }
            }
            return Bitmap.createBitmap(colors, frame.imageWidth, frame.imageHeight, Bitmap.Config.ARGB_8888);
        } catch (FFmpegFrameGrabber.Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
        if (grabber != null) {
            try {
                grabber.release();
            } catch (FFmpegFrameGrabber.Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
