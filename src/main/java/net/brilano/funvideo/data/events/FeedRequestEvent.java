/*
 * Video2 page request event that carries only an error; data is always null.
 */
package net.brilano.funvideo.data.events;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.http.HttpError;

public class FeedRequestEvent extends PageRequestEvent<Video2> {
    public FeedRequestEvent(HttpError httpError) {
        super(null, httpError);
    }
}
