// Stand-in for Fabric's com.crashlytics.android.Crashlytics (no network): the kit whose core
// keeps the exceptions logged to it; getInstance is the one Fabric.with set up.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public final CrashlyticsCore core;

    public Crashlytics() {
        this(new CrashlyticsCore.Builder().build());
    }

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return core != null ? new Crashlytics(core) : new Crashlytics();
        }
    }
}
