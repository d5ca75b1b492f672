package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * Carries a video plus a flagged state fixed at construction.
 */
public class VideoStateEvent extends DataEvent<Video2> {

    private boolean flagged;

    public VideoStateEvent(Video2 video2, boolean flagged) {
        super(video2);
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
