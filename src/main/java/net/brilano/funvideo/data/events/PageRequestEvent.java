/*
 * Bus event pairing a typed result with an HttpError.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

import net.brilano.funvideo.http.HttpError;

public class PageRequestEvent<T> extends Event {
    public final T data;
    /**
     * Holds the HttpError, not a request.
     */
    public final HttpError request;

    public PageRequestEvent(T t, HttpError httpError) {
        data = t;
        request = httpError;
    }
}
