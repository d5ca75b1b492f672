/*
 * A VideoListBase that pages nothing. Each onLoad marks the list finished and hands the base class
 * the same one-item list held since construction, so no token or request is built.
 */
package net.brilano.funvideo.preview.request;

import java.util.ArrayList;
import java.util.List;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.main.c.VideoListBase;

/**
 * Provides the single video given at construction
 *
 */
public class SingleVideoList extends VideoListBase {
    /**
     * Always holds exactly one entry; a null video given to the constructor is stored as it is.
     */
    private List<Video2> videos = new ArrayList<Video2>();

    public SingleVideoList(Video2 video) {
        videos.add(video);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Mark the end first, so the list already knows there are no more pages when the item
        // arrives.
        markNoMore();
        onItemsLoaded(videos);
    }

    @Override
    protected String getInitialToken() {
        // There is nothing to page, so no token and no request are ever needed.
        return null;
    }

    @Override
    protected DelayedRequest createRequest(String token, ApiRequest.Callback callback) {
        // Returns no request, in keeping with the null initial token.
        return null;
    }
}
