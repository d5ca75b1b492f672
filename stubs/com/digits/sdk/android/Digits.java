// Stand-in for Digits' com.digits.sdk.android.Digits (no SMS, no network): authenticate verifies the
// given phone number at once; on the main thread the callback gets a DigitsSession for that number
// (its id derived from the number), which becomes the active session. An empty number fails.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.fabric.sdk.android.Kit;

public class Digits extends Kit {

    static volatile DigitsSession activeSession;

    public static void authenticate(final AuthCallback callback, final String phoneNumber) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phoneNumber)) {
                    callback.failure(new DigitsException("No phone number"));
                    return;
                }
                // The mask gives an unsigned 32-bit id, so a hash of -1 becomes 4294967295; real
                // Digits takes its ids from its service.
                DigitsSession session = new DigitsSession(phoneNumber.hashCode() & 0xffffffffL, phoneNumber);
                activeSession = session;
                callback.success(session, phoneNumber);
            }
        });
    }

    public static class Builder {
        public Digits build() {
            return new Digits();
        }
    }
}
