/*
 * Seeds seven posts of mixed display types and opens the main activity. For the GIF, Videos and
 * Pics tabs in turn, it checks that the tab's feed fragment holds only posts of its own type.
 * assertOnly clicks the tab, settles, runs frames so the pager ends its scroll, settles again and
 * finds the fragment by class. The tab order matters: opening GIF first makes the Videos page lose
 * its view before it was ever shown.
 */
package net.brilano.funvideo.main.fragments;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.main.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J5: the Videos, Pics and GIF feeds of the home pager. */
@RunWith(RobolectricTestRunner.class)
public class SortFragmentsTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void eachCategoryShowsOnlyItsDisplayType() throws Exception {
        // Two posts each of photo, gif and video and one text post, so each category expects
        // exactly two items and the text post appears in none.
        for (String type : new String[]{"photo", "gif", "video", "text", "gif", "photo", "video"}) {
            server.seed(type, "", type);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        // GIF first: the Videos page loses its view before it was ever shown, and is shown later.
        assertOnly(activity, R.id.tab_gif, GifSortFragment.class, "gif");
        assertOnly(activity, R.id.tab_video, VideosSortFragment.class, "video");
        assertOnly(activity, R.id.tab_pic, PicsSortFragment.class, "photo");
    }

    private static void assertOnly(MainActivity activity, int tab, Class<? extends MutualFragment> type, String displayType) throws Exception {
        activity.findViewById(tab).performClick();
        AppHost.settle();
        // frames end the pager's scroll, as on a device, and the pages out of reach lose their views
        AppHost.frame(activity);
        AppHost.settle();
        MutualFragment fragment = VideoHotFragmentTest.page(activity, type);
        // Two items, each of the given display type, show that the filter kept both posts of its
        // type and nothing else.
        assertEquals(2, fragment.dataProvider.size());
        for (Video2 video : fragment.dataProvider.getItems()) {
            assertEquals(displayType, video.getDisplayType());
        }
        // isShown checks that the list is really on screen once the pager has settled, including
        // for a page that had lost its view.
        assertTrue(fragment.getListView().isShown());
    }
}
