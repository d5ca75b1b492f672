/*
 * Filled by deserialization. sessionId and sessionKey have no setters, while the profile can be
 * replaced, so a profile update keeps the same session credentials.
 */
package net.brilano.funvideo.api.beans.v2;

import java.io.Serializable;

/**
 * A signed-in session: its id and key (used to sign requests and to open AES envelopes), and the
 * user's profile.
 */
public class UserSession2 implements Serializable {
    private String sessionId;
    private SecuredSessionKey sessionKey;
    private UserProfile2 profile;

    public String getSessionId() {
        return sessionId;
    }

    public SecuredSessionKey getSessionKey() {
        return sessionKey;
    }

    public UserProfile2 getProfile() {
        return profile;
    }

    public void setProfile(UserProfile2 profile) {
        this.profile = profile;
    }
}
