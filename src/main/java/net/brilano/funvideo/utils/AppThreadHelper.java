/*
 * Lazily builds one shared thread helper tied to the application context rather than whatever
 * context the first caller passes in.
 */
package net.brilano.funvideo.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppThreadHelper extends ThreadHelper {
    private static AppThreadHelper instance = null;

    private Context context;

    private AppThreadHelper(Context context) {
        super();
        this.context = context;
    }

    public static AppThreadHelper getInstance(Context context) {
        if (instance == null) {
            // The view-change notifier is set to null while the instance is built and initialized,
            // then restored to its previous value.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            {
                instance = new AppThreadHelper(context.getApplicationContext());
                instance.initialize();
            }
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initialize() {
    }

}
