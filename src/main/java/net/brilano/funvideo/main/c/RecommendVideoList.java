package net.brilano.funvideo.main.c;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.api.response.PageListResponseBase2;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ApiUrls;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.tracking.feed.ContentListEvents;

/**
 * Reads the first page from the top-videos endpoint once, then switches to the videos endpoint for
 * all later loads.
 */
public class RecommendVideoList extends VideoListBase {
    private boolean topVideosLoaded = false;
    private int page = 0;

    public RecommendVideoList() {
        AppPreferences pref = new AppPreferences(FunVideoApplication.getAppContext());
        BooleanPrefField loadHotVideo = pref.getLoadHotVideo();
        // This flag comes from the load-hot-video preference. On the first run it reads false and
        // is then set to true, so every later instance starts with topVideosLoaded true.
        topVideosLoaded = loadHotVideo.get();
        if (!topVideosLoaded)
            loadHotVideo.put(true);
        nextPageToken = pref.getNextPageOfHot().get();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected String getInitialToken() {
        return topVideosLoaded ? ApiUrls.getDefault().getVideosUrl() : ApiUrls.getDefault().getTopVideosUrl();
    }

    @Override
    protected DelayedRequest createRequest(String initialToken, ApiRequest.Callback callback) {
        // Each endpoint is paired with its own request builder; change both together.
        return topVideosLoaded ? ApiRequests.getHotVideos(initialToken, callback) : ApiRequests.getVideos(initialToken, callback);
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Counts loads, and is incremented only after the superclass has started the load.
        page++;
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        PageListResponseBase2<Video2> body = response.getBody();
        if (body != null) {
            // Tracking runs before the branch, so both the error path and the normal path report
            // the item count.
            if (refreshing) {
                ContentListEvents.trackPullDown(body.getItems().size());
            } else {
                ContentListEvents.trackLoadMore(body.getItems().size());
            }
        }
        // On the first run the top page's items are used. With more than 6 items, size / 2 random
        // picks are made; for example, 10 items give 5 picks, each index in 0..9. With 6 or fewer,
        // all items are added. The flag then flips and onLoad fetches from the other endpoint.
        if (!topVideosLoaded && response.isSuccessful()) {
            body = response.getBody();
            if (body != null) {
                List<Video2> picked = new ArrayList<Video2>();
                List<Video2> topItems = body.getItems();
                int size = topItems.size();
                if (size > 6) {
                    // pick half as many items at random
                    for (int i = 0; i < size / 2; i++) {
                        picked.add(topItems.get((int) (Math.random() * size)));
                    }
                } else {
                    picked.addAll(topItems);
                }
                addItems(picked);
                topVideosLoaded = true;
                refreshing = false;
                onLoad();
            }
        } else {
            super.onComplete(request, response);
            new AppPreferences(FunVideoApplication.getAppContext()).getNextPageOfHot().put(nextPageToken == null ? "" : nextPageToken);
        }
    }

    @Override
    protected void markNoMore() {
        // The first call flips the flag and allows one more page; every later call reports no
        // more.
        if (!topVideosLoaded) {
            topVideosLoaded = true;
            moreAvailable = true;
        } else {
            moreAvailable = false;
        }
    }
}
