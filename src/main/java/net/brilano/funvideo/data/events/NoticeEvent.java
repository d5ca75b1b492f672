/*
 * Bus event carrying a single text string.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

public class NoticeEvent extends Event {
    public final String text;

    public NoticeEvent(String text) {
        this.text = text;
    }
}
