// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore: a Fabric kit that does
// nothing (the app makes no Twitter call).
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    public TwitterCore(TwitterAuthConfig authConfig) {
    }
}
