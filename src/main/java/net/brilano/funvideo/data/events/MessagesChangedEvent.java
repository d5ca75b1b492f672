package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

/**
 * Sent when the message list or its unread count changed. Carries no payload; subscribers react
 * to the event type alone.
 */
public class MessagesChangedEvent extends Event {
}
