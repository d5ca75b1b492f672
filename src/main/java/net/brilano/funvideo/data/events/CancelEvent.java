package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

/**
 * Carries no payload; subscribers react to the event type alone.
 */
public class CancelEvent extends Event {
}
