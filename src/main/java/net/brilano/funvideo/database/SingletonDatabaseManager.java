/*
 * Holds the one DatabaseManager instance, created lazily on the first getInstance call; the
 * inherited constructor opens the database while that instance is being created.
 */
package net.brilano.funvideo.database;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonDatabaseManager extends DatabaseManager {
    private static SingletonDatabaseManager instance;
    private Context context;

    private SingletonDatabaseManager(Context context) {
        this.context = context;
    }

    public static SingletonDatabaseManager getInstance(Context context) {
        if (instance == null) {
            // Clear the shared view notifier while the instance is built, then restore it
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            // Later calls return the stored instance and ignore their context argument. The
            // application context is kept rather than the caller's own context.
            instance = new SingletonDatabaseManager(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void init() {
    }

}
