/*
 * Sends one parameterless page-view event for the login screen through Tracker.send.
 */
package net.brilano.funvideo.tracking.login;

import net.brilano.funvideo.tracking.Tracker;

public class LoginPageEvents {
    public static void trackLoginPageView() {
        Tracker.send(Tracker.createEvent("loginActivityPageView"));
    }
}
