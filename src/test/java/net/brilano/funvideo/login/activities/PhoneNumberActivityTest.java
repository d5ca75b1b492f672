/*
 * Fills the phone sign-up screen and checks that its verify button stays disabled until a
 * nickname, a number and a gender are all given. Verifying then logs the user in, closes the
 * screen and creates a server user whose name is the nickname.
 */
package net.brilano.funvideo.login.activities;

import android.widget.EditText;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.auth.LoginSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J16: phone sign-up through the Digits stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void aPhoneSignUpMakesAUserWithTheGivenNicknameAndAnEmptyNumberIsRefused() throws Exception {
        // Lets start-up work finish, so the screen opens against a settled app and server.
        AppHost.settle();
        PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.nike_name)).setText("Asha");
        // With only the nickname filled, the phone number is still empty, and that is the refused
        // case.
        assertFalse(phone.findViewById(R.id.verify).isEnabled());

        ((EditText) phone.findViewById(R.id.phone_number)).setText("+919876543210");
        phone.findViewById(R.id.female).performClick();
        assertTrue(phone.findViewById(R.id.verify).isEnabled());
        phone.findViewById(R.id.verify).performClick();
        // Settling runs the sign-up request; the lookup below finds the new account by the profile
        // URI that the login stored.
        AppHost.settle();
        assertTrue(LoginSession.isLoggedIn());
        assertTrue(phone.isFinishing());
        assertEquals("Asha", server.state().findUser(SessionManager.getInstance().getProfile().getUri()).userName);
    }
}
