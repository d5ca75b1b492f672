package com.torvonex.tracking;

import com.torvonex.tracking.bean.TrackingMessage;

import java.util.List;

/**
 * Keeps the queued messages of CachedTracker across launches.
 */
public interface EventStore {

    /** Keeps a newly queued message. */
    void save(TrackingMessage message);

    /** Removes a message the server took; it is not loaded again. */
    void remove(TrackingMessage message);

    /** All messages kept and not yet handed back. */
    List<TrackingMessage> load();
}
