/*
 * Starts LoadingActivity from the launcher intent and reads which screen it opens. It checks that
 * the application's own start signed in anonymously, that without a saved culture the language
 * picker opens, and that with one the main screen opens.
 */
package net.brilano.funvideo.loading.activities;

import android.content.Intent;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.ProcessInfo;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.language.view.LanguageActivity;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.preference.AppPreferences;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void startSignsInAnonymouslyAndRoutesToThePickerThenToTheMainScreen() throws Exception {
        assertTrue(ProcessInfo.isMainProcess());
        // The class rule had the server running before the application started, so settling is
        // enough to let its anonymous sign-in finish.
        AppHost.settle();
        assertFalse(SessionManager.getInstance().getProfile().getUri().isEmpty());

        assertEquals(LanguageActivity.class.getName(), nextScreen());
        // Once a culture is stored, the same start skips the picker.
        new AppPreferences(RuntimeEnvironment.getApplication()).getCulture().put("hi");
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    private static String nextScreen() {
        // The launcher intent comes from the package manager, so it carries the action and
        // category that the manifest declares.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        // The loading screen finishes itself as soon as it has started the next one.
        assertTrue(loading.isFinishing());
        return shadowOf(loading).getNextStartedActivity().getComponent().getClassName();
    }
}
