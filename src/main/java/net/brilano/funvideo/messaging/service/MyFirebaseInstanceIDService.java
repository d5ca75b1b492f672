/*
 * Passes each Firebase instance ID token refresh on to the shared MessagingHandler so it can pick
 * up the new token.
 */
package net.brilano.funvideo.messaging.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

import net.brilano.funvideo.messaging.push.MessagingHandler;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        MessagingHandler.getInstance().updateFirebaseToken();
    }
}
