// Stand-in for Fabric's io.fabric.sdk.android.Fabric (no network): with() keeps the kits, the first
// of each class, for getKit, and the kits share one executor.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fabric {

    private static Fabric singleton;

    private final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            if (!singleton.kits.containsKey(kit.getClass())) {
                singleton.kits.put(kit.getClass(), kit);
            }
        }
        return singleton;
    }

    /**
     * Gives null until with() has run; Fabric's own getKit throws IllegalStateException before
     * Fabric is initialized.
     */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return singleton == null ? null : type.cast(singleton.kits.get(type));
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
