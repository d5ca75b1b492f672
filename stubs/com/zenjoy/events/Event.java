// Stand-in for the maker's unpublished com.zenjoy.events.Event: an event that sends itself on the Bus.
package com.zenjoy.events;

public class Event {

    public void send() {
        Bus.post(this);
    }
}
