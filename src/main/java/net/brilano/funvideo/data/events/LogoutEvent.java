/*
 * The public final field is named request but holds the HttpError passed to the constructor.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

import net.brilano.funvideo.http.HttpError;

/**
 * Sent on logout. Carries only the HttpError of a request, with no payload.
 */
public class LogoutEvent extends Event {
    public final HttpError request;

    public LogoutEvent(HttpError httpError) {
        request = httpError;
    }
}
