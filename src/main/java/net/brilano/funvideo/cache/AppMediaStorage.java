/*
 * Keeps one process-wide MediaStorage tied to the application context, created on the first
 * getInstanceFor call and returned unchanged by every later call.
 */
package net.brilano.funvideo.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Application scope singleton media file storage.
 */
public final class AppMediaStorage extends MediaStorage {

    private static AppMediaStorage instance;

    private Context context;

    private AppMediaStorage(Context context) {
        this.context = context;
    }

    public static AppMediaStorage getInstanceFor(Context context) {
        if (instance == null) {
            // Swaps out the current view-change notifier while the instance is built and
            // initialized, then puts the previous one back.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the caller's, so the singleton does not
            // keep a shorter-lived context alive.
            instance = new AppMediaStorage(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void initialize() {
    }
}
