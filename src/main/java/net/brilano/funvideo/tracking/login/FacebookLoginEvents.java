/*
 * Reports Facebook login clicks and successful logins as parameterless named events through
 * Tracker.track.
 */
package net.brilano.funvideo.tracking.login;

import net.brilano.funvideo.tracking.Tracker;

public class FacebookLoginEvents {

    public static void trackFacebookLoginClicked() {
        Tracker.track("loginFBClicked");
    }

    public static void trackFacebookLoginSucceed() {
        Tracker.track("loginFBSucceed");
    }
}
