// Stand-in for Digits' com.digits.sdk.android.DigitsSession: a verified phone number.
package com.digits.sdk.android;

/**
 * Unlike Digits, it holds no auth token.
 */
public class DigitsSession {

    private final long id;
    private final String phoneNumber;

    DigitsSession(long id, String phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
