package net.brilano.funvideo.data;

import android.content.Context;

/**
 * The concrete manager behind VideoUploadManager.getInstance().
 */
public final class AppUploadManager extends VideoUploadManager {

    private static AppUploadManager instance;

    /**
     * Created on the first call and kept in a static field. Later calls ignore their context
     * argument.
     */
    public static AppUploadManager getInstance(Context appContext) {
        if (instance == null) {
            org.a.a.c.c previous = org.a.a.c.c.a((org.a.a.c.c) null);
            // Keeps the application context, not the caller's.
            instance = new AppUploadManager(appContext.getApplicationContext());
            instance.init();
            org.a.a.c.c.a(previous);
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
