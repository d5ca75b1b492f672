/*
 * Lazily created singleton behind VideoUploadManager.getInstance(), built with the application
 * context.
 */
package net.brilano.funvideo.data;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppUploadManager extends VideoUploadManager {

    private static AppUploadManager instance;

    /**
     * Only the first call builds the instance. During construction it clears AndroidAnnotations'
     * current view-change notifier and restores the previous one afterwards.
     */
    public static AppUploadManager getInstance(Context appContext) {
        if (instance == null) {
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppUploadManager(appContext.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    private Context appContext;

    private AppUploadManager(Context appContext) {
        this.appContext = appContext;
    }

    private void init() {
    }
}
