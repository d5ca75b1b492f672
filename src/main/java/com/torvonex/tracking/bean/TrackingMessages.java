/*
 * Wraps a list of TrackingMessage records in one object.
 */
package com.torvonex.tracking.bean;

import java.util.List;

public class TrackingMessages {

    public List<TrackingMessage> messages;
}
