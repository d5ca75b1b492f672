/*
 * Routes one event to one sink, either unconditionally or only when the sink is an instance of a
 * given tracker class. No result is returned, so an event that does not match is silently dropped.
 */
package com.torvonex.tracking.filter;

import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.tracker.CachedTracker;
import com.torvonex.tracking.tracker.CrashlyticsTracker;
import com.torvonex.tracking.tracker.EventSink;
import com.torvonex.tracking.tracker.FacebookTracker;
import com.torvonex.tracking.tracker.FirebaseTracker;
import com.torvonex.tracking.tracker.FlurryTracker;

/**
 * Forwards an event to a sink only if the sink is of the filter's tracker type.
 */
public interface EventFilter {

    /**
     * Implementations call visit on the sink or do nothing; exceptions from visit propagate to the
     * caller.
     */
    void filter(Event event, EventSink eventSink);

    /**
     * Forwards every event, whatever the sink type.
     */
    EventFilter ALL = new EventFilter() {
        @Override
        public void filter(Event event, EventSink eventSink) {
            eventSink.visit(event);
        }
    };

    /**
     * instanceof also matches subclasses, so a subclass of CachedTracker passes this filter too.
     */
    EventFilter CACHED = new EventFilter() {
        @Override
        public void filter(Event event, EventSink eventSink) {
            if (eventSink instanceof CachedTracker) {
                eventSink.visit(event);
            }
        }
    };

    /**
     * Same type test as CACHED, for FacebookTracker.
     */
    EventFilter FACEBOOK = new EventFilter() {
        @Override
        public void filter(Event event, EventSink eventSink) {
            if (eventSink instanceof FacebookTracker) {
                eventSink.visit(event);
            }
        }
    };

    EventFilter CRASHLYTICS = new EventFilter() {
        @Override
        public void filter(Event event, EventSink eventSink) {
            if (eventSink instanceof CrashlyticsTracker) {
                eventSink.visit(event);
            }
        }
    };

    EventFilter FLURRY = new EventFilter() {
        @Override
        public void filter(Event event, EventSink eventSink) {
            if (eventSink instanceof FlurryTracker) {
                eventSink.visit(event);
            }
        }
    };

    EventFilter FIREBASE = new EventFilter() {
        @Override
        public void filter(Event event, EventSink eventSink) {
            if (eventSink instanceof FirebaseTracker) {
                eventSink.visit(event);
            }
        }
    };

}
