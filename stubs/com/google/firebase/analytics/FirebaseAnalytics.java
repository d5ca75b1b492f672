// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (no network): events and
// user properties are only written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, name + "=" + value);
    }
}
