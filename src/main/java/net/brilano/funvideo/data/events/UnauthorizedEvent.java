/*
 * Exposes the answered request as a public final field, so subscribers read it directly without a
 * getter.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

import net.brilano.funvideo.http.DelayedRequest;

/**
 * Posted with a request that was answered 401; LoginRedirectSubscriber clears the session on
 * receipt.
 */
public class UnauthorizedEvent extends Event {
    public final DelayedRequest request;

    public UnauthorizedEvent(DelayedRequest request) {
        this.request = request;
    }
}
