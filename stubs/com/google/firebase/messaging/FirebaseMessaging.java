// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging (no network): it keeps
// the subscribed topics, which getTopics shows.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /**
     * Firebase's own FirebaseMessaging has no getTopics; only this stub offers it.
     */
    public Set<String> getTopics() {
        return topics;
    }
}
