// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig: the app's key pair.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
