/*
 * A DataEvent subclass whose only payload is a String handed to the superclass.
 */
package net.brilano.funvideo.api.beans.v2;

import net.brilano.funvideo.data.events.DataEvent;

public class TwiceClickHomeEvent extends DataEvent<String> {
    public TwiceClickHomeEvent(String data) {
        super(data);
    }
}
