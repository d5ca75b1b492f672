/*
 * Both ends compute the password from the same ts, so the ts string sent in the batch must be
 * exactly the string that was signed.
 */
package com.torvonex.tracking;

import com.torvonex.tracking.util.Md5Util;

/**
 * Derives the AES password of one upload from its timestamp; the server derives the same. Plain
 * Java, so a server can use it as is.
 * <p>
 * Batch wire format (CachedTracker, POST {server}/v2/records, Content-Type application/json):
 * {"key": password (debug builds only), "data": hex of AesUtil.encrypt(inner, password),
 * "ts": UTC epoch seconds as a string, "clientReportTime": "yyyy-MM-dd'T'HH:mm:ss.SSSZ"},
 * with password = Signer.DEFAULT.sign(ts) and inner = {"messages":[{"tmpId":int, "params":{..},
 * "event":name, "clientTime":.., "logId":uuid}, ..]}. Decrypt: AesUtil.decrypt(data, password).
 * Only the status is read: 200 takes the batch, anything else keeps it for the next upload.
 */
public interface Signer {

    /** Upper-case hex MD5 of the timestamp. */
    Signer DEFAULT = new Signer() {
        @Override
        public String sign(String ts) {
            return Md5Util.md5Hex(ts);
        }
    };

    /**
     * The throws clause lets an implementation call digest or crypto APIs that throw checked
     * exceptions; DEFAULT throws none.
     */
    String sign(String ts) throws Exception;
}
