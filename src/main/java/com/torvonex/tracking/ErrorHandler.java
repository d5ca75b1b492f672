/*
 * The single callback through which tracking failures reach the app.
 */
package com.torvonex.tracking;

/**
 * Receives the exceptions reported to Tracking and the errors of its sinks.
 */
public interface ErrorHandler {

    void onError(Throwable t, boolean debug);
}
