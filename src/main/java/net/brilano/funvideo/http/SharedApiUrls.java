/*
 * Creates one SharedApiUrls lazily per process and keeps the application context, not the caller's
 * context. During construction it clears the OnViewChangedNotifier, then restores the previous
 * notifier.
 */
package net.brilano.funvideo.http;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedApiUrls extends ApiUrls {

    private static SharedApiUrls instance;
    private Context context;

    private SharedApiUrls(Context context) {

        this.context = context;
    }

    private void initialize() {

    }

    public static SharedApiUrls getInstance(Context context) {

        if (instance == null) {

            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SharedApiUrls(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }
}
