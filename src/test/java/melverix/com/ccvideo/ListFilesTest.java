/*
 * Tests the project list that the start screen's projects button opens; each test resets the phone
 * and makes two picture projects, Project01 and Trip2, under DCIM/CCFiles. A tap on a project
 * offers a dialog whose items make it the start screen's project or review its pictures in
 * FilePlayer. A long press offers deleting it, after a confirmation, and sending its pictures.
 * Tests pick dialog items by position in the latest dialog, then check the result handed back, the
 * intents started and the files on disk.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class ListFilesTest {
    /**
     * The Trip2 folder, row 1 of the list, which these tests act on.
     */
    private File trip;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpPhone();
        Phone.jpeg(Phone.storage("DCIM/CCFiles/Project01/a.jpg"), 10);
        trip = Phone.jpeg(Phone.storage("DCIM/CCFiles/Trip2/b.jpg"), 20).getParentFile();
    }

    static ListFiles open(Intent intent) {
        return Robolectric.buildActivity(ListFiles.class, intent).setup().get();
    }

    static ListView list(ListFiles files) {
        return (ListView) files.findViewById(android.R.id.list);
    }

    /**
     * Idles before the click so the dialog is showing, and after it so the click's effects have
     * run.
     */
    private static void choose(int item) {
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    private ListFiles longPressTrip(CCSMainPage page) {
        page.findViewById(com.MelveRix.R.id.projects).performClick();
        ListFiles files = open(shadowOf(page).getNextStartedActivity());
        ListView list = list(files);
        // Calls the long-press listener directly at position and id 1, Trip2's row, without
        // passing an item view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        return files;
    }

    @Test
    public void theChosenProjectBecomesTheStartScreensProject() {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        page.findViewById(com.MelveRix.R.id.projects).performClick();
        // Started for a result, so the chosen project comes back to the start screen as that
        // result.
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        ListFiles files = open(request);
        // Trip2 is row 1, after Project01.
        assertEquals("Trip2", list(files).getAdapter().getItem(1));
        shadowOf(list(files)).performItemClick(1);
        choose(0);
        assertTrue(files.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        // The result is handed back to the start screen by hand, using the code and intent
        // ListFiles set.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        // The start screen is paused before its saved project is read from the default
        // preferences.
        page.onPause();
        assertEquals("Trip2", page.project);
        assertEquals("Trip2", PreferenceManager.getDefaultSharedPreferences(page).getString("project", null));
    }

    @Test
    public void reviewImagesOpensThePlayerOnThatProject() {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        page.findViewById(com.MelveRix.R.id.projects).performClick();
        ListFiles files = open(shadowOf(page).getNextStartedActivity());
        shadowOf(list(files)).performItemClick(1);
        choose(2);
        Intent player = shadowOf(files).getNextStartedActivity();
        assertEquals(FilePlayer.class.getName(), player.getComponent().getClassName());
        // The player gets the project folder's full path, not just its name.
        assertEquals(trip.getPath(), player.getStringExtra("theFilePath"));
    }

    @Test
    public void deleteRemovesTheProjectOnlyAfterItsConfirmation() {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        ListFiles files = longPressTrip(page);
        choose(1);
        // Cancel keeps the folder; the long press is then repeated to reach the delete item again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(trip.exists());
        ListView list = list(files);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        choose(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(trip.exists());
        // One row remains, Project01, so the list was rebuilt after the folder was deleted.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Project01", list.getAdapter().getItem(0));
    }

    @Test
    public void sendOffersTheProjectsPicturesToAShareIntent() throws Exception {
        // A second picture next to a non-picture file, so the send must pick out pictures only.
        File second = Phone.jpeg(new File(trip, "c.jpg"), 30);
        new File(trip, "notes.txt").createNewFile();
        ListFiles files = longPressTrip(Robolectric.buildActivity(CCSMainPage.class).setup().get());
        choose(2);
        Intent chooser = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // b.jpg comes before c.jpg, and notes.txt is left out.
        assertEquals(Arrays.asList(Uri.fromFile(new File(trip, "b.jpg")), Uri.fromFile(second)),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendOnAProjectWithoutPicturesSendsNothing() {
        // Leaves Trip2 as an existing folder with no pictures in it.
        new File(trip, "b.jpg").delete();
        ListFiles files = longPressTrip(Robolectric.buildActivity(CCSMainPage.class).setup().get());
        choose(2);
        // With nothing to send, no chooser or other activity is started.
        assertEquals(null, shadowOf(files).getNextStartedActivity());
    }
}
