// Stand-in for Flurry's com.flurry.android.FlurryAgent (no network): events are only written to the
// log, when logging is on.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static volatile boolean logEnabled = true;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Does nothing here, while Flurry's init starts its agent with the API key.
     */
    public static void init(Context context, String apiKey) {
    }

    public static void logEvent(String eventName) {
        if (logEnabled) {
            Log.d("FlurryAgent", eventName);
        }
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        if (logEnabled) {
            Log.d("FlurryAgent", eventName + " " + parameters);
        }
    }

    public static class Builder {
        private boolean logEnabled = true;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            setLogEnabled(logEnabled);
            init(context, apiKey);
        }
    }
}
