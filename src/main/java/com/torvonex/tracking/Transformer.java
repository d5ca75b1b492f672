/*
 * A per-sink hook on an event's parameters. DEFAULT returns the very same map object, so later
 * edits to the result also change the caller's map.
 */
package com.torvonex.tracking;

import com.torvonex.tracking.event.Event;

import java.util.Map;

/**
 * A sink's last change to an event's parameters before they are sent.
 */
public interface Transformer {

    /** Returns the parameters unchanged. */
    Transformer DEFAULT = new Transformer() {
        @Override
        public Map<String, Object> transform(Event event, Map<String, Object> params) {
            return params;
        }
    };

    Map<String, Object> transform(Event event, Map<String, Object> params);
}
