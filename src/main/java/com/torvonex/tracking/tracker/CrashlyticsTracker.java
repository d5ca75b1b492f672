/*
 * Sends each event to Fabric Answers as a custom event, after building its params through the
 * shared Tracker pipeline. Construction starts Fabric with Crashlytics for the application context
 * and passes two executors to a thread configuration helper. More than 20 params always throws;
 * long string values throw only in debug mode.
 */
package com.torvonex.tracking.tracker;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torvonex.tracking.Encoder;
import com.torvonex.tracking.Transformer;
import com.torvonex.tracking.Tracking;
import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.util.TrackingUtils;

import java.util.Map;
import java.util.Set;

public class CrashlyticsTracker extends Tracker {

    CrashlyticsTracker(Context context, Transformer transformer, Encoder processor) {
        super(transformer, processor);
        TrackingUtils.configureIdleThreads(io.fabric.sdk.android.Fabric.with(context.getApplicationContext(), new Crashlytics()).getExecutorService());
        TrackingUtils.configureIdleThreads(io.fabric.sdk.android.services.concurrency.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void visit(Event event) {
        CustomEvent customEvent = new CustomEvent(event.getName());
        Map<String, Object> map = buildParams(event);
        Set<String> keys = map.keySet();
        // Counted after the transform, so encoded and event params both count; 20 passes and 21
        // throws. The throw reaches Tracking.dispatch, which reports it and moves on to the next
        // sink.
        if (keys.size() > 20) {
            throw new RuntimeException("Fabric only supports less then 20 parameters." + event.getName());
        }
        boolean debug = Tracking.isDebug();
        for (String key : keys) {
            Object value = map.get(key);
            // Null values are skipped. Numbers keep their numeric type; any other value is sent as
            // its toString.
            if (value != null) {
                if (value instanceof Number) {
                    customEvent.putCustomAttribute(key, (Number) value);
                } else {
                    String stringValue = value.toString();
                    // Outside debug mode, strings over 100 characters are passed on without this
                    // check.
                    if (debug && stringValue.length() > 100) {
                        throw new RuntimeException("Fabric only supports string with length less then 100." + event.getName() + " : " + key + " : " + value);
                    }
                    customEvent.putCustomAttribute(key, stringValue);
                }
            }
        }
        Answers.getInstance().logCustom(customEvent);
    }

    public static class CrashlyticsFactory extends Factory {

        private Transformer transformer;
        private Encoder processor;
        private Context context;

        @Override
        protected Tracker createTracker() {
           return buildTracker();
        }

        public CrashlyticsFactory setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * A missing transformer or encoder falls back to the defaults, and this factory has no
         * setter for either.
         */
        protected CrashlyticsTracker buildTracker() {
            if (transformer == null) {
                transformer = Transformer.DEFAULT;
            }
            if (processor == null) {
                processor = Encoder.DEFAULT;
            }
            return new CrashlyticsTracker(this.context, transformer, processor);
        }

    }


}
