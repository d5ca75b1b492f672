/*
 * Drives the user-name screen against the stub server. A first login creates another account,
 * whose name is then set on the server to the taken name. A second login becomes the current user,
 * and the screen is given three names in turn. A one-letter name and the taken name each raise
 * their own error toast and leave the screen open. A fresh name is written to both the server user
 * and the local profile, and the screen then finishes with a result code.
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: setting the user name. */
@RunWith(RobolectricTestRunner.class)
public class PerfectUserNameActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void aNewNameReachesTheServerAndATakenOrOneLetterNameIsTold() throws Exception {
        AppHost.settle();
        // Logging in with a different token first creates another server user; renaming that user
        // on the server side makes the taken name belong to someone else.
        new LoginSession().sendGoogleToken("other");
        AppHost.settle();
        String taken = "Taken";
        server.state().findUser(SessionManager.getInstance().getProfile().getUri()).userName = taken;
        // The second login makes the tester the current profile, so me is the server record that
        // the rename must change.
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        StubServer.User me = server.state().findUser(SessionManager.getInstance().getProfile().getUri());
        PerfectUserNameActivity screen = Robolectric.buildActivity(PerfectUserNameActivity.class).setup().get();

        // Only the latest toast is checked, so each assertion must follow the submit whose message
        // it checks; the order one-letter, taken, new lets each assertion see its own toast.
        submit(screen, "a");
        assertEquals(screen.getString(R.string.perfect_username_less_than_error), ShadowToast.getTextOfLatestToast());
        submit(screen, taken);
        assertEquals(screen.getString(R.string.perfect_username_double_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        submit(screen, "New Name");
        assertEquals("New Name", me.userName);
        assertEquals("New Name", SessionManager.getInstance().getProfile().getName());
        assertTrue(screen.isFinishing());
        // The shadow reports the code the screen passed to setResult; if the screen sets a
        // different code, this number must change with it.
        assertEquals(600, shadowOf(screen).getResultCode());
    }

    /**
     * Types the name, taps confirm and settles, so every assertion after submit sees the finished
     * round trip to the server.
     */
    private static void submit(PerfectUserNameActivity screen, String name) throws Exception {
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        screen.findViewById(R.id.confirm).performClick();
        AppHost.settle();
    }
}
