// Stand-in for Fabric's com.crashlytics.android.answers.Answers (no network): custom events are
// only written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    /**
     * Always this fixed object here; the real Answers comes from Fabric.getKit.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }
}
