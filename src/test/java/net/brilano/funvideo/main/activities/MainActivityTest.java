/*
 * Exercises the main screen under Robolectric. Tab clicks switch the current tab and which
 * fragment container is shown. A message added to the message centre shows the unread badge with
 * the centre's count, and back from the home tab finishes the activity. The app-open counter
 * triggers the rating dialog, whose rating button opens the market page. Login and logout events
 * swap the user tab's fragments. Every test builds its own activity, and server calls and queued
 * work run only when AppHost.settle is called.
 */
package net.brilano.funvideo.main.activities;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.main.d.MarketUtils;
import net.brilano.funvideo.main.d.TabResources.TabType;
import net.brilano.funvideo.main.ui.LikeMeDialog;
import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.preference.AppPreferences;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the main screen's tabs, unread badge, rating dialog, session events and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void tabsSwitchAndTheBadgeShowsTheUnreadCount() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        // The low-storage toast is expected on the first open in this environment, so it is the
        // latest toast after setup.
        assertEquals(activity.getString(R.string.main_activity_low_storage_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(TabType.HOME, activity.getCurrentTab());

        // Each tab click changes the current tab at once, without settling; only the topic switch
        // also checks which container is visible.
        activity.findViewById(R.id.topic).performClick();
        assertEquals(TabType.TOPIC, activity.getCurrentTab());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_topic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_home).getVisibility());
        activity.findViewById(R.id.message).performClick();
        assertEquals(TabType.MESSAGE, activity.getCurrentTab());
        activity.findViewById(R.id.home).performClick();
        assertEquals(TabType.HOME, activity.getCurrentTab());

        Message message = new Message();
        message.setId("m1");
        message.setType("video-comment");
        VideoManager.getInstance().getMessageCenter().addMessage(message);
        // Idling the main looper runs what the message centre posted, so the badge and its count
        // are updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_point).getVisibility());
        // The badge is compared with the centre's own count rather than with 1, so messages
        // already stored do not break the check.
        assertEquals(String.valueOf(VideoManager.getInstance().getMessageCenter().getUnreadCount()),
                ((TextView) activity.findViewById(R.id.unread_text)).getText().toString());

        // the user tab (whose fragment asks for a second press) was never opened: back leaves
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theThirdOpenOffersRatingOnTheMarketPage() {
        // Storing 2 as the open count makes this setup the third open, the count at which the
        // rating dialog shows.
        new AppPreferences(RuntimeEnvironment.getApplication()).getAppOpenCountForLikeMe().put(2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LikeMeDialog && dialog.isShowing());
        // Tapping rating dismisses the dialog and starts a view intent for the market page of this
        // app's package.
        dialog.findViewById(R.id.rating).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.india.joyshare",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // from a context that is not an activity, as well
        MarketUtils.openMarket(RuntimeEnvironment.getApplication(), "com.india.joyshare");
        assertEquals("https://play.google.com/store/apps/details?id=com.india.joyshare",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginAndLogoutReachTheUserTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Login happens after the screen is up, so the screen reacts to the session event: the
        // logged-in user fragment is added while the current tab stays home.
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        assertNotNull(fragments.findFragmentByTag("USER_TAG_LOGIN"));
        assertEquals(TabType.HOME, activity.getCurrentTab());

        // Logout switches to the profile tab and replaces the logged-in fragment with the
        // logged-out one, found by their tags.
        LoginSession.logout();
        AppHost.settle();
        assertEquals(TabType.PROFILE, activity.getCurrentTab());
        assertNull(fragments.findFragmentByTag("USER_TAG_LOGIN"));
        assertNotNull(fragments.findFragmentByTag("USER_TAG_LOGOUT"));
    }
}
