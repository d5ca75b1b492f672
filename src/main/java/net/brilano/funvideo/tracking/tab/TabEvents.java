/*
 * Reports taps on the profile, profile-message, list and post tabs, each as a parameterless event
 * name sent through Tracker.track.
 */
package net.brilano.funvideo.tracking.tab;

import net.brilano.funvideo.tracking.Tracker;

public class TabEvents {
    public static void trackProfileTabClick() {
        Tracker.track("tabProfileClick");
    }

    public static void trackProfileMsgTabClick() {
        Tracker.track("tabProfileMsgClick");
    }

    public static void trackListTabClick() {
        Tracker.track("tabListClick");
    }

    public static void trackPostTabClick() {
        Tracker.track("tabPostClick");
    }
}
