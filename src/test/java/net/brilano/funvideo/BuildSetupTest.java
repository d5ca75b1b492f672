package net.brilano.funvideo;

import android.support.v4.app.FragmentActivity;

import com.india.joyshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The build's class path (support AARs) and resources (aapt's R and APK) under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildSetupTest {

    public static class Probe extends SimpleBaseFragmentV4 {
        int loads;
        @Override protected void onLazyLoad() { loads++; }
        @Override protected void onLazyUnload() { }
    }

    @Test
    public void supportFragmentLoadsLazilyAndAppResourcesResolve() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals("JoyShare", activity.getString(R.string.joy_share_app_name));
        Probe probe = new Probe();
        activity.getSupportFragmentManager().beginTransaction().add(probe, "probe").commitNow();
        assertTrue(probe.viewCreated);
        assertEquals(1, probe.loads);
    }
}
