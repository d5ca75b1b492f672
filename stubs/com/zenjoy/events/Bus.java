// Stand-in for the maker's unpublished com.zenjoy.events.Bus: hands on to greenrobot EventBus 2.4,
// which delivers by event type (and supertypes) to onEvent / onEventMainThread /
// onEventBackgroundThread / onEventAsync(T) methods on the thread the name says. An exception
// thrown by such a method goes to the ExceptionReporter.
package com.zenjoy.events;

import com.zenjoy.zenutilis.exception.ExceptionReporter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

public final class Bus {

    // The default EventBus of this process; a host that starts the app anew clears it.
    private static EventBus forwarded;

    private Bus() {
    }

    public static synchronized EventBus getDefault() {
        EventBus bus = EventBus.getDefault();
        if (bus != forwarded) {
            forwarded = bus;
            bus.register(new ExceptionForwarder());
        }
        return bus;
    }

    public static void register(Object subscriber) {
        getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        getDefault().post(event);
    }

    public static final class ExceptionForwarder {
        public void onEvent(SubscriberExceptionEvent event) {
            Throwable t = event.throwable;
            ExceptionReporter.report(t instanceof Exception ? (Exception) t : new RuntimeException(t));
        }
    }
}
