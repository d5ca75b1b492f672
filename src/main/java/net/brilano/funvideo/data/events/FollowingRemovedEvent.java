/*
 * The counterpart of FollowingAddedEvent; the uri is set once in the constructor and never
 * changed.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

/**
 * Bus event carrying the uri of a user just removed from the followings.
 */
public class FollowingRemovedEvent extends Event {
    private String uri;

    public FollowingRemovedEvent(String uri) {
        this.uri = uri;
    }
}
