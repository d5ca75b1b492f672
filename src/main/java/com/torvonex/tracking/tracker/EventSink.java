/*
 * Single-method interface through which a tracker accepts an event.
 */
package com.torvonex.tracking.tracker;

import com.torvonex.tracking.event.Event;

/**
 * Receives events to be tracked.
 */
public interface EventSink {

    void visit(Event event);
}
