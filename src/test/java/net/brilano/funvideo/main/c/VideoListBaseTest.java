package net.brilano.funvideo.main.c;

import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.VideoUriCache;
import net.brilano.funvideo.data.events.VideoDetailEvent;
import net.brilano.funvideo.http.HttpError;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The feed lists' rules: viewed or reported posts and repeats are left out, deleted posts leave. */
@RunWith(RobolectricTestRunner.class)
public class VideoListBaseTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void viewedAndRepeatedPostsAreLeftOutAndReportedOrDeletedPostsLeave() {
        TopVideoList list = new TopVideoList();
        VideoUriCache.getInstance().markViewed("b");
        list.addItems(new ArrayList<>(Arrays.asList(video("a"), video("b"), video("a"), video("c"), video("d"))));
        assertEquals("[a, c, d]", uris(list));

        VideoUriCache.getInstance().markViewed("c");
        new VideoDetailEvent(video("d"), new HttpError(500, "failed")).send();
        assertEquals("[a, d]", uris(list));
        new VideoDetailEvent(video("d"), new HttpError(204, "No Content")).send();
        assertEquals("[a]", uris(list));
        list.destroy();
    }

    private static Video2 video(String uri) {
        Video2 video = new Video2();
        video.setUri(uri);
        return video;
    }

    private static String uris(VideoListBase list) {
        ArrayList<String> uris = new ArrayList<>();
        for (Video2 video : list.getItems()) {
            uris.add(video.getUri());
        }
        return uris.toString();
    }
}
