/*
 * Robolectric test that logs a test user in, opens MainActivity, taps the Me tab and then its
 * profile row, and builds a real ProfileActivity from the intent that the tap started. On that
 * profile screen it checks the two tab labels, checks that tapping the second label moves the
 * ViewPager and selects that label, and checks which fragment class the pager adapter gives for
 * each page. It then checks that the rename entry in the more menu starts PerfectUserNameActivity.
 * Each step that changes app state is followed by AppHost.settle before its result is read.
 */
package net.brilano.funvideo.relationship.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.login.activities.PerfectUserNameActivity;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.main.fragments.LikeVideosFragment;
import net.brilano.funvideo.main.fragments.UserVideosFragment;
import net.brilano.funvideo.relationship.ProfileActivity;
import net.brilano.funvideo.relationship.TitleIndicator;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the own profile, opened from the Me tab, with its posts and likes tabs and its menu. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {

    /**
     * A class rule, so one StubServerRule is applied once around the whole class rather than
     * around each test.
     */
    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void theMeTabOpensTheOwnProfileWithPostsAndLikesTabsAndItsMenuRenames() throws Exception {
        AppHost.settle();
        // The login happens before MainActivity is built, so the Me tab shows its logged-in rows,
        // where to_login opens the profile and not the login screen.
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        // R.id.user is the Me tab, and the settle lets its fragment come up before its rows are
        // clicked.
        main.findViewById(R.id.user).performClick();
        AppHost.settle();
        // getNextStartedActivity returns the oldest queued intent, so intents from earlier steps
        // are dropped here and the next read gives the one this click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.to_login).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric does not launch started activities, so the profile screen is built by hand
        // from the captured intent, with its extras.
        FragmentActivity host = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        AppHost.settle();
        // The first fragment in the manager is taken to be the profile fragment; if it is another
        // type, the cast throws ClassCastException.
        UserProfileFragment_ fragment = (UserProfileFragment_) host.getSupportFragmentManager().getFragments().get(0);

        // The indicator's children are one TextView per page, in page order: index 0 is posts and
        // index 1 is likes.
        TitleIndicator tabs = host.findViewById(R.id.pager_indicator);
        assertEquals(host.getString(R.string.posts), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(host.getString(R.string.likes), ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = host.findViewById(R.id.pager);
        // getItem is asked directly, so this checks which fragment class a page would get, not
        // which one is on screen.
        assertTrue(fragment.pagerAdapter.getItem(0) instanceof UserVideosFragment);
        // Clicking the likes label must move the pager to page 1 and mark that label as selected.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(fragment.pagerAdapter.getItem(1) instanceof LikeVideosFragment);

        // more opens a dialog; the latest dialog's modify_username row must start the rename
        // screen.
        host.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.modify_username).performClick();
        assertEquals(PerfectUserNameActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
