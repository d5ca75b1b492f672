/*
 * Builds the FacebookTracker with Transformer.DEFAULT, which leaves parameters unchanged, and
 * Encoder.DEFAULT, which adds no common parameters.
 */
package com.torvonex.tracking;

import android.content.Context;

import com.torvonex.tracking.tracker.FacebookTracker;
import com.torvonex.tracking.tracker.Tracker;

/**
 * Creates the FacebookTracker sink, which needs a context for its loggers.
 */
public class FacebookFactory extends Tracker.Factory {

    private final Context context;

    public FacebookFactory(Context context) {
        this.context = context;
    }

    @Override
    protected Tracker createTracker() {
        return new FacebookTracker(context, Transformer.DEFAULT, Encoder.DEFAULT);
    }
}
