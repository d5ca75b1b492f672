/*
 * Times an operation between start() and a success or error report, then sends the result to two
 * places: to Firebase Analytics through EventLogger under the fixed "performanceV3" category, and
 * to Answers as a custom event named after the trace. startTime is the shared state here: start
 * sets it and each report clears it, so one start pairs with one report.
 */
package net.brilano.funvideo.analytics.performance;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import net.brilano.funvideo.ErrorReporter;
import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.analytics.EventLogger;

public class PerformanceTrace {
    private EventLogger eventLogger = new EventLogger();
    protected String category = "performanceV3";
    protected String eventName;
    protected long startTime;
    protected long endTime;
    protected String duration;
    protected String errorLabel;

    public PerformanceTrace() {
        // This is the default label before any failure, made of "error" plus the device locale's
        // country, e.g. "errorUS".
        setErrorLabel("error" + FunVideoApplication.getAppInstance().getResources().getConfiguration().locale.getCountry());
    }

    public PerformanceTrace setEventName(String name) {
        eventName = name;
        return this;
    }

    public PerformanceTrace setErrorLabel(String label) {
        errorLabel = label;
        return this;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        endTime = 0;
    }

    public void finish(boolean success, int statusCode) {
        if (success)
            reportSuccess();
        else {
            // A failure replaces the label, so finish(false, 404) reports "error404".
            setErrorLabel("error" + statusCode);
            reportError();
        }
    }

    public void reportSuccess() {
        // A zero startTime means start was never called or the trace was already reported, and the
        // only result is a printed error.
        if (startTime <= 0) {
            ErrorReporter.printError(new RuntimeException("Hey! How can I end before start!"));
        } else {
            endTime = System.currentTimeMillis();
            // Integer division truncates to whole seconds, so 2500 ms gives "2s" and anything
            // under a second gives "0s".
            long durationVal = (endTime - startTime) / 1000;
            duration = durationVal + "s";
            eventLogger.logEvent(category, eventName, duration);
            eventLogger.logEvent(category, eventName, "Success");
            CustomEvent event = new CustomEvent(eventName).putCustomAttribute("State", "Success");
            Answers.getInstance().logCustom(event);
            startTime = 0;
            endTime = 0;
        }
    }

    public void reportError() {
        eventLogger.logEvent(category, eventName, errorLabel);
        CustomEvent event = new CustomEvent(eventName).putCustomAttribute("State", errorLabel);
        Answers.getInstance().logCustom(event);
        startTime = 0;
        endTime = 0;
    }
}
