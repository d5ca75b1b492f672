/*
 * A PerformanceTrace whose event name is set once, at construction.
 */
package net.brilano.funvideo.analytics.performance;

public class NamedPerformanceTrace extends PerformanceTrace {

    public NamedPerformanceTrace(String name) {
        setEventName(name);
    }
}
