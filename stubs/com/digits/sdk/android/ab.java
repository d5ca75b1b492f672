// Stand-in for the Digits call that PhoneNumberActivity makes under its obfuscated name ab.d():
// taken to clear the previous Digits session before a new verification.
package com.digits.sdk.android;

public final class ab {

    private ab() {
    }

    public static void d() {
        Digits.activeSession = null;
    }
}
