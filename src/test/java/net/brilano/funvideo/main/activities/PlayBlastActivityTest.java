/*
 * Opens the full-screen viewer for a photo, a GIF and a video file, and checks the view each type
 * shows and the video's play overlay. open writes a small file to the cache directory and
 * registers 3000 ms of media info for it with the shadow media player. It then lets the static
 * start method build the intent from a plain activity, and builds the viewer from that intent. The
 * second test records every media player created, to see that a replay and a new source each get a
 * fresh player and the old one is released.
 */
package net.brilano.funvideo.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.main.ui.PlayingWidgetLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J10: the full-screen viewer. */
@RunWith(RobolectricTestRunner.class)
public class PlayBlastActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void opensEachTypeAndAVideoPlaysAndPauses() throws Exception {
        assertNotNull(open("photo", "photo.png").get().findViewById(R.id.photo_view));
        assertNotNull(open("gif", "anim.gif").get().findViewById(R.id.gif_image_view));

        ActivityController<PlayBlastActivity> video = open("video", "clip.mp4");
        View play = video.get().findViewById(R.id.play);
        // Playback starts on open, so the play overlay is hidden; each tap on the player view
        // toggles between pause and play, and the overlay with it.
        assertEquals(View.GONE, play.getVisibility());
        video.get().findViewById(R.id.player_view).performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        video.get().findViewById(R.id.player_view).performClick();
        assertEquals(View.GONE, play.getVisibility());
        // Pausing and stopping the activity pauses the video, which brings the overlay back.
        video.pause().stop();
        assertEquals(View.VISIBLE, play.getVisibility());
        video.destroy();
    }

    @Test
    public void anEndedVideoPlaysAgainOnATapAndANewVideoReplacesTheOld() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<PlayBlastActivity> video = open("video", "clip.mp4");
        // Three seconds of looper time run the 3000 ms clip to its end, and the overlay shows
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // plays to its end
        View play = video.get().findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        video.get().findViewById(R.id.player_view).performClick();
        assertEquals(View.GONE, play.getVisibility());
        // The replay tap made a second player, so the ended player is replaced rather than
        // restarted.
        assertEquals(2, players.size());

        String other = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.mp4").getPath();
        // The new file needs its own media info; without it the shadow player has none for that
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayingWidgetLayout widget = (PlayingWidgetLayout) video.get().findViewById(R.id.play_blast_widget);
        widget.setMedia(other, "video", "test", video.get());
        widget.startVideo();
        // The newest player holds the new file, and the second one, used by the replay, has been
        // released to END.
        assertEquals(DataSource.toDataSource(other), shadowOf(players.get(players.size() - 1)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        video.destroy();
    }

    /**
     * Returns the controller after setup and a settle, so callers can drive pause, stop and
     * destroy themselves.
     */
    private static ActivityController<PlayBlastActivity> open(String type, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is built by PlayBlastActivity.start and caught by the launching activity's
        // shadow, so the viewer receives exactly the extras that start puts in.
        PlayBlastActivity.start(from, file.getPath(), type, "test");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<PlayBlastActivity> controller = Robolectric.buildActivity(PlayBlastActivity.class, intent).setup();
        AppHost.settle();
        return controller;
    }
}
