/*
 * The uri is fixed in the constructor and has no setter, so every subscriber sees the same value.
 */
package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

/**
 * Bus event carrying the uri of a video just marked viewed, readable through getVideoUri.
 */
public class VideoViewedEvent extends Event {
    private String videoUri;

    public VideoViewedEvent(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoUri() {
        return videoUri;
    }
}
