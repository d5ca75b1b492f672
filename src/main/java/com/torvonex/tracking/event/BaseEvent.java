/*
 * Event with a fixed name and a mutable HashMap of params that callers and Tracking add to; accept
 * passes the event itself to the sink's visit.
 */
package com.torvonex.tracking.event;

import com.torvonex.tracking.tracker.EventSink;

import java.util.HashMap;
import java.util.Map;

public class BaseEvent implements Event {

    protected final String name;
    protected final Map<String, Object> params;

    public BaseEvent(String name) {
        super();
        this.name = name;
        this.params = new HashMap<>();
    }

    @Override
    public void accept(EventSink eventSink) {
        eventSink.visit(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

}
