package net.brilano.funvideo.http;

import android.content.Context;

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

            org.a.a.c.c enter = org.a.a.c.c.a((org.a.a.c.c) null);
            instance = new SharedApiUrls(context.getApplicationContext());
            instance.initialize();
            org.a.a.c.c.a(enter);
        }

        return instance;
    }
}
