/*
 * type and token are fixed at construction. device and deviceId start null and stay null unless
 * their setters are called.
 */
package net.brilano.funvideo.api.beans.v2;

import java.io.Serializable;

/**
 * One sign-in credential: its type and the provider's token, or the device for anonymous users.
 */
public class AuthCredential implements Serializable {
    private String type;
    private String token;
    private String device;
    private String deviceId;

    public AuthCredential(String type, String token) {
        this.type = type;
        this.token = token;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
