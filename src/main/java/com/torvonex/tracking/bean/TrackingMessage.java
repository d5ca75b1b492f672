/*
 * Holds one event record: its name, params, a client timestamp taken from the default-zone
 * Calendar, and a random UUID as log id. Equality and hashing use only the log id.
 */
package com.torvonex.tracking.bean;

import android.text.TextUtils;

import com.torvonex.tracking.util.TrackingUtils;

import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

public class TrackingMessage {

    public int tmpId;
    public Map<String, Object> params;
    public String event;
    public String clientTime;
    public String logId;

    public TrackingMessage(String event) {
        super();
        this.event = event;
        Calendar cal = Calendar.getInstance();
        clientTime = TrackingUtils.formatDate(cal.getTime());
        logId = UUID.randomUUID() + "";
    }

    /**
     * Returns this when time, event name and log id are all non-empty, otherwise null, so callers
     * can test or chain the result.
     */
    public TrackingMessage checkCorrectness() {
        return !TextUtils.isEmpty(clientTime) && !TextUtils.isEmpty(event) &&
                !TextUtils.isEmpty(logId) ? this : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TrackingMessage)) {
            return false;
        }
        TrackingMessage msg = (TrackingMessage) obj;
        return msg.logId.equals(logId);
    }

    @Override
    public int hashCode() {
        return logId.hashCode();
    }
}
