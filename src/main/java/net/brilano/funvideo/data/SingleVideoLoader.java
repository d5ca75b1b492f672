/*
 * Fetches a single video by URI and reports the outcome to subscribers of its own event slot. load
 * starts the request, and onComplete keeps the body on success before posting a SingleVideoEvent
 * that carries the raw response.
 */
package net.brilano.funvideo.data;

import com.zenjoy.events.Event;
import com.zenjoy.events.slot.EventBusSlot;
import com.zenjoy.events.slot.EventSubscriber;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;

public class SingleVideoLoader implements ApiRequest.Callback {

    public static class SingleVideoEvent extends Event {

        public final ApiResponse response;
        public final Video2 video;

        public SingleVideoEvent(ApiResponse response, Video2 video) {
            this.response = response;
            this.video = video;
        }

    }

    /**
     * Kept across loads: after a failed load the event carries the last video that loaded, or null
     * if none has.
     */
    private Video2 video;
    private EventBusSlot<SingleVideoEvent> events =
            EventBusSlot.create(this, "SingleVideos");

    /**
     * Only params[0] is used as the video URI; an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void load(String... params) {
        String videoUri = params[0];
        fetchVideo(videoUri);
    }

    private void fetchVideo(String uri) {
        ApiRequests.getVideo(uri, this).execute();
    }

    protected EventBusSlot getEvents() {
        return events;
    }

    /**
     * Subscribe before calling load so that the result event is received.
     */
    public void register(EventSubscriber subscriber) {
        getEvents().register(subscriber);
    }

    public void unregister(EventSubscriber subscriber) {
        getEvents().unregister(subscriber);
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        if (response.isSuccessful()) {
            video = response.getBody();
        }
        events.post(this,
                new SingleVideoEvent(response, video));
    }

}
