/*
 * Session key as delivered by the server: an algorithm name, a type and the key as Base64 text.
 * getKey and getSecuredKey both return that text, and keyBytes decodes it to raw bytes.
 */
package net.brilano.funvideo.api.beans.v2;

import android.util.Base64;

import java.io.Serializable;

public class SecuredSessionKey implements Serializable {
    private String algorithm;
    private String securedKey;
    private String type;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getSecuredKey() {
        return securedKey;
    }

    public void setSecuredKey(String securedKey) {
        this.securedKey = securedKey;
    }

    public String getKey() {
        return securedKey;
    }

    /**
     * The key is sent as Base64; its bytes key the request HMAC and the AES envelopes.
     */
    public byte[] keyBytes() {
        // Decodes into a new array on each call. Malformed Base64 throws IllegalArgumentException.
        return Base64.decode(securedKey, Base64.NO_WRAP);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
