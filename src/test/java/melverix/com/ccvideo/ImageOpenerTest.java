package melverix.com.ccvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.MelveRix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ImageOpenerTest {

    @Test
    public void showsThePictureItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageOpener.class)
                .putExtra("imagefilename", "/sdcard/DCIM/CCFiles/Project01/a.jpg");
        // The controller is kept so the new intent goes to this same instance.
        ActivityController<ImageOpener> controller = Robolectric.buildActivity(ImageOpener.class, intent).setup();
        ImageOpener opener = controller.get();
        WebView view = (WebView) opener.findViewById(R.id.webview1);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data
                .contains("<img src=\"file:///sdcard/DCIM/CCFiles/Project01/a.jpg\">"));
        // A picture handed to the open viewer takes the place of the first.
        controller.newIntent(new Intent(intent).putExtra("imagefilename", "/sdcard/DCIM/CCFiles/Project01/b.jpg"));
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data
                .contains("<img src=\"file:///sdcard/DCIM/CCFiles/Project01/b.jpg\">"));
    }
}
