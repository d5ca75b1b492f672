/*
 * Signs in again against this test's server, then checks the session key length, the server's
 * user, the session file on disk and that refreshSession reads it back. The await and signInAgain
 * helpers are public and static because other test classes drive their asynchronous work with
 * them.
 */
package net.brilano.funvideo.data;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.utils.IoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 and the sign-in of J1: the RSA/AES envelopes both ways, then the session saved and loaded. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * A per-test rule, so the application may start a sign-in before this server exists;
     * signInAgain is built to ride out that failing attempt.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Runs the main looper until the condition holds, for at most about a second per try. */
    public static boolean await(Callable<Boolean> condition, int tries) throws Exception {
        // Checks the condition before each idle; with 40 tries the wait is up to 40 × 25 ms, about
        // a second, plus the time the looper's tasks take.
        for (int i = 0; i < tries && !condition.call(); i++) {
            // Runs the tasks posted to the main looper, where callbacks are delivered under
            // Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return condition.call();
    }

    /**
     * Drops the session, then runs the trigger until a new one is signed in on this server (again
     * while a sign-in begun before the server ran is still failing).
     */
    public static SessionManager signInAgain(Runnable trigger) throws Exception {
        final SessionManager sessions = SessionManager.getInstance();
        // Without clearing first, a session left from an earlier sign-in would end the loop at
        // once.
        sessions.clearSession();
        // At most 10 triggers with about a second each; a trigger may be absorbed by the sign-in
        // that is still failing, so it is fired again.
        for (int i = 0; i < 10 && sessions.getSession() == null; i++) {
            trigger.run();
            await(() -> sessions.getSession() != null, 40);
        }
        assertNotNull(sessions.getSession());
        return sessions;
    }

    @Test
    public void networkBackSignsInAndTheSessionIsSavedAndLoaded() throws Exception {
        SessionManager sessions = signInAgain(() -> RuntimeEnvironment.getApplication()
                .sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // 32 bytes is a 256-bit AES key.
        assertEquals(32, sessions.getSession().getSessionKey().keyBytes().length);
        assertNotNull(server.state().findUser(sessions.getProfile().getUri()));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "session");
        JsonObject saved = new JsonParser().parse(new String(IoUtils.readFileBytes(file), "UTF-8")).getAsJsonObject();
        assertEquals(sessions.getSession().getSessionId(), saved.get("sessionId").getAsString());
        // Rewrites only the id on disk; getting "loaded" back proves that refreshSession read the
        // file rather than the session in memory.
        saved.addProperty("sessionId", "loaded");
        IoUtils.writeFileBytes(file, saved.toString().getBytes("UTF-8"));
        sessions.refreshSession();
        assertEquals("loaded", sessions.getSession().getSessionId());
    }
}
