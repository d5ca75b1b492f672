/*
 * Robolectric test of SettingActivity for a logged-in user. The language row must start
 * LanguageActivity with a "setting" extra whose value is also "setting", and a click on the
 * auto-download row must leave that preference true when read back through AppPreferences. The
 * logout row must end the session and finish the activity.
 */
package net.brilano.funvideo.setting.view;

import android.content.Intent;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.language.view.LanguageActivity;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.preference.AppPreferences;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void settingsOpenTheLanguagePickerInSettingModeKeepThePreferencesAndLogOut() throws Exception {
        AppHost.settle();
        // The test logs in first so that the logout row has a session to end.
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.language).performClick();
        // The activity's own shadow records the activities it started, so no application-wide
        // queue is read here.
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("setting", picker.getStringExtra("setting"));
        settings.findViewById(R.id.auto_download).performClick();
        assertTrue(new AppPreferences(settings).getAutoDownload().get());

        settings.findViewById(R.id.logout).performClick();
        // Logout may finish its work after the click returns, so the test settles before it checks
        // the session and the finishing state.
        AppHost.settle();
        assertFalse(LoginSession.isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}
