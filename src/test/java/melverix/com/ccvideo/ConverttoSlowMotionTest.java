/*
 * Runs ConverttoSlowMotion on MP4s written by Phone, passing frames 3 and a 64x48 size in the
 * intent as the recorder does. For each accepted file, it checks the result code, that no temp.mp4
 * remains beside the video, and the frame count of the file left at the original path. A path of
 * another shape must be refused straight away.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(AppTestRunner.class)
public class ConverttoSlowMotionTest {

    private Activity convert(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConverttoSlowMotion.class)
                .putExtra("theFilePath", path).putExtra("frames", 3).putExtra("width", 64).putExtra("height", 48);
        return Robolectric.buildActivity(ConverttoSlowMotion.class, intent).setup().get();
    }

    /** Converts the video, as the recorder does, and answers how many frames its copy has. */
    private int slowMotionFrames(File video) throws Exception {
        Activity activity = convert(video.getPath());
        // The activity finishes after the build returns, so the test waits for it.
        Phone.waitForFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(new File(video.getParentFile(), "temp.mp4").exists());
        return Phone.frameCount(video);
    }

    @Test
    public void replacesTheVideoByItsSlowMotionCopy() throws Exception {
        // A dated name under DCIM/CCVideos passes the activity's path check; /sdcard/clip.avi
        // below does not.
        File video = Phone.mp4(Phone.storage("DCIM/CCVideos/Project01/20260101_120000.mp4"), 16);
        // 16 frames less the 6 that it leaves off, each written 3 times.
        assertEquals(30, slowMotionFrames(video));
        // A movie shorter than those 6 frames is converted whole.
        assertEquals(9, slowMotionFrames(Phone.mp4(Phone.storage("DCIM/CCVideos/Project01/20260102_120000.mp4"), 3)));
    }

    @Test
    public void answersTwoForAPathWithoutTheExpectedName() {
        Activity activity = convert("/sdcard/clip.avi");
        assertTrue(activity.isFinishing());
        // 2 is the activity's answer for a refused path, distinct from RESULT_OK, which is -1.
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
