/*
 * Page request event pairing one Video2 with an HttpError.
 */
package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.http.HttpError;

public class VideoDetailEvent extends PageRequestEvent<Video2> {
    public VideoDetailEvent(Video2 video2, HttpError httpError) {
        super(video2, httpError);
    }
}
