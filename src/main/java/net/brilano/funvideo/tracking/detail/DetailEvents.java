/*
 * Reports user actions and lifecycle moments on the content detail screen to analytics through
 * Tracker. Most methods build a named event with Tracker.createEvent, attach string or numeric
 * parameters, and hand it to Tracker.send. trackCommentAdded instead passes only a name to
 * Tracker.track. All methods are static and keep no state, so callers may use them in any order.
 */
package net.brilano.funvideo.tracking.detail;

import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.tracking.Tracker;

public class DetailEvents {

    public static void trackDetailResume(String source){
        Event event = Tracker.createEvent("detailActivityOnResume");
        event.getParams().put("source", source);
        Tracker.send(event);
    }

    public static void trackShareDetailWhatsapp(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentShareDetailWhatsapp");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackDetailLike(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentLikeDetail");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackDetailUnlike(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentUnlikeDetail");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackCommentAdded() {
        Tracker.track("addedAComment");
    }

    public static void trackFollowUserDetail(String userId, String type, String category) {
        // A null or empty userId returns before any event is built, so nothing is reported for
        // that follow.
        if(userId == null || userId.isEmpty()) {
            return;
        }
        // Keeps the text from the last slash onward, slash included, so "users/42" gives "/42". A
        // non-empty userId with no slash makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String userIdFollowed = userId.substring(userId.lastIndexOf("/"));
        Event event = Tracker.createEvent("followUserDetail");
        event.getParams().put("userIdFollowed", userIdFollowed);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    /**
     * The share-more event carries no contentId, only type and category.
     */
    public static void trackShareDetailMore(String type, String category) {
        Event event = Tracker.createEvent("contentShareDetailMore");
        event.getParams().put("type", type);
        event.getParams().put("category",category);
        Tracker.send(event);
    }

    public static void trackDetailDownload(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentDownloadDetail");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackDetailStop(long duration) {
        Event event = Tracker.createEvent("detailActivityOnStop");
        // The stop duration is stored under the generic "value" key rather than a named duration
        // key.
        event.getParams().put("value", duration);
        Tracker.send(event);
    }

}
