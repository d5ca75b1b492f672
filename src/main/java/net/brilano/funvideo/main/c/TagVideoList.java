/*
 * Lists the videos of one url through the culture page request, where key names the user who owns
 * the list. Both video event handlers are overridden, so the base's onChanged call no longer runs
 * for them. Instead they edit the items directly, and only when key is the current session user.
 */
package net.brilano.funvideo.main.c;

import java.util.ArrayList;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.events.VideoDataEvent;
import net.brilano.funvideo.data.events.VideoEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.DelayedRequest;

public class TagVideoList extends VideoListBase {
    private String url;
    private String key;

    public TagVideoList(String url, String key) {
        this.url = url;
        this.key = key;
    }

    @Override
    protected String getInitialToken() {
        return url;
    }

    @Override
    protected DelayedRequest createRequest(String initialToken, ApiRequest.Callback callback) {
        return ApiRequests.getVideoPageByCulture(initialToken, callback);
    }

    @Override
    public void onEventMainThread(VideoEvent event) {
        // For any other user the event is ignored entirely.
        if (SessionManager.getInstance().isCurrentUser(key)) {
            // An unliked video leaves the current user's likes list.
            removeVideo(event.data);
        }
    }

    @Override
    public void onEventMainThread(VideoDataEvent event) {
        if (SessionManager.getInstance().isCurrentUser(key)) {
            // An empty list goes through onItemsLoaded with a one-item list, the same path a
            // fetched page takes. Otherwise the video is inserted at index 0, ahead of the
            // existing items.
            if (getItems().isEmpty()) {
                ArrayList<Video2> items = new ArrayList<Video2>(1);
                items.add(event.data);
                onItemsLoaded(items);
            } else {
                getItems().add(0, event.data);
            }
        }
    }
}
