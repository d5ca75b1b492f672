// Stand-in for Adjust's com.adjust.sdk.Adjust (no network): session starts and ends are only
// written to the log.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
        Log.d("Adjust", "onCreate");
    }

    public static void onResume() {
        Log.d("Adjust", "onResume");
    }

    public static void onPause() {
        Log.d("Adjust", "onPause");
    }
}
