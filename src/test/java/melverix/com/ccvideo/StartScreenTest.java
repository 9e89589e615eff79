package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.MelveRix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class StartScreenTest {

    @Test
    public void showsTheVoiceEditionTitle() {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Voice Control edition", ((TextView) page.findViewById(android.support.v4.R.id.title)).getText().toString());
    }
}
