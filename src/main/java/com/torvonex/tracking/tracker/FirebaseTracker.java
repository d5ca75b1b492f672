/*
 * Logs each event to Firebase Analytics, copying non-null params into a Bundle. In debug mode it
 * first checks Firebase's naming, count and type limits and throws on any breach; outside debug
 * mode, values pass unchecked. FirebaseFactory builds it with the default transformer and encoder.
 */
package com.torvonex.tracking.tracker;

import android.content.Context;
import android.os.Bundle;

import com.torvonex.tracking.Encoder;
import com.torvonex.tracking.Transformer;
import com.torvonex.tracking.Tracking;
import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.util.TrackingUtils;

import java.util.Map;
import java.util.Set;

public class FirebaseTracker extends Tracker {

    private final com.google.firebase.analytics.FirebaseAnalytics firebase;

    public FirebaseTracker(Context context, Transformer transformer,
                           Encoder processor) {
        super(transformer, processor);
        firebase = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void visit(Event event) {
        boolean debug = Tracking.isDebug();

        // Only the name's length and first character are checked. A 41-character name throws, a
        // name starting with a digit or underscore throws, and an empty name throws from charAt.
        if (debug) {
            if (event.getName().length() > 40) {
                throw new RuntimeException("Firebase event name should contain 1 to 40 alphanumeric characters or underscores." + event.getName());
            } else {
                char c = event.getName().charAt(0);
                if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z')) {
                    throw new RuntimeException("Firebase event name should begin with alphabetic character." + event.getName());
                }
            }
        }

        Map<String, Object> map = buildParams(event);
        Bundle bundle = new Bundle();
        if (map != null) {
            Set<String> keys = map.keySet();
            // Counted after the transform; 25 params pass and 26 throw.
            if (debug && keys.size() > 25) {
                throw new RuntimeException("Firebase event doesn't support over 25 parameters." + event.getName());
            }

            for (String key : keys) {
                Object value = map.get(key);
                if (value != null) {
                    if (debug) {
                        // In debug mode this rejects Boolean, Short and any other type not listed;
                        // outside debug mode those values go straight to putValue.
                        if (!(value instanceof String) && !(value instanceof Integer) && !(value instanceof Long) && !(value instanceof Float) && !(value instanceof Double)) {
                            throw new RuntimeException("Firebase only support String, Integer, Long, Float, Double type."
                                    + event.getName() + " : " + key + " : " + value.toString());

                        }

                        // The key checks run only for non-null values; a key whose value is null
                        // is skipped before any of them.
                        if (key.startsWith("firebase_")) {
                            throw new RuntimeException("firebase_ prefix is reserved." + key);
                        }

                        if (key.length() > 40) {
                            throw new RuntimeException("Firebase event parameter name should be in 40 characters." + key);
                        }

                        // A 100-character string passes and a 101-character string throws.
                        if (value instanceof String && ((String) value).length() > 100) {
                            throw new RuntimeException("Firebase event string parameter value should be in 100 characters." + event.getName() + " : " + key + " : " + value);
                        }
                    }

                    TrackingUtils.putValue(bundle, key, value);
                }
            }

            // Runs after the loop, so any earlier breach throws first. A String stored under the
            // key "value" passes the loop but fails here.
            if (debug) {
                Object value = map.get("value");
                if (value != null) {
                    if (!(value instanceof Integer) && !(value instanceof Float) && !(value instanceof Double) && !(value instanceof Long)) {
                        throw new RuntimeException("Firebase value parameter should be Double or Long." + event.getName() + " : " + value.toString());
                    }
                }
            }

        }

        // The bundle is sent even when the map is null, giving an event with no params.
        firebase.logEvent(event.getName(), bundle);
    }

    public static class FirebaseFactory extends Factory {

        private Context context;
        private Transformer transformer;
        private Encoder processor;

        @Override
        protected Tracker createTracker() {
            return buildTracker();
        }

        public FirebaseFactory setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * A missing transformer or encoder falls back to the defaults; a null context reaches
         * FirebaseAnalytics.getInstance as is.
         */
        protected FirebaseTracker buildTracker() {
            if (transformer == null) {
                transformer = Transformer.DEFAULT;
            }
            if (processor == null) {
                processor = Encoder.DEFAULT;
            }
            return new FirebaseTracker(this.context, transformer, processor);
        }

    }

}
