// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (no network).
package com.google.android.gms.analytics;

public class Tracker {

    /**
     * The tracking id is ignored here; the real Tracker sends its hits under it.
     */
    Tracker(String trackingId) {
    }
}
