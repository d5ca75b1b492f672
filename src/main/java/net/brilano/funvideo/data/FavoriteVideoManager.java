/*
 * Mirrors the server's favorites in a set of URIs and keeps it in step with the session. A
 * successful session event triggers a paged load: loadFavorites starts at the profile's
 * favorite-videos URI, and onComplete adds each page's items and follows nextPage until it is
 * empty, retrying failed pages. favor and unfavor change the set at once, post their own events,
 * then fire server requests whose results are ignored. Logout cancels the load in flight and
 * empties the set. Completed loads, logout and detail events post favoriteVideoUpdateEvent.
 */
package net.brilano.funvideo.data;

import android.text.TextUtils;

import com.zenjoy.events.Bus;
import com.zenjoy.events.slot.EventBusSlot;

import java.util.HashSet;
import java.util.Set;

import net.brilano.funvideo.api.beans.v2.ArrayResponse;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.events.RefreshEvent;
import net.brilano.funvideo.data.events.LogoutEvent;
import net.brilano.funvideo.data.events.SessionEvent;
import net.brilano.funvideo.data.events.VideoDataEvent;
import net.brilano.funvideo.data.events.VideoDetailEvent;
import net.brilano.funvideo.data.events.VideoEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.utils.IoUtils;

/**
 * Keeps the URIs of the videos favored by the current user.
 */
public class FavoriteVideoManager implements ApiRequest.Callback {

    /**
     * Membership answers isFavored(); as a HashSet it collapses URIs repeated across pages.
     */
    private Set<String> favoredUris;

    /**
     * The load in flight. onComplete ignores any response whose request is not this one, so a load
     * cancelled on logout cannot refill the set.
     */
    private DelayedRequest request;

    /**
     * Counts failed page loads since the last reset(); it is not cleared when a page succeeds.
     */
    private int failureCount = 0;

    public final EventBusSlot<RefreshEvent> favoriteVideoUpdateEvent = EventBusSlot.create(
            this, "FavoriteVideoUpdateEvent");

    public final EventBusSlot<VideoDataEvent> favorVideoEvent = EventBusSlot.create(
            this, "FavorVideoEvent");

    public final EventBusSlot<VideoEvent> unfavorVideoEvent = EventBusSlot.create(
            this, "UnFavorVideoEvent");

    public FavoriteVideoManager() {
        favoredUris = new HashSet<>();
        // Registration lets the bus deliver the onEvent methods below.
        Bus.register(this);
    }

    /**
     * Local state changes first, so isFavored() is true immediately. It stays true even if the
     * server request fails, since that response is ignored.
     */
    public void favor(Video2 video) {
        favoredUris.add(video.getUri());
        favorVideoEvent.post(this, new VideoDataEvent(video));
        sendFavorRequest(video);
    }

    /**
     * Mirror of favor(): the URI is dropped and the event posted before the server request goes
     * out.
     */
    public void unfavor(Video2 video) {
        favoredUris.remove(video.getUri());
        unfavorVideoEvent.post(this, new VideoEvent(video));

        sendUnfavorRequest(video);
    }

    public boolean isFavored(String uri) {
        return favoredUris.contains(uri);
    }

    private void sendFavorRequest(Video2 video) {
        // Fire a server request to favor this video
        ApiRequests.favoriteVideo(video, new ApiRequest.Callback() {
            @Override
            public void onComplete(ApiRequest request, ApiResponse response) {
                // ignore
            }
        }).execute();
    }

    private void sendUnfavorRequest(Video2 video) {
        // Fire a server request to unfavor this video
        ApiRequests.unfavoriteVideo(video, new ApiRequest.Callback() {
            @Override
            public void onComplete(ApiRequest request, ApiResponse response) {
                // ignore
            }
        }).execute();
    }

    /**
     * Clears cached URIs, the retry counter and the pending page before reloading, so retries
     * start again from zero and loading from the profile's first page.
     */
    private void reset()
    {
        favoredUris.clear();
        failureCount = 0;
        nextPage = null;
        loadFavorites();
    }

    protected void loadFavorites() {


        // Nothing is loaded without a session, a profile and a favorite-videos reference; the
        // method then returns without a request and leaves this.request unchanged.
        if ((SessionManager.getInstance().getSession() == null)
                 || (SessionManager.getInstance().getSession().getProfile() == null)
                 || (SessionManager.getInstance().getSession().getProfile().getFavoriteVideos() == null)){
            return;
        }

        // Continue from the next page if one is pending
        String uri = nextPage;
        if (uri == null) {
            uri = SessionManager.getInstance().getSession().getProfile().getFavoriteVideos().getUri();
        }
        request = ApiRequests.getFavoriteVideos(uri, this);
        request.execute();
    }

    private String nextPage;

    /**
     * A successful session request reloads everything from the first page.
     */
    public void onEvent(SessionEvent event) {
        if (event.request.isSuccess()) {
            reset();
        }
    }

    public void onEvent(LogoutEvent event) {
        if (event.request.isSuccess()) {
            if (this.request != null) {
                this.request.cancel();
                this.request = null;
            }

            // clear all favorite videos
            favoredUris.clear();
            favoriteVideoUpdateEvent.post(this, new RefreshEvent());
        }
    }

    /**
     * A successful detail request drops that video's URI from the set, then asks listeners to
     * refresh.
     */
    public void onEvent(VideoDetailEvent detailEvent) {

        if (detailEvent.request.isSuccess()) {
            removeFavored(detailEvent.data.getUri());
            favoriteVideoUpdateEvent.post(this, new RefreshEvent());
        }
    }

    private boolean removeFavored(String uri) {
        return favoredUris.remove(uri);
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        if (request == this.request) {
            this.request = null;

            if (response.isSuccessful()) {
                ArrayResponse<String> page = response.getBody();
                IoUtils.addAllTo(favoredUris, page.getItems());
                // The next page is kept so that a failed follow-up load retries the same page
                // rather than the first.
                nextPage = page.getNextPage();

                if (!TextUtils.isEmpty(nextPage)) {
                    // The follow-up request starts before the refresh event, so listeners may see
                    // a partial set while more pages load.
                    loadFavorites();
                }

                favoriteVideoUpdateEvent.post(this, new RefreshEvent());
            } else {
                // Retry at most twice
                if (response.isError()) {
                    // Post-increment compares the old count: errors seen at counts 0 and 1 trigger
                    // a reload, and at count 2 it stops, so one reset allows two retries in all.
                    // Failures where isError() is false never retry.
                    if (failureCount++ < 2) {
                        loadFavorites();
                    }
                }
            }
        }
    }
}
