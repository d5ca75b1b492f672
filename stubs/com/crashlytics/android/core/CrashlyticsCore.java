// Stand-in for Fabric's com.crashlytics.android.core.CrashlyticsCore (no network): unless disabled,
// logged exceptions go to the log and stay in getLoggedExceptions.
package com.crashlytics.android.core;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashlyticsCore extends Kit {

    private final boolean disabled;
    private final List<Throwable> logged = Collections.synchronizedList(new ArrayList<Throwable>());

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void logException(Throwable throwable) {
        if (!disabled) {
            Log.e("CrashlyticsCore", "non-fatal", throwable);
            logged.add(throwable);
        }
    }

    /**
     * This method is not in Fabric's real CrashlyticsCore; it returns the live synchronized list,
     * so iterate it while holding the list's lock.
     */
    public List<Throwable> getLoggedExceptions() {
        return logged;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
