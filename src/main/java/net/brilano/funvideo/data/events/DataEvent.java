/*
 * Bus event carrying one typed payload in its public data field.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

public class DataEvent<T> extends Event {
    public final T data;

    public DataEvent(T b) {
        data = b;
    }
}
