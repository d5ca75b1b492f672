/*
 * Builds a claim naming a host profile and a video, each as a typed URI, plus a category and empty
 * comments. It posts the claim as soon as it is constructed. The video is recorded as viewed in
 * VideoUriCache whether or not a request was created. The request is kept so that cancel can stop
 * it later, and the completion callback ignores the response.
 */
package net.brilano.funvideo.preview.request;

import net.brilano.funvideo.FeatureGate;
import net.brilano.funvideo.api.beans.v2.Claims;
import net.brilano.funvideo.api.beans.v2.TypedData2;
import net.brilano.funvideo.data.VideoUriCache;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;

/**
 * Post claim
 *
 */
public class ClaimSubmitter implements ApiRequest.Callback {
    private DelayedRequest request;

    public ClaimSubmitter(String hostProfileUri, String videoUri, String category) {
        Claims claims = new Claims();
        claims.setType("vnd.fideo.claim/video");

        TypedData2 data = new TypedData2();
        data.setType("vnd.fideo.profile/uri");
        data.setUri(hostProfileUri);
        claims.setProfile(data);

        data = new TypedData2();
        data.setType("vnd.fideo.video/uri");
        data.setUri(videoUri);
        claims.setVideo(data);

        claims.setCategory(category);

        claims.setComments("");

        // A null request means nothing is sent, so execute runs only on a non-null result.
        request = ApiRequests.postClaim(claims, this, FeatureGate.isFeatureEnabled());
        if (request != null) {
            request.execute();
        }

        // Runs after the request is started and is not tied to its outcome, so the video counts as
        // viewed even if the post later fails.
        VideoUriCache.getInstance().markViewed(videoUri);
    }

    public void cancel() {
        // Does nothing when no request was created in the constructor.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onComplete(ApiRequest apiRequest, ApiResponse response) {
    }
}
