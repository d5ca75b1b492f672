/*
 * Filled only through setters. No getters exist, so the values leave the object only when its
 * fields are serialized.
 */
package net.brilano.funvideo.api.beans.v2;

import java.io.Serializable;

/**
 * The device and app that sign in.
 */
public class AuthClient implements Serializable {
    /**
     * type and deviceType are plain strings, and nothing here checks their values.
     */
    private String type;
    private String deviceType;
    private String deviceId;
    private String systemVersion;
    private String model;
    private String appVersion;
    private String country;
    private String language;

    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
