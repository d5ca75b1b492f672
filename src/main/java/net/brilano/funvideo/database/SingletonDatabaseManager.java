package net.brilano.funvideo.database;

import android.content.Context;

public final class SingletonDatabaseManager extends DatabaseManager {
    private static SingletonDatabaseManager instance;
    private Context context;

    private SingletonDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * The instance is built on the first call only. Later calls ignore the context argument.
     */
    public static SingletonDatabaseManager getInstance(Context context) {
        if (instance == null) {
            // Clear the shared org.a.a.c.c value while the instance is built, then restore it
            org.a.a.c.c previousSession = org.a.a.c.c.a((org.a.a.c.c) null);
            // The superclass constructor opens the database here, while the shared value is still
            // cleared. Only the application context is stored.
            instance = new SingletonDatabaseManager(context.getApplicationContext());
            instance.init();
            org.a.a.c.c.a(previousSession);
        }
        return instance;
    }

    private void init() {
    }

}
