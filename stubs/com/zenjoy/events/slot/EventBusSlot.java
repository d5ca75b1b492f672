// Stand-in for the maker's unpublished com.zenjoy.events.slot.EventBusSlot: a named channel of its
// owner. post hands the event to the slot's subscribers on the main thread and sends it on the Bus.
package com.zenjoy.events.slot;

import android.os.Handler;
import android.os.Looper;

import com.zenjoy.events.Bus;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventBusSlot<E> {

    private static Handler mainHandler;

    private final CopyOnWriteArrayList<EventSubscriber<? super E>> subscribers =
            new CopyOnWriteArrayList<>();

    /** The owner and name only label the slot; each call makes a new slot. */
    public static <E> EventBusSlot<E> create(Object owner, String name) {
        return new EventBusSlot<>();
    }

    public void register(EventSubscriber<? super E> subscriber) {
        subscribers.addIfAbsent(subscriber);
    }

    public void unregister(EventSubscriber<? super E> subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object sender, final E event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(sender, event);
        } else {
            synchronized (EventBusSlot.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(sender, event);
                }
            });
        }
        Bus.post(event);
    }

    private void deliver(Object sender, E event) {
        for (EventSubscriber<? super E> subscriber : subscribers) {
            subscriber.onEvent(sender, event);
        }
    }
}
