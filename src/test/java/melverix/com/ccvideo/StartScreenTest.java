/*
 * Checks the start screen on a phone prepared by StartApp.setUpPhone, with a known screen
 * brightness set before each test. The tests check its texts, that it raises the brightness to
 * full and puts it back on back, and the offline toast followed two seconds later by the network
 * dialog. They also cover the help dialog and the intents its buttons start. Each test builds a
 * fresh activity through start, which first runs the tasks posted while the screen is set up.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelveRix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class StartScreenTest {
    /**
     * The resolver holding system settings, read after each step to see the brightness the screen
     * set.
     */
    private ContentResolver settings;

    @Before
    public void setUp() {
        StartApp.setUpPhone();
        settings = RuntimeEnvironment.getApplication().getContentResolver();
        // A known value below 255, so the test can tell the raise to full from the value put back
        // on leaving.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
    }

    private CCSMainPage start() {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private String text(CCSMainPage page, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEditionVersionAndCopyright() {
        CCSMainPage page = start();
        assertEquals("ControlledCaptureVC", text(page, R.id.logo));
        // The title's id comes from the support library's resources, not the app's own.
        assertEquals("Voice Control edition", text(page, android.support.v4.R.id.title));
        assertEquals("ControlledCapture version 1.0", text(page, R.id.versionNum));
        assertTrue(text(page, R.id.copyright).startsWith("Copyright Controlled Capture Systems"));
    }

    @Test
    public void raisesTheBrightnessAndPutsItBackOnBack() throws Exception {
        CCSMainPage page = start();
        assertEquals(255, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        page.onBackPressed();
        assertEquals(100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineShowsTheToastAndTheNetworkDialog() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the app sees the phone as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        assertTrue(ShadowToast.shownToastCount() > 0);
        // The screen is not held while the toast shows; the dialog follows two seconds later.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Moves the clock on two seconds, so the delayed dialog is posted and shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Unable to connect to the Internet", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void helpShowsTheReadMeAndPutsBackTheButton() {
        CCSMainPage page = start();
        ImageView help = (ImageView) page.findViewById(R.id.help);
        // Puts the pressed picture on first, so the test can see it changed back to
        // R.drawable.help after the dialog closes.
        help.setImageResource(R.drawable.help_depressed);
        help.performClick();
        ShadowLooper.idleMainLooper();
        // The read-me is shown as a support DialogFragment under the tag "dialog".
        DialogFragment fragment = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("ControlledCapture read-me\n"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.help, shadowOf(help.getDrawable()).getCreatedFromResId());
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so clicks and checks must
     * stay in step; null comes back if nothing was started.
     */
    private Intent click(CCSMainPage page, int id) {
        page.findViewById(id).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        CCSMainPage page = start();
        // The expected folders are built from the app's own storage root.
        String storage = CCSMainPage.SD_DIR;
        Intent recorder = click(page, R.id.recorder);
        assertEquals(VideoCapture2.class.getName(), recorder.getComponent().getClassName());
        Intent camera = click(page, R.id.viewer);
        assertEquals(MelveRix.class.getName(), camera.getComponent().getClassName());
        assertEquals("intro", camera.getStringExtra("theFilePath"));
        Intent videos = click(page, R.id.maingallery);
        assertEquals(GalleryGridView.class.getName(), videos.getComponent().getClassName());
        assertEquals(storage + "/DCIM/CCVideos/", videos.getStringExtra("theFilePath"));
        assertEquals("Project01", videos.getStringExtra("project"));
        Intent pictures = click(page, R.id.imagegallery);
        assertEquals(storage + "/DCIM/CCFiles/", pictures.getStringExtra("theFilePath"));
        Intent projects = click(page, R.id.projects);
        assertEquals(ListFiles.class.getName(), projects.getComponent().getClassName());
        assertEquals(storage + "/DCIM/CCFiles/", projects.getStringExtra("theFilePath"));
        // Every one of the five intents carries both the isFree and the isPro extras.
        for (Intent intent : new Intent[] {recorder, camera, videos, pictures, projects}) {
            assertTrue(intent.hasExtra("isFree") && intent.hasExtra("isPro"));
        }
    }
}
