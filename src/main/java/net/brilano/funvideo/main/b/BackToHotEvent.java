/*
 * An event carrying a String payload through DataEvent; it adds no fields or behaviour of its own.
 */
package net.brilano.funvideo.main.b;

import net.brilano.funvideo.data.events.DataEvent;

/**
 * Posted on a feed's backToHotSlot when MainActivity hands it the back key.
 */
public class BackToHotEvent extends DataEvent<String> {

    public BackToHotEvent(String data) {
        super(data);
    }
}
