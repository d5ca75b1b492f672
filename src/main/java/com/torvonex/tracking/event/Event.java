/*
 * Named event carrying a mutable parameter map that sinks receive through accept.
 */
package com.torvonex.tracking.event;

import com.torvonex.tracking.tracker.EventSink;

import java.util.Map;

public interface Event {

    String getName();

    void accept(EventSink eventSink);

    Map<String, Object> getParams();

}
