package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

/**
 * Bus event carrying an error message string fixed at construction.
 */
public class ErrorEvent extends Event {
    private String message;

    public ErrorEvent(String s) {
        message = s;
    }
}
