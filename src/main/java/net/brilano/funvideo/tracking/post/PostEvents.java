/*
 * Reports post-editor activity: the editor resuming, taps on add-picture, add-GIF and add-video,
 * and the post button. Only trackPostClicked attaches data, the post type, and it uses createEvent
 * and send rather than Tracker.track.
 */
package net.brilano.funvideo.tracking.post;

import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.tracking.Tracker;

public class PostEvents {

    public static void trackEditResume() {
        Tracker.track("editActivityOnResume");
    }

    public static void trackAddPictureClicked() {
        Tracker.track("addPictureClicked");
    }

    public static void trackAddGifClicked() {
        Tracker.track("addGIFClicked");
    }

    public static void trackAddVideoClicked() {
        Tracker.track("addVideoClicked");
    }

    public static void trackPostClicked(String type) {
        Event event = Tracker.createEvent("postClicked");
        event.getParams().put("type", type);
        Tracker.send(event);
    }
}
