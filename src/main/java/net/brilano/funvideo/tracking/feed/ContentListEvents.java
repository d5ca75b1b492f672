/*
 * Reports feed and list-screen interactions to analytics: tab display, pull-to-refresh and
 * load-more counts, item clicks, avatar taps, and per-item share, like, comment, follow and
 * download actions. Each method creates a named event with Tracker.createEvent, fills its
 * parameter map and passes it to Tracker.send, so renaming a key here changes the event data that
 * is sent. The methods are static and stateless. The two that take a user URL or id skip reporting
 * when it is null or empty.
 */
package net.brilano.funvideo.tracking.feed;

import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.tracking.Tracker;

public class ContentListEvents {

    public static void trackChannelShow(String channelName) {
        Event event = Tracker.createEvent("channelShow");
        // The channel name is reported under the key "tab", not under a channel key.
        event.getParams().put("tab", channelName);
        Tracker.send(event);
    }

    public static void trackPullDown(int pullDownCount) {
        Event event = Tracker.createEvent("pullDown");
        // Counts go under the shared "value" key, the same key that loadMore and
        // listActivityOnStop use.
        event.getParams().put("value", pullDownCount);
        Tracker.send(event);
    }

    public static void trackLoadMore(int loadMoreCount) {
        Event event = Tracker.createEvent("loadMore");
        event.getParams().put("value", loadMoreCount);
        Tracker.send(event);
    }

    public static void trackFeedClick(String contentId, String type, String category, int from) {
        Event event = Tracker.createEvent("feedClick");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        // The int from is stored as "value" alongside the content fields, and its meaning is set
        // by the caller.
        event.getParams().put("value", from);
        Tracker.send(event);
    }

    public static void trackUserAvatarClicked(String userUrl) {
        // Null or empty input returns early without sending anything.
        if (userUrl == null || userUrl.isEmpty()) {
            return;
        }
        // Uses the same extraction as trackFollowUserList: the result starts at the last slash, so
        // "profile/7" yields "/7". A URL with no slash makes substring(-1) throw.
        String userId = userUrl.substring(userUrl.lastIndexOf("/"));
        Event event = Tracker.createEvent("userAvatarListClicked");
        event.getParams().put("userId", userId);
        Tracker.send(event);
    }

    public static void trackShareListWhatsapp(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentShareListWhatsapp");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackLikeList(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentLikeList");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackUnlikeList(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentUnlikeList");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackCommentList(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentCommentList");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackFollowUserList(String userId, String type, String category) {
        if (userId == null || userId.isEmpty()) {
            return;
        }
        // Requires a slash in userId, as in trackUserAvatarClicked, and the stored id keeps the
        // leading slash.
        String userIdFollowed = userId.substring(userId.lastIndexOf("/"));
        Event event = Tracker.createEvent("followUserList");
        event.getParams().put("userIdFollowed", userIdFollowed);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    /**
     * No contentId is sent for share-more, unlike the WhatsApp share.
     */
    public static void trackShareListMore(String type, String category) {
        Event event = Tracker.createEvent("contentShareListMore");
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackDownloadList(String contentId, String type, String category) {
        Event event = Tracker.createEvent("contentDownloadList");
        event.getParams().put("contentId", contentId);
        event.getParams().put("type", type);
        event.getParams().put("category", category);
        Tracker.send(event);
    }

    public static void trackListActivityStop(long duration) {
        Event event = Tracker.createEvent("listActivityOnStop");
        event.getParams().put("value", duration);
        Tracker.send(event);
    }
}
