// Stand-in for the maker's unpublished com.zenjoy.events.slot.EventSubscriber: a subscriber to an EventBusSlot.
package com.zenjoy.events.slot;

public interface EventSubscriber<E> {

    void onEvent(Object sender, E event);
}
