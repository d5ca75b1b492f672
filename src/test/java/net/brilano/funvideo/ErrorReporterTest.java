/*
 * Checks that an exception handed to the library's ExceptionReporter, once the application has
 * started, appears among the exceptions logged by the Crashlytics core.
 */
package net.brilano.funvideo;

import com.crashlytics.android.Crashlytics;
import com.zenjoy.zenutilis.exception.ExceptionReporter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J32: once the app has started, an exception reported by a library reaches the crash reports. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    /**
     * Needed although no request is made here, because the application created for this test signs
     * in as it starts.
     */
    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void aReportedExceptionReachesTheCrashReports() {
        IllegalStateException error = new IllegalStateException("reported");
        ExceptionReporter.report(error);
        // Compares against the very instance that was reported, not just an equal message.
        assertTrue(Crashlytics.getInstance().core.getLoggedExceptions().contains(error));
    }
}
