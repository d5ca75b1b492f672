package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

/**
 * Bus event carrying a title string fixed at construction.
 */
public class TitleEvent extends Event {
    private String message;

    public TitleEvent(String s) {
        message = s;
    }
}
