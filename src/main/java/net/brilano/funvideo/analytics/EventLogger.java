/*
 * Sends single-parameter events to Firebase Analytics: logEvent packs one field and value into a
 * Bundle, and sendEvent posts it under the given event name using the application context captured
 * at construction.
 */
package net.brilano.funvideo.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.brilano.funvideo.FunVideoApplication;

public class EventLogger {

    protected Context context;
    private final String eventNamePrefix = "eventName = ";
    private final String eventFieldPrefix = ", eventField = ";
    private final String eventValuePrefix = ", eventValue = ";

    public EventLogger() {
        context = FunVideoApplication.getAppContext();
    }

    /**
     * The bundle holds exactly one entry keyed by eventField, so logEvent("perf", "load", "3s")
     * posts event "perf" with the parameter load=3s.
     */
    public void logEvent(String eventName, String eventField, String eventValue) {
        Bundle params = new Bundle();
        params.putString(eventField, eventValue);
        sendEvent(eventName, params);
    }

    private void sendEvent(String eventName, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }
}
