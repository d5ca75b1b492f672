// Stand-in for Digits' com.digits.sdk.android.AuthCallback.
package com.digits.sdk.android;

public interface AuthCallback {

    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
