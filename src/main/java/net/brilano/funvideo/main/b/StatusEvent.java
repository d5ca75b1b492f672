package net.brilano.funvideo.main.b;

import net.brilano.funvideo.data.events.DataEvent;

/**
 * A String payload in its own type, so handlers for status events are not called for messages or
 * errors.
 */
public class StatusEvent extends DataEvent<String> {
    public StatusEvent(String data) {
        super(data);
    }
}
