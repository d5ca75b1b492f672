/*
 * Sends the play-screen page view with three parameters: the numeric value, followingShowType
 * under "type", and source under "fromPage".
 */
package net.brilano.funvideo.tracking.play;

import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.tracking.Tracker;

public class PlayEvents {
    public static void trackPlayPageView(long value, String followingShowType, String source) {
        Event event = Tracker.createEvent("playActivityPageView");
        event.getParams().put("value", value);
        event.getParams().put("type", followingShowType);
        event.getParams().put("fromPage", source);
        Tracker.send(event);
    }
}
