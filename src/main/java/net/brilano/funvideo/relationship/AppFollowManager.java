/*
 * Keeps one follow manager for the whole process, bound to the application context rather than to
 * any activity. getInstanceFor creates it on the first call and registers it on the event bus
 * through init; each later call returns that same object.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppFollowManager extends FollowManager {
    private static AppFollowManager instance;
    private Context appContext;

    private AppFollowManager(Context context) {
        appContext = context;
    }

    // Lazily creates the application-wide instance
    public static AppFollowManager getInstanceFor(Context appContext) {
        if (instance == null) {
            // Sets the shared static notifier to null while the object is built and registers on
            // the bus, then puts the previous notifier back, so an activity in the middle of
            // onCreate keeps its own notifier.
            OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppFollowManager(appContext.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(prev);
        }
        return instance;
    }

    private void init() {
        registerBus();
    }

}
