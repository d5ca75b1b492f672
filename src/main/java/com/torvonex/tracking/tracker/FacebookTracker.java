/*
 * Logs each event through a new Facebook AppEventsLogger for the stored context, with params
 * copied into a Bundle.
 */
package com.torvonex.tracking.tracker;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.torvonex.tracking.Encoder;
import com.torvonex.tracking.Transformer;
import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.util.TrackingUtils;

import java.util.Map;
import java.util.Set;

public class FacebookTracker extends Tracker {

    Context context;

    protected FacebookTracker() {
        super(null, null);
    }

    public FacebookTracker(Context context, Transformer transformer, Encoder processor) {
        super(transformer, processor);
        this.context = context;
    }

    @Override
    public void visit(Event event) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Map<String, Object> map = buildParams(event);
        // A null or empty param map logs the name alone. Otherwise every entry, including those
        // with null values, goes to TrackingUtils.putValue.
        if (map == null || map.isEmpty()) {
            logger.logEvent(event.getName());
        } else {
            Set<String> keys = map.keySet();
            Bundle bundle = new Bundle();
            for (String key : keys) {
                TrackingUtils.putValue(bundle, key, map.get(key));
            }

            logger.logEvent(event.getName(), bundle);
        }
    }

}
