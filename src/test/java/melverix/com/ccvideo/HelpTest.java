/*
 * Checks the help screen. It opens on a read-me dialog, shows a bubble naming a control when that
 * control is tapped, and maps each menu item to a help dialog. setUp searches the package's
 * launcher activities for the entry labelled Help and starts Help with that intent, so the screen
 * gets the same intent the launcher would send. Dialogs are found through the support fragment
 * manager under the tag "dialog", after idling the main looper so that pending fragment
 * transactions have run.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MelveRix.R;

import melverix.com.ccvideo.dialogs.HelpCamSettingsDialog;
import melverix.com.ccvideo.dialogs.HelpConv2MovieDialog;
import melverix.com.ccvideo.dialogs.HelpDeleteImageDialog;
import melverix.com.ccvideo.dialogs.HelpMyProjectsDialog;
import melverix.com.ccvideo.dialogs.HelpMySettingsDialog;
import melverix.com.ccvideo.dialogs.HelpNewProjectDialog;
import melverix.com.ccvideo.dialogs.HelpOpenImageDialog;
import melverix.com.ccvideo.dialogs.HelpPlayProjectDialog;
import melverix.com.ccvideo.dialogs.HelpPlayerDialog;
import melverix.com.ccvideo.dialogs.HelpProjectListDialog;
import melverix.com.ccvideo.dialogs.HelpReadMeFileDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class HelpTest {
    /**
     * The screen under test, started from the Help launcher entry in setUp.
     */
    private Help help;

    @Before
    public void setUp() {
        StartApp.setUpPhone();
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent entry = null;
        // The package may have several launcher entries; only the one labelled Help is kept, and
        // if two shared that label the last would win.
        for (ResolveInfo info : packages.queryIntentActivities(launcher, 0)) {
            if ("Help".equals(info.loadLabel(packages).toString())) {
                entry = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        help = (Help) Robolectric.buildActivity(Help.class, entry).setup().get();
        // Lets the read-me dialog posted during startup show before each test.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles first because showing or replacing a DialogFragment is committed later, on the main
     * looper.
     */
    private DialogFragment dialog() {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) help.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private PopupWindow bubble() {
        // The bubble is a PopupWindow held in the window field of help.qa.
        return ReflectionHelpers.getField(help.qa, "window");
    }

    @Test
    public void theAdBasedEntryShowsItsBanner() {
        // The same entry intent plus adbased=true, after which the ad view must have been attached
        // to a parent.
        Help ads = Robolectric.buildActivity(Help.class, new Intent(help.getIntent()).putExtra("adbased", true)).setup().get();
        assertTrue(ads.adView.getParent() != null);
    }

    @Test
    public void theReadMeOpensOnEntry() {
        assertTrue(dialog() instanceof HelpReadMeFileDialog);
        String message = shadowOf((AlertDialog) dialog().getDialog()).getMessage().toString();
        // The read-me text starts with a fixed heading line.
        assertTrue(message.startsWith("ControlledCapture read-me\n"));
    }

    @Test
    public void aTapOnAControlShowsItsBubbleAndATapOnThePreviewClosesIt() {
        dialog().dismiss();
        // The shutter tap shows a bubble whose first line is the title of help.second.
        help.findViewById(R.id.camera_shutter_button).performClick();
        assertTrue(bubble().isShowing());
        TextView line = (TextView) ((LinearLayout) bubble().getContentView()).getChildAt(0);
        assertEquals(help.second.getTitle(), line.getText().toString());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the preview closes the bubble; no ACTION_UP is sent.
        help.findViewById(R.id.surface).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(bubble().isShowing());
    }

    /**
     * Dismisses the current dialog first, so the fragment found after the click is the one this
     * item just showed.
     */
    private void menu(int item, Class<?> shows) {
        dialog().dismiss();
        shadowOf(help).clickMenuItem(item);
        assertEquals(shows, dialog().getClass());
    }

    @Test
    public void eachMenuItemShowsItsHelpAndMoreShowsThePlayer() {
        menu(R.id.new_project, HelpNewProjectDialog.class);
        menu(R.id.my_projects, HelpMyProjectsDialog.class);
        menu(R.id.play_project, HelpPlayProjectDialog.class);
        menu(R.id.cam_settings, HelpCamSettingsDialog.class);
        menu(R.id.my_settings, HelpMySettingsDialog.class);
        // The help item switches to the player's help: overPlayer becomes visible and overView is
        // hidden.
        menu(R.id.help, HelpPlayerDialog.class);
        assertEquals(View.VISIBLE, help.overPlayer.getVisibility());
        assertEquals(View.INVISIBLE, help.overView.getVisibility());
        // After that switch the same item ids show the player's dialogs, so each id's dialog
        // depends on which mode is active.
        menu(R.id.new_project, HelpProjectListDialog.class);
        menu(R.id.my_projects, HelpOpenImageDialog.class);
        menu(R.id.play_project, HelpDeleteImageDialog.class);
        menu(R.id.cam_settings, HelpConv2MovieDialog.class);
    }
}
