/*
 * setNickName sends the update for the current profile's uri with this presenter as the callback,
 * and onComplete applies the result. It requires a signed-in profile, since a null from getProfile
 * would throw.
 */
package net.brilano.funvideo.login.d;

import com.zenjoy.events.Event;

import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.events.NoticeEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;

/**
 * Sends a new user name for the signed-in profile. On success the session keeps the returned
 * profile and NoticeEvent carries the new name to the profile screens; every result is posted as
 * PerfectUserNameEvent.
 */
public class PerfectUserNamePresenter implements ApiRequest.Callback {

    public static class PerfectUserNameEvent extends Event {
        /**
         * Carries the whole response so subscribers can tell success from failure.
         */
        public final ApiResponse response;

        public PerfectUserNameEvent(ApiResponse response) {
            this.response = response;
        }
    }

    public void setNickName(String name) {
        ApiRequests.updateUserName(name, SessionManager.getInstance().getProfile().getUri(), this).execute();
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        if (response.isSuccessful()) {
            UserProfile2 profile = response.getBody();
            // The session is updated before any event is sent, so subscribers already see the new
            // profile.
            SessionManager.getInstance().updateProfile(profile);
            new NoticeEvent(profile.getName()).send();
        }
        // Sent for failures too, after any success handling.
        new PerfectUserNameEvent(response).send();
    }
}
