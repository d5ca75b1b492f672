/*
 * Bus event holding a user profile, exposed only through whether it is null.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

import net.brilano.funvideo.api.beans.v2.UserProfile2;

public class ProfileEvent extends Event {

    private UserProfile2 profile;

    public ProfileEvent(UserProfile2 userProfile) {
        profile = userProfile;
    }

    public boolean hasProfile() {
        return profile != null;
    }
}
