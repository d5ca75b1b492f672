package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

import net.brilano.funvideo.http.DelayedRequest;

/**
 * Posted with a request; LoginRedirectSubscriber clears the session on receipt.
 */
public class TaskEvent extends Event {
    public final DelayedRequest task;

    public TaskEvent(DelayedRequest task) {
        this.task = task;
    }
}
