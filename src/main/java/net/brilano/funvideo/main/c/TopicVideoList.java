/*
 * Lists the videos under one url through the uri page request. When key is the current user, it
 * also shows that user's in-progress uploads at the top. The hasLoadedCache flag lets the uploads
 * be prepended once per refresh cycle. A finished upload triggers a refresh, so the list reloads
 * and the uploads are prepended again.
 */
package net.brilano.funvideo.main.c;

import java.util.List;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.VideoUploadManager;
import net.brilano.funvideo.data.events.VideoUploadedEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.DelayedRequest;

public class TopicVideoList extends VideoListBase {
    private volatile boolean hasLoadedCache = false;
    private String url;
    private String key;

    public TopicVideoList(String url, String key) {
        this.url = url;
        this.key = key;
    }

    @Override
    protected String getInitialToken() {
        return url;
    }

    @Override
    protected DelayedRequest createRequest(String initialToken, ApiRequest.Callback callback) {
        return ApiRequests.getVideoPageByUri(initialToken, callback);
    }

    @Override
    public void refresh() {
        // The flag is reset before the base refresh so that the next loaded page prepends the
        // uploads again.
        hasLoadedCache = false;
        super.refresh();
    }

    @Override
    public void onItemsLoaded(List<Video2> items) {
        super.onItemsLoaded(items);
        if(SessionManager.getInstance().isCurrentUser(key)) {
            // Later pages also pass through here. Without the flag, the uploads would be inserted
            // again for each page.
            if (!hasLoadedCache) {
                hasLoadedCache = true;
                getItems().addAll(0, VideoUploadManager.getInstance().getUploadingVideos());
            }
        }
    }

    public void onEventMainThread(VideoUploadedEvent event) {
        refresh();
    }
}
