/*
 * Lets the app finish setting up the analytics tracker once it exists.
 */
package com.torvonex.tracking;

/**
 * Told when Tracking.Initializer has created the Google Analytics tracker.
 */
public interface Callback {

    void onTrackerCreated(com.google.android.gms.analytics.Tracker tracker);
}
