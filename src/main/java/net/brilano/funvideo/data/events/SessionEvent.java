/*
 * Bus event pairing an HttpError, held in request, with a UserSession2, held in session.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

import net.brilano.funvideo.api.beans.v2.UserSession2;
import net.brilano.funvideo.http.HttpError;

public class SessionEvent extends Event {
    public final HttpError request;
    public final UserSession2 session;

    public SessionEvent(HttpError httpError, UserSession2 userSession) {
        request = httpError;
        session = userSession;
    }
}
