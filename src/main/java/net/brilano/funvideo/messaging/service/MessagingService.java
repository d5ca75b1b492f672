package net.brilano.funvideo.messaging.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.brilano.funvideo.messaging.push.MessagingHandler;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every received Firebase message goes straight to the shared MessagingHandler. No
        // filtering or parsing happens in this service.
        MessagingHandler.getInstance().onMessageReceived(remoteMessage);
    }


}
