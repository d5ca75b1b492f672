package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * A separate type so subscribers can react to added videos specifically.
 */
public class VideoAddedEvent extends DataEvent<Video2> {
    public VideoAddedEvent(Video2 video2) {
        super(video2);
    }
}
