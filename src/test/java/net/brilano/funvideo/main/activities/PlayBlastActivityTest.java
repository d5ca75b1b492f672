package net.brilano.funvideo.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;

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
        assertEquals(View.GONE, play.getVisibility());
        video.get().findViewById(R.id.player_view).performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        video.get().findViewById(R.id.player_view).performClick();
        assertEquals(View.GONE, play.getVisibility());
        video.pause().stop();
        assertEquals(View.VISIBLE, play.getVisibility());
        video.destroy();
    }

    private static ActivityController<PlayBlastActivity> open(String type, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlayBlastActivity.start(from, file.getPath(), type, "test");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<PlayBlastActivity> controller = Robolectric.buildActivity(PlayBlastActivity.class, intent).setup();
        AppHost.settle();
        return controller;
    }
}
