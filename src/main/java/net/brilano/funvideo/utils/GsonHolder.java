/*
 * Creates one default Gson at class load and returns that same instance to every caller.
 */
package net.brilano.funvideo.utils;

import com.google.gson.Gson;

/**
 * The one Gson the app reads and writes its JSON with.
 */
public class GsonHolder {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
