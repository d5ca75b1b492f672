// Stand-in for the Facebook SDK's com.facebook.CallbackManager. The LoginManager stand-in answers
// without an activity, so there is no activity result to hand on.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here, while the SDK's manager passes activity results to the
                    // registered callbacks.
                    return false;
                }
            };
        }
    }
}
