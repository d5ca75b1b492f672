/*
 * Hands out one shared SessionManager, built lazily from the application context on the first call
 * and then returned for every later call.
 */
package net.brilano.funvideo.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSessionManager extends SessionManager {

    private static AppSessionManager instance;

    private Context context;

    private AppSessionManager(Context context) {
        this.context = context;
    }

    public static AppSessionManager getInstanceFor(Context context) {
        if (instance == null) {
            // The current view-change notifier is swapped out for null while the instance is built
            // and initialized, then put back, so construction runs with no notifier installed.
            final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppSessionManager(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void initialize() {
    }

}
