package com.torvonex.tracking.bean;

import com.torvonex.tracking.util.AesUtil;
import com.torvonex.tracking.util.TrackingUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class TrackingBody {

    public String key;
    public String data;
    public String ts;
    public String clientReportTime;

    /**
     * Both fields come from the same UTC instant. ts is in whole seconds, truncated: 12345678 ms
     * gives "12345".
     */
    public void init() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        clientReportTime = TrackingUtils.formatDate(cal.getTime());
        ts = String.valueOf(cal.getTimeInMillis() / 1000);
    }

    /**
     * key is filled only when sendKey is true, while data is always encrypted with aesKey. If
     * encryption throws, key may already be set.
     */
    public void setRawData(String raw, boolean sendKey, String aesKey) throws Exception {
        if (sendKey) {
            this.key = aesKey;
        }

        data = AesUtil.encrypt(raw, aesKey);
    }
}
