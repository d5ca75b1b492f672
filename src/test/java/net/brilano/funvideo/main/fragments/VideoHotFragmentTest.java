/*
 * Seeds eleven photo posts, opens the main screen and follows the hot feed through its first load,
 * paging, the end-of-data toast, scrolling to the top on a second home tap, and pull-to-refresh.
 * page finds a child fragment of the home fragment by type. loadMore clicks the footer's load-more
 * button, and pull sends a downward drag to the fragment's list. Both helpers end with
 * AppHost.settle, so the server round trip finishes before the feed is checked.
 */
package net.brilano.funvideo.main.fragments;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.main.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J4: the hot feed. */
@RunWith(RobolectricTestRunner.class)
public class VideoHotFragmentTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void hotFeedShowsTheServersPostsPagesOnLoadMoreAndRefreshesOnPull() throws Exception {
        List<String> posts = new ArrayList<>();
        // Eleven posts are enough for more than one page: two load-mores bring the feed to all
        // eleven, and the next one finds nothing left and shows the no-more-data toast.
        for (int i = 0; i < 11; i++) {
            posts.add(server.seed("photo", "", "post " + i));
        }
        // The oldest post leads /v2/videos/top (shared once) and ends /v2/videos (newest first).
        server.state().findPost(posts.get(0)).shareCount = 1;

        // Touch mode is set before the activity is built, so the windows it creates start in touch
        // mode, which the scroll and drag below run in.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        VideoHotFragment hot = page(activity, VideoHotFragment.class);
        // the top page (5), then the first page of /v2/videos less its repeats
        assertEquals(6, hot.dataProvider.size());
        // The shared post 0 leads the feed. The sixth item is post 6, which is the last of the
        // first /v2/videos page kept after repeats are removed.
        assertEquals(posts.get(0), hot.dataProvider.getItem(0).getUri());
        assertEquals(posts.get(6), hot.dataProvider.getItem(5).getUri());

        loadMore(hot);
        assertEquals(11, hot.dataProvider.size());
        loadMore(hot);
        loadMore(hot);
        assertEquals(activity.getString(R.string.main_feed_no_more_data), ShadowToast.getTextOfLatestToast());

        // the user scrolls down; a second tap on home scrolls the feeds (with a list or not yet) to the top
        hot.getListView().setSelection(8);
        AppHost.settle();
        activity.findViewById(R.id.home).performClick();
        AppHost.settle();
        assertEquals(0, hot.getListView().getFirstVisiblePosition());

        // After a new post is seeded, the pull reloads the feed instead of adding to it: the size
        // falls from 11 to 5 and the newest post comes first.
        String newest = server.seed("gif", "", "new post");
        pull(hot);
        assertEquals(5, hot.dataProvider.size());
        assertEquals(newest, hot.dataProvider.getItem(0).getUri());
    }

    /**
     * Returns the first child fragment of the "HOME_TAG" fragment that is an instance of type, or
     * null if there is none; the cast fails if that tag holds anything other than a
     * HomeHotFragment.
     */
    static <T> T page(MainActivity activity, Class<T> type) {
        HomeHotFragment home = (HomeHotFragment) activity.getSupportFragmentManager().findFragmentByTag("HOME_TAG");
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static void loadMore(VideoHotBaseFragment fragment) throws Exception {
        ListView list = (ListView) fragment.getListView();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last position of a HeaderViewListAdapter is its footer, and for footer positions
        // getView returns the footer view itself. Clicking load_more on it therefore runs the
        // fragment's own handler.
        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.load_more).performClick();
        AppHost.settle();
    }

    static void pull(VideoHotBaseFragment fragment) throws Exception {
        // All four events share one timestamp at x 50: a press at y 10, moves to 40 and to 400,
        // and a release at 400, a downward drag of 390 pixels. Each event is recycled after
        // dispatch.
        long now = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], 50, ys[i], 0);
            fragment.listView.dispatchTouchEvent(event);
            event.recycle();
        }
        AppHost.settle();
    }
}
