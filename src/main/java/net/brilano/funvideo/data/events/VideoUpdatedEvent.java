package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * A separate type so subscribers can react to updated videos specifically.
 */
public class VideoUpdatedEvent extends DataEvent<Video2> {
    public VideoUpdatedEvent(Video2 video2) {
        super(video2);
    }
}
