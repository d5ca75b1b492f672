/*
 * Double dispatch: the event is given a sink, and instead of delivering itself it passes both to
 * its EventFilter, which decides.
 */
package com.torvonex.tracking.event;

import com.torvonex.tracking.filter.EventFilter;
import com.torvonex.tracking.tracker.EventSink;

/**
 * A BaseEvent whose filter decides which sinks receive it.
 */
public class AnalyticsEvent extends BaseEvent {

    private final EventFilter filter;

    public AnalyticsEvent(String name, EventFilter filter) {
        super(name);
        this.filter = filter;
    }

    @Override
    public void accept(EventSink eventSink) {
        filter.filter(this, eventSink);
    }
}
