package com.torvonex.tracking;

import com.torvonex.tracking.event.Event;

import java.util.Map;

/**
 * A sink's last change to an event's parameters before they are sent.
 */
public interface Environment2 {

    /** Returns the parameters unchanged. */
    Environment2 DEFAULT = new Environment2() {
        @Override
        public Map<String, Object> transform(Event event, Map<String, Object> params) {
            return params;
        }
    };

    Map<String, Object> transform(Event event, Map<String, Object> params);
}
