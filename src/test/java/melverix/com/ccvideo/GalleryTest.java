/*
 * Drives the gallery screen through Robolectric the way a person would. Each test starts from a
 * reset phone holding two videos in one project folder, taps a start-screen button, builds the
 * gallery from the intent that tap started, and waits until the grid has an adapter and the window
 * is laid out. Tests then tap thumbnails and action-bar buttons and confirm or cancel dialogs.
 * They check files on disk, the adapter's count, the intents the screen starts, and the rows
 * written to a provider registered under the MediaStore authority. The helpers openGallery, grid
 * and bar are package-visible, and MediaPlayerTest reuses them.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.MelveRix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class GalleryTest {
    /**
     * The dark one of the two test videos; both sit in the same project folder, so the gallery
     * lists them together.
     */
    private File a;
    private File b;
    /**
     * Provider registered under MediaStore.AUTHORITY; the import test reads its rows list to see
     * what the gallery inserted.
     */
    private MediaStoreProvider mediaStore;

    @Before
    public void setUp() throws Exception {
        // Clears storage, as the fresh-phone test shows by calling it again after the videos exist
        // and finding an empty grid.
        StartApp.setUpPhone();
        // Registered before any screen opens, so inserts the gallery makes through the MediaStore
        // authority land in its rows.
        mediaStore = Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
        a = Phone.mp4(Phone.storage("DCIM/CCVideos/Project01/20260101_120000.mp4"), 3);
        // Differs from a only by the extra argument, which the thumbnail test reads back as a
        // light first frame against a's dark one.
        b = Phone.mp4(Phone.storage("DCIM/CCVideos/Project01/20260102_120000.mp4"), 3, 200);
    }

    /** Opens a gallery with the start screen's button and waits for its grid. */
    static GalleryGridView openGallery(int button) throws Exception {
        return galleryController(button).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive later lifecycle steps,
     * as the new-intent test does. The gallery is built from the exact intent the start screen
     * fired, so that button's extras reach it unchanged.
     */
    private static ActivityController<GalleryGridView> galleryController(int button) throws Exception {
        CCSMainPage page = Robolectric.buildActivity(CCSMainPage.class).setup().get();
        page.findViewById(button).performClick();
        ActivityController<GalleryGridView> controller =
                Robolectric.buildActivity(GalleryGridView.class, shadowOf(page).getNextStartedActivity()).setup();
        GalleryGridView gallery = controller.get();
        // The grid has no children to tap until loading attaches an adapter, so this polls for it.
        Phone.waitFor(() -> grid(gallery).getAdapter() != null);
        // Without an explicit measure and layout the grid creates no child views, and getChildAt
        // would find nothing.
        layOut(gallery);
        return controller;
    }

    static GridView grid(GalleryGridView gallery) {
        return (GridView) gallery.findViewById(R.id.PhoneImageGrid);
    }

    private static void layOut(GalleryGridView gallery) {
        View root = gallery.getWindow().getDecorView();
        // A fixed 480 by 800 screen, exact in both directions, gives the grid room to create a
        // child view for each of the few cells used here.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Runs whatever the layout pass posted to the main looper before a test reads the cells.
        ShadowLooper.idleMainLooper();
    }

    static View bar(GalleryGridView gallery, int id) {
        // The buttons live in the action bar's custom view, not in the activity's own layout, so
        // they are looked up there.
        return gallery.getActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void eachVideosCellShowsItsMoviesFirstPicture() throws Exception {
        GalleryGridView gallery = openGallery(R.id.maingallery);
        // Read reflectively; each entry's index matches the grid position it is drawn at, which
        // the loop below relies on.
        GalleryImage[] cells = ReflectionHelpers.getField(gallery, "galleryImageArray");
        for (int i = 0; i < 2; i++) {
            // Each grid child is a group whose first child is the thumbnail image.
            ImageView thumbnail = (ImageView) ((ViewGroup) grid(gallery).getChildAt(i)).getChildAt(0);
            // Masking with 0xff keeps the low byte, the blue channel, of the ARGB pixel at (32,
            // 24); it serves here as the frame's brightness.
            int shade = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(32, 24) & 0xff;
            // a is dark, b light.
            assertEquals(cells[i].getPath(), shade > 150 ? b.getPath() : a.getPath());
            // Rejects middle values, so a thumbnail that is neither frame fails instead of being
            // counted as a.
            assertTrue(shade < 50 || shade > 150);
        }
    }

    @Test
    public void aTapSelectsAVideoBesideAnotherFileAndDeleteRemovesIt() throws Exception {
        // The .nomedia file is the other file beside the videos, and the gallery gives it a cell
        // too, making three.
        new File(a.getParentFile(), ".nomedia").createNewFile();
        GalleryGridView gallery = openGallery(R.id.maingallery);
        GalleryImage[] cells = ReflectionHelpers.getField(gallery, "galleryImageArray");
        assertEquals(3, cells.length);
        // The extra file may take position 0 as a null entry; in that case the first video is at
        // position 1.
        int video = cells[0] != null ? 0 : 1;
        ((ViewGroup) grid(gallery).getChildAt(video)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The tap on the thumbnail toggles this cell's selection on.
        assertTrue(cells[video].getThumbNailSelection());
        // The path is kept so the file can still be checked after the cells change.
        File selected = new File(cells[video].getPath());
        bar(gallery, R.id.trash).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button confirms. The idle before it lets the dialog show, and the idle
        // after it lets the deletion's posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(selected.exists());
        // Three cells less the deleted video leaves two.
        assertEquals(2, grid(gallery).getAdapter().getCount());
    }

    @Test
    public void aNewIntentLoadsTheGridAgain() throws Exception {
        ActivityController<GalleryGridView> controller = galleryController(R.id.maingallery);
        GalleryGridView gallery = controller.get();
        // As the phone delivers it: the screen pauses, takes the intent and resumes.
        controller.pause().newIntent(gallery.getIntent()).resume();
        // Waits for the reloaded adapter before counting; the two videos are still the only files.
        Phone.waitFor(() -> grid(gallery).getAdapter() != null);
        assertEquals(2, grid(gallery).getAdapter().getCount());
    }

    @Test
    public void selectAllAndPlayStartsTheMediaPlayerWithTheVideos() throws Exception {
        GalleryGridView gallery = openGallery(R.id.maingallery);
        assertEquals(2, grid(gallery).getAdapter().getCount());
        // Select all marks both cells, so the play intent below carries both paths.
        bar(gallery, R.id.selectall).performClick();
        bar(gallery, R.id.playvideos).performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaPlayer.class.getName(), play.getComponent().getClassName());
        // The paths travel as one string joined with '|', so splitting gives one entry per
        // selected video.
        String[] files = play.getStringExtra("playFiles").split("\\|");
        assertEquals(2, files.length);
        assertTrue(play.getBooleanExtra("fromGallery", false));
        // In the video gallery the recorder button leads to the capture screen; the image
        // gallery's button leads elsewhere, as the last test shows.
        bar(gallery, R.id.recorder).performClick();
        assertEquals(VideoCapture2.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAfterItsConfirmationRemovesTheFilesAndCells() throws Exception {
        GalleryGridView gallery = openGallery(R.id.maingallery);
        bar(gallery, R.id.selectall).performClick();
        bar(gallery, R.id.trash).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel leaves both files in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(a.exists() && b.exists());
        // The selection survives the cancel, so a second trash tap asks about both videos again.
        bar(gallery, R.id.trash).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.exists() || b.exists());
        // The grid empties only once the reload after the deletion finishes, so this polls for the
        // count to reach zero.
        Phone.waitFor(() -> grid(gallery).getAdapter().getCount() == 0);
    }

    @Test
    public void shareSendsTheSelectedVideos() throws Exception {
        GalleryGridView gallery = openGallery(R.id.maingallery);
        bar(gallery, R.id.selectall).performClick();
        bar(gallery, R.id.share).performClick();
        // The started activity is a chooser, and the send intent rides inside it as EXTRA_INTENT.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Two selected files go out as ACTION_SEND_MULTIPLE with a list of stream URIs.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void shareAfterADeselectSendsTheStillSelectedVideo() throws Exception {
        GalleryGridView gallery = openGallery(R.id.maingallery);
        bar(gallery, R.id.selectall).performClick();
        // A tap on the second thumbnail deselects it.
        ((ViewGroup) grid(gallery).getChildAt(1)).getChildAt(0).performClick();
        bar(gallery, R.id.share).performClick();
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        GalleryImage[] cells = ReflectionHelpers.getField(gallery, "galleryImageArray");
        // The first cell is the one still selected after the tap on the second.
        assertEquals("file://" + cells[0].getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void aFreshPhonesVideoGalleryIsEmpty() throws Exception {
        // Called again after setUp made the videos, which removes them, so the gallery opens on
        // empty storage.
        StartApp.setUpPhone();
        GalleryGridView gallery = openGallery(R.id.maingallery);
        assertEquals(0, grid(gallery).getAdapter().getCount());
        // Checks that the grid has no child views, not only that the adapter is empty.
        assertEquals(0, grid(gallery).getChildCount());
        // Deleting needs the right to write, so that is the one asked for.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(gallery).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void importAddsAChosenFoldersVideosAndRefreshReloads() throws Exception {
        // A video outside the app's DCIM folders, so only the import can bring it in.
        File outside = Phone.mp4(Phone.storage("Movies/Holiday/20251224_100000.mp4"), 3);
        GalleryGridView gallery = openGallery(R.id.maingallery);
        // Opens a folder chooser dialog whose title is the folder it currently shows.
        bar(gallery, R.id.addfolder).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser opens at the root of the storage volume; a person walks down to the folder.
        String start = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        // Cuts the storage root off the target's parent path and clicks each remaining name in
        // turn. For example, a parent of root plus /Movies/Holiday leaves "/Movies/Holiday", which
        // splits into an empty first piece, then Movies and Holiday.
        for (String folder : outside.getParentFile().getPath().substring(start.length()).split("/")) {
            if (!folder.isEmpty()) {
                // Each click shows a dialog for the chosen folder, so the latest dialog is fetched
                // again at every step.
                AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
                // Finds the folder's row by its listed name.
                shadowOf(chooser).clickOnItem(Arrays.asList(folderItems(chooser)).indexOf(folder));
                ShadowLooper.idleMainLooper();
            }
        }
        // Kept so the wait below can tell when the import attaches a new adapter.
        android.widget.ListAdapter beforeImport = grid(gallery).getAdapter();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> grid(gallery).getAdapter() != beforeImport);
        // The provider was empty before, so row 0 is the video the import inserted.
        ContentValues added = mediaStore.rows.get(0);
        assertEquals(outside.getPath(), added.getAsString(MediaStore.Video.Media.DATA));
        // The description carries the date from the file's name, in the gallery's timestamp form.
        assertTrue(added.getAsString(MediaStore.Video.Media.DESCRIPTION).contains("detailTimeStamp=Dec 24 2025"));
        // A third video added after the gallery loaded, which only the refresh can pick up.
        Phone.mp4(Phone.storage("DCIM/CCVideos/Project01/20260103_120000.mp4"), 3);
        android.widget.ListAdapter before = grid(gallery).getAdapter();
        bar(gallery, R.id.refreshgallery).performClick();
        // The reload attaches a new adapter once the folder has been read again.
        Phone.waitFor(() -> grid(gallery).getAdapter() != before);
        // Three: the two setUp videos and the new one. The imported video from outside the folder
        // is not among the cells.
        assertEquals(3, grid(gallery).getAdapter().getCount());
    }

    /**
     * Reads the chooser's row labels in order, so an index here matches the position clickOnItem
     * takes.
     */
    private static String[] folderItems(AlertDialog dialog) {
        android.widget.ListAdapter items = dialog.getListView().getAdapter();
        String[] names = new String[items.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.getItem(i).toString();
        }
        return names;
    }

    @Test
    public void theImageGalleryPlaysTwoSelectedPicturesInFilePlayer() throws Exception {
        // Pictures go in the CCFiles tree, which the image gallery reads.
        Phone.jpeg(Phone.storage("DCIM/CCFiles/Project01/1.jpg"), 10);
        Phone.jpeg(Phone.storage("DCIM/CCFiles/Project01/2.jpg"), 20);
        GalleryGridView gallery = openGallery(R.id.imagegallery);
        assertEquals(2, grid(gallery).getAdapter().getCount());
        bar(gallery, R.id.selectall).performClick();
        bar(gallery, R.id.playvideos).performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        // Pictures play in FilePlayer rather than in the video player.
        assertEquals(FilePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getStringExtra("playFiles").split("\\|").length);
        bar(gallery, R.id.recorder).performClick();
        // From the image gallery, the recorder button goes to the MelveRix screen.
        assertEquals(MelveRix.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
