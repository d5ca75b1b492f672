/*
 * Reports Google login clicks and successful logins as parameterless named events through
 * Tracker.track.
 */
package net.brilano.funvideo.tracking.login;

import net.brilano.funvideo.tracking.Tracker;

public class GoogleLoginEvents {
    public static void trackGoogleLoginClicked() {
        Tracker.track("loginGoogleClicked");
    }

    public static void trackGoogleLoginSucceed() {
        Tracker.track("loginGoogleSucceed");
    }
}
