// Stand-in for the maker's unpublished com.zenjoy.events.core.EventSubscriber: the slot subscriber
// under the name some callers import.
package com.zenjoy.events.core;

public interface EventSubscriber<E> extends com.zenjoy.events.slot.EventSubscriber<E> {
}
