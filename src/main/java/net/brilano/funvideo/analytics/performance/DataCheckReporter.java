/*
 * Forwards data-check messages to ErrorReporter as non-fatal reports; both methods wrap the
 * message in the same DataCheckerException type, so their reports look alike.
 */
package net.brilano.funvideo.analytics.performance;

import net.brilano.funvideo.ErrorReporter;
import net.brilano.funvideo.http.middle.DataChecker;

public class DataCheckReporter {

    public static void reportDataCheckError(String message) {
        ErrorReporter.reportNonFatal(new DataChecker.DataCheckerException(message));
    }

    public static void reportDataCheckFailure(String message) {
        ErrorReporter.reportNonFatal(new DataChecker.DataCheckerException(message));
    }
}
