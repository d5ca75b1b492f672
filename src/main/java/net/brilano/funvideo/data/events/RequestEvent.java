package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

import net.brilano.funvideo.http.HttpError;

/**
 * Carries only the HttpError of a request, with no payload.
 */
public class RequestEvent extends Event {
    public final HttpError request;

    public RequestEvent(HttpError httpError) {
        request = httpError;
    }
}
