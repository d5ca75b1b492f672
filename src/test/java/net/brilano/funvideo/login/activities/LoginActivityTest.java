/*
 * Opens LoginActivity with the user-click extra and drives the Facebook and Google buttons against
 * the stub server. A first login of either kind starts PerfectUserNameActivity for result; the
 * test builds that screen from the started intent and hands its result back by hand. Other tests
 * check that an unchecked policy box blocks both buttons and that a refused refresh from the
 * settings screen logs the user out and opens login. All three tests share one server, and its
 * users persist between them.
 */
package net.brilano.funvideo.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.setting.view.SettingActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: Facebook and Google login (a first one asks for the user name), the policy check box, a 401 sends the user to login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void aFirstLoginAsksForTheUserNameOkSendsItAndCancelEndsTheLogin() throws Exception {
        // Lets the application's start-up sign-in finish first, so it does not overlap the login.
        AppHost.settle();
        LoginActivity login = open();
        login.findViewById(R.id.facebook_button).performClick();
        AppHost.settle();
        // A first Facebook login stays open while it asks for a user name.
        assertFalse(login.isFinishing());
        PerfectUserNameActivity name = nameScreen(login);
        ((EditText) name.findViewById(R.id.username)).setText("Ravi");
        name.findViewById(R.id.confirm).performClick();
        AppHost.settle();
        // The name screen was built on its own, so its result code is passed to login by hand.
        shadowOf(login).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), null);
        assertTrue(login.isFinishing());
        // The server user's login is the Facebook credential built from LoginManager.nextUser.
        assertEquals("vnd.fideo.credential/facebook:fb-" + LoginManager.nextUser, me());
        // The name typed on the name screen was sent to the server.
        assertEquals("Ravi", server.state().findUser(SessionManager.getInstance().getProfile().getUri()).userName);

        // The same user again is asked nothing.
        login = open();
        login.findViewById(R.id.facebook_button).performClick();
        AppHost.settle();
        // The same Facebook user finishes at once, and the name comes from the server.
        assertTrue(login.isFinishing());
        assertEquals("Ravi", SessionManager.getInstance().getProfile().getName());

        login = open();
        login.findViewById(R.id.google_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Answers the Google sign-in with RESULT_OK, using its own intent as the data.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        AppHost.settle();
        name = nameScreen(login);
        // Cancel ends the login, and the user is not logged in.
        name.findViewById(R.id.cancel).performClick();
        shadowOf(login).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), null);
        AppHost.settle();
        assertTrue(login.isFinishing());
        assertFalse(LoginSession.isLoggedIn());
    }

    @Test
    public void anUncheckedPolicyBoxBlocksTheLogins() throws Exception {
        LoginActivity login = open();
        ((CheckBox) login.findViewById(R.id.policy_checkbox)).setChecked(false);
        login.findViewById(R.id.google_button).performClick();
        login.findViewById(R.id.facebook_button).performClick();
        AppHost.settle();
        // A toast shows the policy tip, no activity is started for result, and the screen stays
        // open.
        assertEquals(login.getString(R.string.login_policy_select_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertFalse(login.isFinishing());
    }

    @Test
    public void a401FromTheServerClearsTheSessionAndOpensLogin() throws Exception {
        AppHost.settle();
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        // The settings screen is open, so it is the activity expected to start login.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Replaces the session's secured key, so the refresh that follows is expected to be
        // refused with 401.
        SessionManager.getInstance().getSession().getSessionKey().setSecuredKey("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=");
        SessionManager.getInstance().refreshProfile();
        AppHost.settle();
        // The refused request logs the user out and opens LoginActivity from the settings screen.
        assertFalse(LoginSession.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static LoginActivity open() {
        // IS_USER_CLICK_LOGIN is set to true, as when the user opens login themselves.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("IS_USER_CLICK_LOGIN", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static PerfectUserNameActivity nameScreen(LoginActivity login) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The name screen is always started with request code 400.
        assertEquals(400, started.requestCode);
        return Robolectric.buildActivity(PerfectUserNameActivity.class, started.intent).setup().get();
    }

    private static String me() {
        // Reads the login credential that the stub server stores for the current profile's user.
        return server.state().findUser(SessionManager.getInstance().getProfile().getUri()).login;
    }
}
