/*
 * A static helper that reads the current session's profile.
 */
package net.brilano.funvideo.login.e;

import android.text.TextUtils;

import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.data.SessionManager;

public class PhoneUtils {

    /**
     * True when the signed-in profile has no user name yet, so one is asked for after login.
     */
    public static boolean isUserNameEmpty() {
        UserProfile2 profile = SessionManager.getInstance().getProfile();
        // A missing profile counts as empty, so with no one signed in this also returns true.
        return profile == null || TextUtils.isEmpty(profile.getUserName());
    }
}
