/*
 * Sends exceptions from the zenutilis reporter to one place. initErrorReporting installs
 * ErrorCallback as the handler. Each exception that handler receives goes through reportOrThrow,
 * which either logs it to Crashlytics or rethrows it, depending on ProcessInfo.isTestBuild.
 */
package net.brilano.funvideo;

import com.crashlytics.android.Crashlytics;
import com.zenjoy.zenutilis.exception.ExceptionHandler;
import com.zenjoy.zenutilis.exception.ExceptionReporter;

public class ErrorReporter {
    public static void initErrorReporting() {
        ExceptionReporter.setHandler(new ErrorReporter.ErrorCallback());
    }

    public static class ErrorCallback implements ExceptionHandler {
        @Override
        public void handle(Exception ex) {
            reportOrThrow(ex);
        }
    }

    public static void printError(Exception ex) {
        ex.printStackTrace();
    }

    /**
     * When isTestBuild is true, the exception is printed, logged to Crashlytics and then dropped.
     * Otherwise it is wrapped in a RuntimeException, so the call that reported it fails.
     */
    public static void reportOrThrow(Exception ex) {
        if (ProcessInfo.isTestBuild()) {
            ex.printStackTrace();
            Crashlytics.getInstance().core.logException(ex);
        } else {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Logs to Crashlytics, so Fabric must already be set up by
     * FunVideoApplication.initCrashlytics.
     */
    public static void reportNonFatal(Exception ex) {
        // print error
        ex.printStackTrace();
        Crashlytics.getInstance().core.logException(ex);
    }
}
