package net.brilano.funvideo.cache;

import android.content.Context;

/**
 * Application scope singleton media file storage.
 */
public final class AppMediaStorage extends MediaStorage {

    private static AppMediaStorage instance;

    private Context context;

    private AppMediaStorage(Context context) {
        this.context = context;
    }

    /**
     * Holds the application context rather than the one passed in, so a short-lived context is not
     * retained by the singleton.
     */
    public static AppMediaStorage getInstanceFor(Context context) {
        if (instance == null) {
            org.a.a.c.c previous = org.a.a.c.c.a((org.a.a.c.c) null);
            instance = new AppMediaStorage(context.getApplicationContext());
            instance.initialize();
            org.a.a.c.c.a(previous);
        }
        return instance;
    }

    private void initialize() {
    }
}
