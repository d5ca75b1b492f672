/*
 * Drives the main screen with Robolectric against a class-wide stub server: it switches to the
 * topics tab, taps the first topic row and builds the detail activity the app started. It then
 * checks the detail's two tabs and the pages behind them. Each click is followed by
 * AppHost.settle, so pending loads finish before any view is read.
 */
package net.brilano.funvideo.main.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.main.activities.TopicDetailActivity;
import net.brilano.funvideo.preview.activities.VideoPreviewActivityNewTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26: the topics tab opens the topic detail with its "hot" and "new" pages. */
@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

    /**
     * One server instance serves every test in this class, so whatever it holds carries over
     * between tests.
     */
    @ClassRule
    public static final StubServerRule server = new StubServerRule();


    @Test
    public void theTopicsTabOpensTheTopicDetailWithItsPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.topic).performClick();
        AppHost.settle();
        // The row is taken as the parent of the first post_counts view that findViewById reaches
        // inside the topic fragment, so the tap lands on the first listed topic.
        View topicRow = (View) main.findViewById(R.id.fragment_topic).findViewById(R.id.post_counts).getParent();
        topicRow.performClick();

        // next fails unless the intent the app started last names TopicDetailActivity; it then
        // builds that activity with the intent and lets it load.
        TopicDetailActivity detail = VideoPreviewActivityNewTest.next(TopicDetailActivity.class);
        TabLayout tabs = detail.findViewById(R.id.topic_tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(detail.getString(R.string.topic_hot), tabs.getTabAt(0).getText().toString());
        assertEquals(detail.getString(R.string.topic_new), tabs.getTabAt(1).getText().toString());
        // The pages are the child fragments of the fragment tagged "TOPIC_DETAIL", in the same
        // order as the tabs: the hot tab is expected to hold a GifSortFragment and the new tab a
        // VideosSortFragment.
        List<Fragment> pages = detail.getSupportFragmentManager().findFragmentByTag("TOPIC_DETAIL")
                .getChildFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof GifSortFragment);
        assertTrue(pages.get(1) instanceof VideosSortFragment);
    }
}
