/*
 * Adds only its type to DataEvent; the failed Video2 goes straight to the superclass.
 */
package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * A separate type so subscribers can react to failed uploads specifically.
 */
public class VideoUploadFailedEvent extends DataEvent<Video2> {
    public VideoUploadFailedEvent(Video2 video2) {
        super(video2);
    }
}
