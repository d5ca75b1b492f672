// Stand-in for the maker's unpublished com.zenjoy.events.TargetEvent: an event that its receiver
// handles by calling handle(receiver).
package com.zenjoy.events;

public abstract class TargetEvent<T> extends Event {

    public abstract void handle(T target);
}
