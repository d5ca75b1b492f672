/*
 * Base for sinks that share one param pipeline. The encoder's output is copied into a new map, the
 * event's own params overwrite any values with the same key, and the transformer rewrites the
 * result. Subclasses implement visit and call buildParams, and Factory subclasses construct each
 * sink for Tracking.
 */
package com.torvonex.tracking.tracker;

import android.util.Log;

import com.torvonex.tracking.Encoder;
import com.torvonex.tracking.Transformer;
import com.torvonex.tracking.Tracking;
import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.util.TrackingUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class Tracker implements EventSink {

    private Transformer transformer;
    private Encoder processor;

    protected Tracker(Transformer transformer, Encoder processor) {
        this.transformer = transformer;
        this.processor = processor;
    }

    public static Tracker create(Factory factory) {
        return factory.createTracker();
    }

    protected Map<String, Object> buildParams(Event event) {
        // The copy leaves the event's map unchanged. For example, encoder output {a=1} and params
        // {a=2, b=3} give {a=2, b=3} before the transform.
        Map<String, Object> map = new HashMap<>(processor.encode(event));
        map.putAll(event.getParams());
        Map<String, Object> params = transformer.transform(event, map);

        if (Tracking.isDebug()) {
            Log.d("TK." + getClass().getSimpleName(), event.getName() + " : "
                    + TrackingUtils.toJson(params));
        }
        return params;
    }

    public static abstract class Factory<T extends Tracker, B> {

        protected abstract T createTracker();
    }
}
