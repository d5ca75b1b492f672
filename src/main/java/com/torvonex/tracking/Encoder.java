/*
 * A tracking sink calls this once per event to get the shared parameters; DEFAULT adds none.
 */
package com.torvonex.tracking;

import com.torvonex.tracking.event.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the common parameters added to every event (the app's TrackingParams, set with
 * Tracking.Initializer.setProcessor). Must not return null.
 */
public interface Encoder {

    Encoder DEFAULT = new Encoder() {
        @Override
        public Map<String, Object> encode(Event event) {
            // Each call gets a new mutable map, so a caller can add to it without touching other
            // events.
            return new HashMap<>();
        }
    };

    Map<String, Object> encode(Event event);
}
