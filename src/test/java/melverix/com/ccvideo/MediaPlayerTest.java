/*
 * Plays videos picked in the gallery on the app's MediaPlayer screen, reaching it the way a person
 * does. The test opens the gallery, selects all, presses play, and builds the screen from the
 * intent the gallery started. Robolectric's ShadowMediaPlayer is told that each file lasts 2000 ms
 * and takes 50 ms to prepare. The surface callbacks are called by hand so the screen sees a
 * created surface. Tests then advance the clock until the expected file plays, and check pausing,
 * moving to the next file, going back, and the player's release when the screen pauses.
 */
package melverix.com.ccvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.MelveRix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class MediaPlayerTest {
    /**
     * The video expected to play first; b follows when it ends.
     */
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpPhone();
        // Registered so the gallery opened in playSelected has a media store provider to talk to.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(android.provider.MediaStore.AUTHORITY);
        a = Phone.mp4(Phone.storage("DCIM/CCVideos/Project01/20260101_120000.mp4"), 3);
        b = Phone.mp4(Phone.storage("DCIM/CCVideos/Project01/20260102_120000.mp4"), 3);
        for (File video : new File[] {a, b}) {
            // Registers each path's duration, 2000 ms, and preparation delay, 50 ms, so the shadow
            // player can prepare and finish these files.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 50));
        }
    }

    private static boolean playing(MediaPlayer screen) {
        // The screen's own android.media.MediaPlayer, read from its mediaPlayer field; the class
        // under test shares that simple name, hence the full type name.
        return ReflectionHelpers.<android.media.MediaPlayer>getField(screen, "mediaPlayer").isPlaying();
    }

    private static ShadowMediaPlayer player(MediaPlayer screen) {
        return shadowOf(ReflectionHelpers.<android.media.MediaPlayer>getField(screen, "mediaPlayer"));
    }

    /** Plays the gallery's selected videos, as its play button does, until the first plays. */
    private ActivityController<MediaPlayer> playSelected() throws Exception {
        GalleryGridView gallery = GalleryTest.openGallery(R.id.maingallery);
        GalleryTest.bar(gallery, R.id.selectall).performClick();
        GalleryTest.bar(gallery, R.id.playvideos).performClick();
        ActivityController<MediaPlayer> controller =
                Robolectric.buildActivity(MediaPlayer.class, shadowOf(gallery).getNextStartedActivity()).setup();
        MediaPlayer screen = controller.get();
        SurfaceView surface = (SurfaceView) screen.findViewById(R.id.videoView1);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Hands the view's holder to every registered callback, so the screen can attach its
            // player and start it.
            callback.surfaceCreated(surface.getHolder());
        }
        // Advances the fake clock past the 50 ms preparation until a is the source being played.
        Phone.runClockUntil(() -> playing(screen) && player(screen).getDataSource().equals(DataSource.toDataSource(a.getPath())));
        return controller;
    }

    @Test
    public void playsTheSelectedVideosInTurnPausesAndGoesBack() throws Exception {
        MediaPlayer screen = playSelected().get();
        // playerbutton02 toggles: the first tap pauses and the second resumes.
        screen.findViewById(R.id.playerbutton02).performClick();
        assertFalse(playing(screen));
        screen.findViewById(R.id.playerbutton02).performClick();
        Phone.waitFor(() -> playing(screen));
        // When the first ends, the second is prepared and started.
        Phone.runClockUntil(() -> playing(screen) && player(screen).getDataSource().equals(DataSource.toDataSource(b.getPath())));

        // Back finishes the player and starts the gallery screen again.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryGridView.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenStopsThePlayerAndComingBackMakesANewOne() throws Exception {
        ActivityController<MediaPlayer> controller = playSelected();
        ShadowMediaPlayer first = player(controller.get());
        controller.pause();
        // Pausing the screen releases its player, which leaves the shadow in END.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        controller.resume();
        // Resume creates a fresh player rather than reusing the released one.
        assertTrue(player(controller.get()) != first);
    }
}
