/*
 * Drives the MelveRix camera screen in Robolectric along the user's route: the start page's viewer
 * button, with the edition passed as the isFree extra. Each test prepares the simulated phone
 * first. It then checks pictures and folders under DCIM/CCFiles and DCIM/CCVideos on
 * StartApp.SDCARD, dialog fragments tagged "dialog", buttons in the action bar's custom view, and
 * the camera's parameters. openCamera is also used by the player tests to reach the player the
 * same way.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.MelveRix.R;

import melverix.com.ccvideo.dialogs.BadCharsDialog;
import melverix.com.ccvideo.dialogs.NoProjectsDialog;
import melverix.com.ccvideo.dialogs.NoSDCardDialog;
import melverix.com.ccvideo.dialogs.NoTimeSetDialog;
import melverix.com.ccvideo.dialogs.PaidAppDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class CameraTest {
    /**
     * The folder of Project01, the project the camera starts in, where shutter and time-lapse
     * pictures are counted.
     */
    private File pictures;

    @Before
    public void setUp() {
        StartApp.setUpPhone();
        pictures = new File(StartApp.SDCARD, "DCIM/CCFiles/Project01");
    }

    /** Opens the camera as the start screen's camera button does, for the given edition. */
    static ActivityController<MelveRix> cameraController(boolean free) {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        // The viewer click only records the intent; the camera is then built from that recorded
        // intent with isFree added.
        page.findViewById(R.id.viewer).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity().putExtra("isFree", free);
        ActivityController<MelveRix> controller = Robolectric.buildActivity(MelveRix.class, intent).setup();
        // Runs whatever the camera posted to the main looper during setup before the controller is
        // handed back.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static MelveRix openCamera(boolean free) {
        return cameraController(free).get();
    }

    static View bar(MelveRix camera, int id) {
        // Looks the id up only within the action bar's custom view.
        return camera.getActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void everyShownActionBarButtonLiesWhollyInsideTheScreen() {
        MelveRix camera = openCamera(false);
        ViewGroup row = (ViewGroup) camera.getActionBar().getCustomView();
        int screen = camera.getWindow().getDecorView().getWidth();
        float dp = camera.getResources().getDisplayMetrics().density;
        // Every visible child of the bar must start at x >= 0, end within the decor view's width
        // and be at least 24 dp wide. At density 2 that minimum is 48 px.
        for (int i = 0; i < row.getChildCount(); i++) {
            View slot = row.getChildAt(i);
            if (slot.getVisibility() == View.VISIBLE) {
                int[] at = new int[2];
                slot.getLocationOnScreen(at);
                assertTrue(slot + " at " + at[0], at[0] >= 0 && at[0] + slot.getWidth() <= screen);
                assertTrue(slot + " is " + slot.getWidth() + " px", slot.getWidth() >= 24 * dp);
            }
        }
    }

    private int pictureCount() {
        // A missing folder lists as null and counts as 0.
        String[] names = pictures.list((dir, name) -> name.endsWith(".jpg"));
        return names == null ? 0 : names.length;
    }

    static void waitForPictures(File folder, int count) throws InterruptedException {
        // Polls, because pictures can land after the click returns; it passes once the folder
        // holds at least count .jpg files.
        Phone.waitFor(() -> {
            String[] names = folder.list((dir, name) -> name.endsWith(".jpg"));
            return names != null && names.length >= count;
        });
    }

    private static Fragment dialog(MelveRix camera) {
        // Idles first so a dialog whose commit is still pending is in the fragment manager.
        ShadowLooper.idleMainLooper();
        return camera.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void chooseItem(int item) {
        ShadowLooper.idleMainLooper();
        // Clicks an item of the newest alert dialog, then idles so whatever that item opens is
        // shown before the next step.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shutterSavesOnePictureIntoTheProject() throws Exception {
        MelveRix camera = openCamera(false);
        camera.findViewById(R.id.camera_shutter_button).performClick();
        waitForPictures(pictures, 1);
        File[] saved = pictures.listFiles();
        // Exactly one file, which counts the folder's whole contents and not only the .jpg names.
        assertEquals(1, saved.length);
        // Robolectric's camera hands over an empty JPEG.
        assertEquals(0, saved[0].length());
    }

    @Test
    public void withoutACardTheShutterSaysSoAndStaysUsable() {
        MelveRix camera = openCamera(false);
        // Unmounted only after the camera is open, so the check happens at the shutter press.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        View shutter = camera.findViewById(R.id.camera_shutter_button);
        shutter.performClick();
        assertTrue(dialog(camera) instanceof NoSDCardDialog);
        assertTrue(shutter.isEnabled());
    }

    @Test
    public void timeLapseTakesOnePicturePerIntervalUntilStopped() throws Exception {
        MelveRix camera = openCamera(false);
        camera.findViewById(R.id.settimebutton).performClick();
        TextView number = (TextView) camera.findViewById(R.id.button05);
        // The interval picker starts at 5; button06 picks 6, and ok shows it in timeSet.
        assertEquals("5", number.getText().toString());
        camera.findViewById(R.id.button06).performClick();
        camera.findViewById(R.id.okbutton).performClick();
        assertEquals("6", ((TextView) camera.findViewById(R.id.timeSet)).getText().toString());
        camera.findViewById(R.id.startstopbutton).performClick();
        // Each 6100 ms of looper time passes just over one 6 s interval, so one more picture is
        // expected each time.
        ShadowLooper.idleMainLooper(6100, TimeUnit.MILLISECONDS);
        waitForPictures(pictures, 1);
        ShadowLooper.idleMainLooper(6100, TimeUnit.MILLISECONDS);
        waitForPictures(pictures, 2);
        camera.findViewById(R.id.startstopbutton).performClick();
        // After stop, 20 s of looper time and a short sleep give any further interval or save the
        // chance to run. A count still at 2 shows capture ended.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertEquals(2, pictureCount());
    }

    @Test
    public void startingWithNoIntervalSetShowsNoTimeSetDialog() {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        // The sloMoTime preference is written as false before the camera is opened from the page.
        PreferenceManager.getDefaultSharedPreferences(page).edit().putBoolean("sloMoTime", false).commit();
        page.findViewById(R.id.viewer).performClick();
        MelveRix camera = Robolectric.buildActivity(MelveRix.class, shadowOf(page).getNextStartedActivity()).setup().get();
        camera.findViewById(R.id.startstopbutton).performClick();
        assertTrue(dialog(camera) instanceof NoTimeSetDialog);
    }

    private static void nameProject(MelveRix camera, String name) {
        // On this screen the bar's playvideos button opens the name entry; editText1 takes the
        // name and ok confirms it.
        bar(camera, R.id.playvideos).performClick();
        ((EditText) camera.findViewById(R.id.editText1)).setText(name);
        camera.findViewById(R.id.okbutton).performClick();
    }

    @Test
    public void newProjectMakesBothFoldersAndABadNameShowsBadCharsDialog() {
        MelveRix camera = openCamera(false);
        nameProject(camera, "my trip!");
        assertTrue(dialog(camera) instanceof BadCharsDialog);
        // The refused name, with its space and '!', leaves no folder behind.
        assertFalse(new File(StartApp.SDCARD, "DCIM/CCFiles/my trip!").exists());
        ((DialogFragment) dialog(camera)).dismiss();
        nameProject(camera, "Trip2");
        // An accepted name creates the folder under both DCIM/CCFiles and DCIM/CCVideos and is
        // shown in textView1.
        assertTrue(new File(StartApp.SDCARD, "DCIM/CCFiles/Trip2").isDirectory());
        assertTrue(new File(StartApp.SDCARD, "DCIM/CCVideos/Trip2").isDirectory());
        assertEquals("Trip2", ((TextView) camera.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void theProjectChosenInListFilesBecomesTheProject() throws Exception {
        // Made before the camera opens so ListFiles lists Trip2. Row 1 is taken to be it, and item
        // 0 of the following dialog chooses it.
        new File(StartApp.SDCARD, "DCIM/CCFiles/Trip2").mkdirs();
        ActivityController<MelveRix> controller = cameraController(false);
        MelveRix camera = controller.get();
        bar(camera, R.id.move).performClick();
        Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;
        ListFiles files = ListFilesTest.open(request);
        shadowOf(ListFilesTest.list(files)).performItemClick(1);
        chooseItem(0);
        // The result is delivered by hand, then pause and resume let the camera take it up before
        // project is read.
        shadowOf(camera).receiveResult(request, android.app.Activity.RESULT_OK, shadowOf(files).getResultIntent());
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Trip2", camera.project);
        camera.findViewById(R.id.camera_shutter_button).performClick();
        // The next shutter picture lands in Trip2's folder.
        waitForPictures(new File(StartApp.SDCARD, "DCIM/CCFiles/Trip2"), 1);
    }

    @Test
    public void cameraSettingsReachTheCamera() {
        MelveRix camera = openCamera(false);
        bar(camera, R.id.trash).performClick();
        // Each setting takes two list picks: first the entry in the settings menu, then its value.
        // Entries 0, 1 and 2 end in white balance daylight, flash off and focus infinity.
        chooseItem(0);
        chooseItem(2);
        bar(camera, R.id.trash).performClick();
        chooseItem(1);
        chooseItem(2);
        bar(camera, R.id.trash).performClick();
        chooseItem(2);
        chooseItem(1);
        Camera.Parameters parameters = camera.mCamera.getParameters();
        assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, parameters.getWhiteBalance());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
        assertEquals(Camera.Parameters.FOCUS_MODE_INFINITY, parameters.getFocusMode());
        bar(camera, R.id.trash).performClick();
        chooseItem(3);
        // Taken from the camera's own list of supported sizes, so the last index chooses the last
        // size whatever the list holds.
        Camera.Size last = parameters.getSupportedPictureSizes().get(parameters.getSupportedPictureSizes().size() - 1);
        chooseItem(parameters.getSupportedPictureSizes().size() - 1);
        assertEquals(last.width, camera.mCamera.getParameters().getPictureSize().width);
        // Camera sound: Off asks first, On turns the click straight back on.
        bar(camera, R.id.trash).performClick();
        chooseItem(4);
        chooseItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Read through reflection rather than a getter.
        assertTrue(ReflectionHelpers.<Boolean>getField(camera, "noClick"));
        bar(camera, R.id.trash).performClick();
        chooseItem(4);
        chooseItem(0);
        assertFalse(ReflectionHelpers.<Boolean>getField(camera, "noClick"));
    }

    @Test
    public void theFreeEditionGetsPaidAppDialogInsteadOfSettings() {
        MelveRix camera = openCamera(true);
        bar(camera, R.id.trash).performClick();
        assertTrue(dialog(camera) instanceof PaidAppDialog);
    }

    @Test
    public void currentSettingsAndAboutShowTheLiveValues() {
        MelveRix camera = openCamera(false);
        bar(camera, R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        String settings = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message holds the interval and the project name on adjacent lines.
        assertTrue(settings, settings.contains("Timer Secs = 5\nProject name = Project01"));
        ((DialogFragment) dialog(camera)).dismiss();
        bar(camera, R.id.selectall).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The about dialog's view is a TextView, read through its shadow, and must mention 1.0.
        assertTrue(((TextView) shadowOf(about).getView()).getText().toString().contains("1.0"));
    }

    @Test
    public void playOpensThePicturesOrSaysTheProjectIsEmpty() throws Exception {
        MelveRix camera = openCamera(false);
        camera.findViewById(R.id.playButton).performClick();
        // With no .jpg in the project, play shows NoProjectsDialog. Once a.jpg exists, it starts
        // FilePlayer with the folder path plus a trailing slash.
        assertTrue(dialog(camera) instanceof NoProjectsDialog);
        Phone.jpeg(new File(pictures, "a.jpg"), 10);
        camera.findViewById(R.id.playButton).performClick();
        Intent player = shadowOf(camera).getNextStartedActivity();
        assertEquals(FilePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(pictures.getPath() + "/", player.getStringExtra("theFilePath"));
    }
}
