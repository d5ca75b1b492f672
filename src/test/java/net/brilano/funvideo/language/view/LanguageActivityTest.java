/*
 * Signs in, opens the language picker and checks that next does nothing until a language is
 * picked. After a pick it checks the culture saved locally and on the server, the messaging topic,
 * the cleared hot-page cursor, the new locale and the switch to the main screen. A second test
 * checks that two presses of back leave without saving anything.
 */
package net.brilano.funvideo.language.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.preference.AppPreferences;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the language picker. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void pickingALanguageSavesItSwitchesTheLocaleAndOpensTheMainScreen() throws Exception {
        // Signs in with a Google token so the profile has a user on the stub server whose culture
        // can be checked later.
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        String me = SessionManager.getInstance().getProfile().getUri();
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        AppPreferences preferences = new AppPreferences(activity);
        // Stores a hot page cursor, to show that picking a language clears it.
        preferences.getNextPageOfHot().put("http://old/page");
        GridView grid = activity.findViewById(R.id.language_grid);
        // The grid offers ten languages.
        assertEquals(10, grid.getAdapter().getCount());

        // "next" before a pick does nothing
        activity.findViewById(R.id.next).performClick();
        // idleFor also runs tasks delayed by up to a second, so a late start of another screen
        // would be caught here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without a pick the culture stays unset.
        assertEquals("", preferences.getCulture().get());

        // Clicks the item at position 1; the view argument may be null here.
        grid.performItemClick(null, 1, 1);  // Marathi
        shadowOf(Looper.getMainLooper()).idle();
        // Only the picked cell shows its mask; the cell at 0 keeps it hidden.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.mask).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.mask).getVisibility());
        activity.findViewById(R.id.next).performClick();
        AppHost.settle();

        // The code mr reaches the preferences, the server's user and the Firebase topics alike.
        assertEquals("mr", preferences.getCulture().get());
        assertEquals("mr", server.state().findUser(me).culture);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("mr"));
        assertEquals("", preferences.getNextPageOfHot().get());
        // The activity's configuration now uses the mr_IN locale.
        assertEquals("mr_IN", activity.getResources().getConfiguration().locale.toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceLeavesWithoutSavingALanguage() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The first back only keeps the screen open; the second finishes it, and no culture is
        // saved either time.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("", new AppPreferences(activity).getCulture().get());
    }
}
