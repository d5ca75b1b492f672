/*
 * Extends DataEvent with one flag, fixed at construction and read through isRetry; the video
 * itself is held by the superclass.
 */
package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * Carries the video whose upload starts, and whether it is a repeat of an earlier upload.
 */
public class VideoUploadStartedEvent extends DataEvent<Video2> {

    private boolean retry;

    public VideoUploadStartedEvent(Video2 video2, boolean retry) {
        super(video2);
        this.retry = retry;
    }

    public boolean isRetry() {
        return retry;
    }
}
