/*
 * Robolectric test of the Me tab in MainActivity, first logged out and then logged in. The tab's
 * fragment is found by tag, USER_TAG_LOGOUT before the login and USER_TAG_LOGIN after it, and each
 * row is clicked through opens, which returns the class of the activity that the click started.
 * Logged out, the liked row is hidden and the rows lead to login, settings and notifications;
 * logged in, to_login leads to ProfileActivity and liked leads to LikeActivity.
 */
package net.brilano.funvideo.relationship.fragments;

import android.content.Intent;
import android.view.View;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.login.activities.LoginActivity;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.LikeActivity;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.relationship.NotificationActivity;
import net.brilano.funvideo.relationship.ProfileActivity;
import net.brilano.funvideo.setting.view.SettingActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J20: the Me tab's rows, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class UsersProfileFragmentTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void theMeTabRowsOpenTheirScreensLoggedOutAndIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        main.findViewById(R.id.user).performClick();
        AppHost.settle();
        // The tag picks out the logged-out variant; if no fragment has that tag, findFragmentByTag
        // returns null and getView throws, which fails the test.
        View tab = main.getSupportFragmentManager().findFragmentByTag("USER_TAG_LOGOUT").getView();
        assertEquals(View.GONE, tab.findViewById(R.id.liked).getVisibility());
        assertEquals(LoginActivity.class, opens(tab, R.id.to_login));
        assertEquals(SettingActivity.class, opens(tab, R.id.setting));
        assertEquals(NotificationActivity.class, opens(tab, R.id.notification));

        // The login comes while MainActivity is already up, so clicking the Me tab again must swap
        // in the fragment tagged USER_TAG_LOGIN.
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        main.findViewById(R.id.user).performClick();
        tab = main.getSupportFragmentManager().findFragmentByTag("USER_TAG_LOGIN").getView();
        assertEquals(ProfileActivity.class, opens(tab, R.id.to_login));
        assertEquals(LikeActivity.class, opens(tab, R.id.liked));
    }

    /**
     * The queue of started intents is cleared first, because getNextStartedActivity returns the
     * oldest pending intent. If the click starts nothing, started is null and the last line throws
     * NullPointerException. Class.forName needs the target activity class on the test classpath.
     */
    private static Class<?> opens(View tab, int row) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tab.findViewById(row).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Class.forName(started.getComponent().getClassName());
    }
}
