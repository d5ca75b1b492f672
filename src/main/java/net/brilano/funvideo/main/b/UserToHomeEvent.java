/*
 * A DataEvent carrying a String; subscribers tell it apart from HomeToUserEvent by its class
 * alone.
 */
package net.brilano.funvideo.main.b;

import net.brilano.funvideo.data.events.DataEvent;

/**
 * Posted on MainActivity's userToHomeBus when the home tab is chosen from another tab.
 */
public class UserToHomeEvent extends DataEvent<String> {
    public UserToHomeEvent(String data) {
        super(data);
    }
}
