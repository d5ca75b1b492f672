/*
 * Reports profile-screen actions: invite-friend and log-out taps as bare names through
 * Tracker.track, and user-detail page views with the caller's source attached.
 */
package net.brilano.funvideo.tracking.profile;

import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.tracking.Tracker;

public class UserProfileEvents {

    public static void trackInviteFriendClicked() {
        Tracker.track("inviteFriendClicked");
    }

    public static void trackLogOutClicked() {
        Tracker.track("logOutClicked");
    }

    public static void trackUserDetailPageView(String source) {
        Event event = Tracker.createEvent("userdetailActivityPageView");
        event.getParams().put("source", source);
        Tracker.send(event);
    }
}
