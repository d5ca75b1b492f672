// Stand-in for Adjust's com.adjust.sdk.AdjustConfig: the app token and environment.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    /**
     * The arguments are ignored here, while Adjust's real AdjustConfig keeps the token and
     * environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
