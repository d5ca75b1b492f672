/*
 * A DataEvent with a String payload; only its class tells subscribers which switch happened.
 */
package net.brilano.funvideo.main.b;

import net.brilano.funvideo.data.events.DataEvent;

/**
 * Posted on MainActivity's homeToUserBus when the user tab is chosen.
 */
public class HomeToUserEvent extends DataEvent<String> {
    public HomeToUserEvent(String data) {
        super(data);
    }
}
