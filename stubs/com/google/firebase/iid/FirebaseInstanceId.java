// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (no network): a random push
// token, the same for the whole process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; Firebase returns null until a token has been made.
     */
    public String getToken() {
        return token;
    }
}
