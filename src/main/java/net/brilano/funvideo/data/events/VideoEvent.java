/*
 * DataEvent carrying one Video2 in data.
 */
package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;

public class VideoEvent extends DataEvent<Video2> {
    public VideoEvent(Video2 video2) {
        super(video2);
    }
}
