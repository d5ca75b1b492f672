/*
 * Sends messages to logcat at debug level under one tag; a null message is printed as "null".
 */
package net.brilano.funvideo.utils;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class DebugLog {
    public static void log(String message) {
        Log.d("FunVideo", String.valueOf(message));
    }
}
