package net.brilano.funvideo.main.b;

import net.brilano.funvideo.data.events.DataEvent;

/**
 * Bus subscribers are chosen by event type, so this String payload is kept apart from status and
 * error events.
 */
public class MessageEvent extends DataEvent<String> {

    public MessageEvent(String data) {
        super(data);
    }
}
