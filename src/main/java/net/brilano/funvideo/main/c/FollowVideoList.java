/*
 * Drives one paged video list from the photos URL through the featured-videos request, and keeps
 * its page token in preferences between runs. The constructor loads the saved token into
 * nextPageToken, and each completion writes it back after the base class has handled the response.
 */
package net.brilano.funvideo.main.c;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ApiUrls;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.preference.AppPreferences;

public class FollowVideoList extends VideoListBase {

    public FollowVideoList() {
        nextPageToken = new AppPreferences(FunVideoApplication.getAppContext()).getNextPageOfPic().get();
    }

    @Override
    protected String getInitialToken() {
        return ApiUrls.getDefault().getPhotosUrl();
    }

    @Override
    protected DelayedRequest createRequest(String initialToken, ApiRequest.Callback callback) {
        return ApiRequests.getFeaturedVideos(initialToken, callback);
    }

    @Override
    protected void onReset() {
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        super.onComplete(request, response);
        // This runs after super.onComplete, so the saved token is the one this response left in
        // nextPageToken. A null token is stored as an empty string.
        new AppPreferences(FunVideoApplication.getAppContext()).getNextPageOfPic().put(nextPageToken == null ? "" : nextPageToken);
    }
}
