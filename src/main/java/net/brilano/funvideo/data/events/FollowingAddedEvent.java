/*
 * The uri is set once in the constructor and never reassigned.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

/**
 * Bus event carrying the uri of a user just added to the followings.
 */
public class FollowingAddedEvent extends Event {
    private String uri;

    public FollowingAddedEvent(String uri) {
        this.uri = uri;
    }
}
