package net.brilano.funvideo.main.b;

import net.brilano.funvideo.data.events.DataEvent;

/**
 * A String payload in its own type, so error handlers receive only these events.
 */
public class ErrorEvent extends DataEvent<String> {
    public ErrorEvent(String data) {
        super(data);
    }
}
