/*
 * Sends each event to FlurryAgent, converting every non-null param to its string form because the
 * map passed to logEvent holds Strings. The agent is initialised in the constructor only when a
 * key is given. FlurryFactory refuses to build without a key, so trackers it creates always
 * initialise the agent.
 */
package com.torvonex.tracking.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.torvonex.tracking.Encoder;
import com.torvonex.tracking.Transformer;
import com.torvonex.tracking.Tracking;
import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.util.TrackingUtils;

import java.util.HashMap;
import java.util.Map;

public class FlurryTracker extends Tracker {

    FlurryTracker(Context context, String flurryKey, Transformer transformer, Encoder processor) {
        super(transformer, processor);
        if (!TextUtils.isEmpty(flurryKey)) {
            // Flurry's own logging is turned off before init.
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.init(context, flurryKey);
        }
    }

    @Override
    public void visit(Event event) {
        Map<String, Object> map = buildParams(event);

        // A null or empty map logs the bare event name.
        if (map == null || map.isEmpty()) {
            FlurryAgent.logEvent(event.getName());
        } else {
            Map<String, String> stringMap = new HashMap<>(map.size());
            for (String key : map.keySet()) {
                Object o = map.get(key);
                // Null values are dropped, not sent as the text "null"; e.g. {a=1, b=null} becomes
                // {a="1"}.
                if (o != null) {
                    stringMap.put(key, o.toString());
                }
            }

            // Logs the stringified map, which is what Flurry receives, rather than the typed
            // params.
            if (Tracking.isDebug()) {
                Log.d("TK.FlurryTracker", event.getName() + " : stringify: "
                        + TrackingUtils.toJson(stringMap));
            }

            FlurryAgent.logEvent(event.getName(), stringMap);
        }
    }

    public static class FlurryFactory extends Factory {

        private String apiKey;
        private Context context;
        private Transformer transformer;
        private Encoder processor;

        @Override
        protected Tracker createTracker() {
            return buildTracker();
        }

        public FlurryFactory setContext(Context context) {
            this.context = context;
            return this;
        }

        public FlurryFactory setApiKey(String key) {
            this.apiKey = key;
            return this;
        }

        protected FlurryTracker buildTracker() {
            if (transformer == null) {
                transformer = Transformer.DEFAULT;
            }
            if (processor == null) {
                processor = Encoder.DEFAULT;
            }
            // Checked after the defaults are filled in; the throw propagates out of Tracker.create
            // and so out of the Tracking Builder's build.
            if (TextUtils.isEmpty(apiKey)) {
                throw new RuntimeException("flurryKey should not be empty.");
            }
            return new FlurryTracker(this.context, this.apiKey, transformer, processor);
        }

    }

}
