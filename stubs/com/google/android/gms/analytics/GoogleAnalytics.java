// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics (no network).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * No XML configuration is read here, unlike Google Analytics; the resource id only becomes the
     * tracking id string.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(String.valueOf(configResId));
    }
}
