// Stand-in for Digits' com.digits.sdk.android.DigitsAuthButton: a plain button that keeps the theme
// it is given.
package com.digits.sdk.android;

import android.content.Context;
import android.widget.Button;

public class DigitsAuthButton extends Button {

    private int authTheme;

    public DigitsAuthButton(Context context) {
        super(context);
    }

    public void setAuthTheme(int themeResId) {
        authTheme = themeResId;
    }
}
