/*
 * Checks the feed list rules on TopVideoList. Items added at once lose viewed URIs and repeats, a
 * later viewed mark or a 204 detail event removes items, and a page loaded after a failed refresh
 * is appended. The first test feeds items in directly. The second loads from the stub server and
 * makes the refresh fail by adding a throwing interceptor to the shared HTTP client for the length
 * of that request.
 */
package net.brilano.funvideo.main.c;

import com.squareup.okhttp.Interceptor;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.VideoUriCache;
import net.brilano.funvideo.data.events.VideoDetailEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.HttpError;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The feed lists' rules: viewed or reported posts and repeats are left out, deleted posts leave, pages go in order. */
@RunWith(RobolectricTestRunner.class)
public class VideoListBaseTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void viewedAndRepeatedPostsAreLeftOutAndReportedOrDeletedPostsLeave() {
        TopVideoList list = new TopVideoList();
        VideoUriCache.getInstance().markViewed("b");
        list.addItems(new ArrayList<>(Arrays.asList(video("a"), video("b"), video("a"), video("c"), video("d"))));
        // b was viewed and the second a is a repeat, so five items leave three, in their original
        // order.
        assertEquals("[a, c, d]", uris(list));

        VideoUriCache.getInstance().markViewed("c");
        // After c is marked viewed and a 500 detail event arrives, c is gone and d stays: a failed
        // lookup alone does not remove a post.
        new VideoDetailEvent(video("d"), new HttpError(500, "failed")).send();
        assertEquals("[a, d]", uris(list));
        // A 204 No Content answer for d removes d.
        new VideoDetailEvent(video("d"), new HttpError(204, "No Content")).send();
        assertEquals("[a]", uris(list));
        list.destroy();
    }

    @Test
    public void aPageLoadedAfterAFailedRefreshGoesAfterTheListedPosts() throws Exception {
        for (int i = 0; i < 7; i++) {
            server.seed("video", "", "video " + i);
        }
        AppHost.settle();
        TopVideoList list = new TopVideoList();
        list.startLoad();
        AppHost.settle();
        List<Video2> firstPage = new ArrayList<>(list.getItems());
        // Seven posts with a first page of five leave two for the next load.
        assertEquals(5, firstPage.size());

        // the refresh meets a dropped connection; the next load-more gets through
        Interceptor offline = chain -> {
            throw new IOException("offline");
        };
        // The interceptor throws on every call made through the shared client while it is
        // installed; removing it before startLoad lets the next page through.
        ApiRequest.getSharedClient().interceptors().add(offline);
        list.refresh();
        AppHost.settle();
        ApiRequest.getSharedClient().interceptors().remove(offline);
        list.startLoad();
        AppHost.settle();
        assertEquals(7, list.size());
        // The first five items are unchanged and the two new ones follow them, so the failed
        // refresh neither cleared the list nor put the new page in front.
        assertEquals(firstPage, list.getItems().subList(0, 5));
        list.destroy();
    }

    /**
     * Only the URI is set, since that is all the list rules and uris read.
     */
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
