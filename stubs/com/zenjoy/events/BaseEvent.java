// Stand-in for the maker's unpublished com.zenjoy.events.BaseEvent: the same as Event.
package com.zenjoy.events;

public class BaseEvent extends Event {
}
