/*
 * Drives one paged video list from the video-clips URL through the popular-videos request, and
 * keeps its page token in preferences between runs. The constructor loads the saved token into
 * nextPageToken, and each completion saves it again.
 */
package net.brilano.funvideo.main.c;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ApiUrls;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.preference.AppPreferences;

public class TopVideoList extends VideoListBase {

    @Override
    protected String getInitialToken() {
        return ApiUrls.getDefault().getVideoClipsUrl();
    }

    public TopVideoList() {
        nextPageToken = new AppPreferences(FunVideoApplication.getAppContext()).getNextPageOfVideos().get();
    }

    @Override
    protected DelayedRequest createRequest(String initialToken, ApiRequest.Callback callback) {
        return ApiRequests.getPopularVideos(initialToken, callback);
    }

    @Override
    protected void onReset() {
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        super.onComplete(request, response);
        // This runs after super.onComplete, so the saved token is the one this response left in
        // nextPageToken. A null token is stored as an empty string.
        new AppPreferences(FunVideoApplication.getAppContext()).getNextPageOfVideos().put(nextPageToken == null ? "" : nextPageToken);
    }
}
