/*
 * Tests FilePlayer, the picture player reached from the camera's play button, over three JPEGs
 * written into Project01 before each test. It covers stepping and flinging between frames, timed
 * play with and without loop, and picking a frame through ListFiles. It also covers opening and
 * deleting the current image, and building a movie with Images2Movie that then plays in
 * VideoPlayer. Progress is read from the playertextView1 label, "Showing\nFrame: n" with n counted
 * from 1, while frameNum and files count from 0.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MelveRix.R;

import melverix.com.ccvideo.dialogs.NoMovieDialog;
import melverix.com.ccvideo.dialogs.PaidAppDialog;
import melverix.com.ccvideo.dialogs.PlayMovieDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class FilePlayerTest {
    private File pictures;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpPhone();
        pictures = new File(StartApp.SDCARD, "DCIM/CCFiles/Project01");
        // Written out of name order: the player shows them by name.
        Phone.jpeg(Phone.storage("DCIM/CCFiles/Project01/3.jpg"), 30);
        Phone.jpeg(Phone.storage("DCIM/CCFiles/Project01/1.jpg"), 10);
        Phone.jpeg(Phone.storage("DCIM/CCFiles/Project01/2.jpg"), 20);
    }

    /** Opens the player as the camera's play button does. */
    private static ActivityController<FilePlayer> openPlayer(boolean free) throws Exception {
        MelveRix camera = CameraTest.openCamera(free);
        camera.findViewById(R.id.playButton).performClick();
        ActivityController<FilePlayer> controller =
                Robolectric.buildActivity(FilePlayer.class, shadowOf(camera).getNextStartedActivity()).setup();
        // Returns only once the label shows frame 1.
        showsFrame(controller.get(), 1);
        return controller;
    }

    private static void showsFrame(FilePlayer player, int frame) throws InterruptedException {
        TextView status = (TextView) player.findViewById(R.id.playertextView1);
        // Polls, because the label changes after the click returns.
        Phone.waitFor(() -> status.getText().toString().equals("Showing\nFrame: " + frame));
    }

    private static View bar(FilePlayer player, int id) {
        return player.getActionBar().getCustomView().findViewById(id);
    }

    private static Fragment dialog(FilePlayer player) {
        ShadowLooper.idleMainLooper();
        // Idles first so a pending dialog commit is applied.
        return player.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void fling(View view, float fromX, float toX) {
        // A down, a move to the midpoint and an up, 10 ms apart at y 200, make a quick horizontal
        // swipe from fromX to toX.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void stepsAndFlingsMoveOneFrameInNameOrder() throws Exception {
        FilePlayer player = openPlayer(false).get();
        // files is in name order, so 1.jpg sits at index 0 and 3.jpg at index 2 despite the write
        // order.
        assertEquals("1.jpg", player.files[0].getName());
        assertEquals("3.jpg", player.files[2].getName());
        // playerbutton04 steps forward and playerbutton01 steps back.
        player.findViewById(R.id.playerbutton04).performClick();
        showsFrame(player, 2);
        player.findViewById(R.id.playerbutton01).performClick();
        showsFrame(player, 1);
        View image = player.findViewById(R.id.my_image);
        // Swiping right, from 100 to 400, goes to frame 2; swiping left goes back to frame 1.
        fling(image, 100, 400);
        showsFrame(player, 2);
        fling(image, 400, 100);
        showsFrame(player, 1);
    }

    @Test
    public void playAdvancesAtTheDelayAndLoopRestarts() throws Exception {
        FilePlayer player = openPlayer(false).get();
        ((SeekBar) player.findViewById(R.id.delay)).setProgress(500);
        long start = SystemClock.uptimeMillis();
        player.findViewById(R.id.playerbutton02).performClick();
        // Without loop, play stops at the last frame; each step waits for the delay.
        Phone.runClockUntil(() -> !player.canPlay && player.frameNum == 2);
        assertTrue(SystemClock.uptimeMillis() - start >= 500);
        showsFrame(player, 3);
        // Loop is turned on and play is pressed again from the last frame.
        player.findViewById(R.id.loop).performClick();
        player.findViewById(R.id.playerbutton02).performClick();
        // With loop, play goes on from the first frame after the last, each labelled by its number.
        TextView status = (TextView) player.findViewById(R.id.playertextView1);
        List<String> labels = new ArrayList<>();
        // Records each label change, ignoring repeats of the last one, until five are seen, such
        // as 3,1,2,3,1 or 1,2,3,1,2. Either contains 1,2,3,1.
        Phone.runClockUntil(() -> {
            String label = status.getText().toString().replace("Showing\nFrame: ", "");
            if (labels.isEmpty() || !labels.get(labels.size() - 1).equals(label)) {
                labels.add(label);
            }
            return labels.size() == 5;
        });
        // The label may still show the 3 of the first run when play is pressed.
        assertTrue(labels.toString(), String.join(",", labels).contains("1,2,3,1"));
        // Still playing after the wrap from frame 3 to frame 1.
        assertTrue(player.canPlay);
    }

    @Test
    public void aPictureTappedInTheImageListIsShown() throws Exception {
        ActivityController<FilePlayer> controller = openPlayer(false);
        FilePlayer player = controller.get();
        // The bar's trash button opens ListFiles for a result. Tapping row 2, 3.jpg, answers code
        // 7, and that result, passed back by hand, shows frame 3.
        bar(player, R.id.trash).performClick();
        Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
        ListFiles list = ListFilesTest.open(request);
        assertEquals("3.jpg", ListFilesTest.list(list).getAdapter().getItem(2));
        shadowOf(ListFilesTest.list(list)).performItemClick(2);
        assertEquals(7, shadowOf(list).getResultCode());
        shadowOf(player).receiveResult(request, 7, shadowOf(list).getResultIntent());
        showsFrame(player, 3);
    }

    @Test
    public void openImageShowsItAndTheFreeEditionGetsPaidAppDialog() throws Exception {
        FilePlayer player = openPlayer(false).get();
        bar(player, R.id.share).performClick();
        Intent open = shadowOf(player).getNextStartedActivity();
        assertEquals(ImageOpener.class.getName(), open.getComponent().getClassName());
        // The current picture's full path is passed; frame 1 is 1.jpg.
        assertEquals(new File(pictures, "1.jpg").getPath(), open.getStringExtra("imagefilename"));
        FilePlayer free = openPlayer(true).get();
        bar(free, R.id.share).performClick();
        assertTrue(dialog(free) instanceof PaidAppDialog);
        // The free edition starts nothing, only the dialog.
        assertEquals(null, shadowOf(free).getNextStartedActivity());
    }

    @Test
    public void deleteImageRemovesTheFileAfterItsConfirmation() throws Exception {
        FilePlayer player = openPlayer(false).get();
        player.findViewById(R.id.playerbutton04).performClick();
        showsFrame(player, 2);
        bar(player, R.id.selectall).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button keeps the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(pictures, "2.jpg").exists());
        bar(player, R.id.selectall).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After 2.jpg goes, two files remain and the player stays at position 2, which now holds
        // 3.jpg.
        assertFalse(new File(pictures, "2.jpg").exists());
        assertEquals(2, player.numOfFiles);
        showsFrame(player, 2);
        assertEquals("3.jpg", player.files[player.frameNum].getName());
    }

    @Test
    public void makeMovieWritesOneFramePerPictureAndPlaysIt() throws Exception {
        ActivityController<FilePlayer> controller = openPlayer(false);
        FilePlayer player = controller.get();
        while (shadowOf(player).getNextStartedActivityForResult() != null) {
            // Drops what the screens before the player started.
        }
        bar(player, R.id.addfolder).performClick();
        // The request is started after the click returns. peek polls for it and leaves it queued
        // for the read below.
        Phone.waitFor(() -> shadowOf(player).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Images2Movie.class.getName(), request.getComponent().getClassName());
        Activity maker = Robolectric.buildActivity(Images2Movie.class, request).setup().get();
        Phone.waitForFinish(maker);
        // 52 is the maker's success code, and its intent carries the movie path under
        // moviefilename.
        assertEquals(52, shadowOf(maker).getResultCode());
        Intent answer = shadowOf(maker).getResultIntent();
        File movie = new File(answer.getStringExtra("moviefilename"));
        assertEquals(new File(StartApp.SDCARD, "DCIM/CCVideos/Project01"), movie.getParentFile());
        // Named yyyyMMdd_HHmmss.mp4 in the project's DCIM/CCVideos folder, with one frame per
        // picture, so three here.
        assertTrue(movie.getName(), movie.getName().matches("\\d{8}_\\d{6}\\.mp4"));
        assertEquals(3, Phone.frameCount(movie));

        shadowOf(player).receiveResult(request, 52, answer);
        // After the hand-delivered result, pause and resume let the player show PlayMovieDialog.
        controller.pause().resume();
        assertTrue(dialog(player) instanceof PlayMovieDialog);
        ((AlertDialog) ((PlayMovieDialog) dialog(player)).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        // Registers the movie with Robolectric's player: 3000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<VideoPlayer> videoController = Robolectric.buildActivity(VideoPlayer.class, play).setup();
        VideoPlayer videoPlayer = videoController.get();
        assertEquals(null, videoPlayer.getSupportFragmentManager().findFragmentByTag("dialog"));
        SurfaceView surface = (SurfaceView) videoPlayer.findViewById(R.id.videoView1);
        // Calls surfaceCreated on each registered callback by hand; after that, the player is
        // expected to be playing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(videoPlayer.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(movie.getPath()), shadowOf(videoPlayer.mediaPlayer).getDataSource());
        // The movie is heard on the media stream, and leaving the player lets its player go.
        assertEquals(AudioManager.STREAM_MUSIC, shadowOf(videoPlayer.mediaPlayer).getTheAudioStreamType());
        videoController.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(videoPlayer.mediaPlayer).getState());
    }

    @Test
    public void videoPlayerOnAMissingFileShowsNoMovieDialog() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra("theFilePath", new File(StartApp.SDCARD, "DCIM/CCVideos/Project01/none.mp4").getPath());
        // The path names a file that does not exist, and after the looper idles, NoMovieDialog is
        // the fragment tagged "dialog".
        VideoPlayer videoPlayer = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(videoPlayer.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NoMovieDialog);
    }
}
