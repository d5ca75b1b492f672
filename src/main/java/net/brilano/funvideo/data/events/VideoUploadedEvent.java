/*
 * Adds no fields; the uploaded Video2 is handed to DataEvent through its constructor.
 */
package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * A separate type so subscribers can react to finished uploads specifically.
 */
public class VideoUploadedEvent extends DataEvent<Video2> {
    public VideoUploadedEvent(Video2 video2) {
        super(video2);
    }
}
