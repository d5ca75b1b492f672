/*
 * Tracks which user URIs the logged-in account follows, as a cached list loaded from the relations
 * API. getFollowState reads the cache; while it is still null, it starts a load and reports
 * FOLLOW_DISABLED. follow and unfollow change the cache as soon as their request is sent and undo
 * the change if the server reports a failure. Each real change to the cache sends a
 * FollowingAddedEvent or a FollowingRemovedEvent. Bus events keep the cache in step: a
 * ProfileEvent with a relations link starts a fetch, and a successful logout empties the list. The
 * loadingFollowings flag keeps at most one relations request in flight.
 */
package net.brilano.funvideo.relationship;

import com.zenjoy.events.Bus;
import com.zenjoy.events.slot.EventBusSlot;

import java.util.ArrayList;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.Relations;
import net.brilano.funvideo.api.beans.v2.TypedData2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.events.FollowingRemovedEvent;
import net.brilano.funvideo.data.events.FeedRequestEvent;
import net.brilano.funvideo.data.events.LogoutEvent;
import net.brilano.funvideo.data.events.ProfileEvent;
import net.brilano.funvideo.data.events.FollowingAddedEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.utils.IoUtils;

public class FollowManager {

    /**
     * These are the return values of getFollowState; FOLLOW_DISABLED means the list has not been
     * loaded yet.
     */
    public static final int FOLLOW_DISABLED = -1;
    public static final int NOT_FOLLOWING = 0;
    public static final int FOLLOWING = 1;

    /**
     * Stays null until the first successful fetch, which keeps "not loaded" apart from "follows
     * nobody" (an empty list).
     */
    private ArrayList<String> followingIds;

    /**
     * Set just before the relations request starts and cleared in its callback, whether or not the
     * request succeeded.
     */
    private boolean loadingFollowings;

    /**
     * A FeedRequestEvent is posted here after each successful fetch, once followingIds has been
     * refilled.
     */
    public final EventBusSlot<FeedRequestEvent> followingLoadedEvents = EventBusSlot.create(this,"followingLoadedEvent");

    public static FollowManager getInstance() {
        return AppFollowManager.getInstanceFor(FunVideoApplication.getAppInstance());
    }

    protected void registerBus() {
        Bus.register(this);
    }

    /**
     * Any successful LogoutEvent empties the list but keeps it non-null. getFollowState then
     * returns NOT_FOLLOWING for every URI until fetchFollowings refills it.
     */
    public void onEventMainThread(LogoutEvent e) {
        if (e.request.isSuccess() && followingIds != null) {
            followingIds.clear();
        }
    }

    /**
     * Fetches only when a profile arrived and the session profile has a relations link;
     * fetchFollowings checks the link again itself.
     */
    public void onEventMainThread(ProfileEvent e) {
        if (e.hasProfile() &&
                SessionManager.getInstance().getSession() != null &&
                SessionManager.getInstance().getSession().getProfile().getRelation() != null) {
            fetchFollowings();
        }
    }

    /**
     * Entry point for callers. It does nothing while a load is running or when logged out. Without
     * a relations link it only asks SessionManager to refresh the profile, so the fetch then waits
     * for a later ProfileEvent that carries one.
     */
    public void loadFollowings() {
        if (loadingFollowings) {
            // Already loading relations.
            return;
        }
        if (!LoginSession.isLoggedIn()) {
            return;
        }
        if (SessionManager.getInstance().getSession().getProfile().getRelation() == null) {
            SessionManager.getInstance().refreshProfile();
        } else {
            fetchFollowings();
        }
    }

    private void fetchFollowings() {
        if (loadingFollowings) {
            // Already loading relations.
            return;
        }

        TypedData2 data = SessionManager.getInstance().getSession().getProfile().getRelation();
        if (data == null) {
            return;
        }

        // The flag is set before execute, so any call made before the callback returns early.
        loadingFollowings = true;
        ApiRequests
                .getRelations(data.getUri(), new ApiRequest.Callback() {
                    @Override
                    public void onComplete(ApiRequest request, ApiResponse response) {
                        // The flag is cleared before the success check, so after a failed response
                        // the next loadFollowings call can retry.
                        loadingFollowings = false;
                        if (response.isSuccessful()) {
                            Relations relations = (Relations) response.getBody();
                            // The list is created here on the first success, so from then on
                            // getFollowState stops returning FOLLOW_DISABLED.
                            if (followingIds == null) {
                                followingIds = new ArrayList<>();
                            }
                            // The whole cache is replaced, not merged, so URIs that are no longer
                            // followed on the server drop out.
                            followingIds.clear();
                            IoUtils.addAllTo(followingIds, relations.getFollowings());
                            followingLoadedEvents.post(FollowManager.this, new FeedRequestEvent(response.getStatus()));
                        }
                    }
                }).execute();
    }

    /**
     * For example, with a loaded list ["u1"], "u1" gives FOLLOWING and "u2" gives NOT_FOLLOWING.
     * Before the first load, any URI gives FOLLOW_DISABLED and starts a load.
     */
    public int getFollowState(String uri) {
        if (followingIds == null) {
            loadFollowings();
            //dont show follow button until loaded
            return FOLLOW_DISABLED;
        }
        return followingIds.contains(uri) ? FOLLOWING : NOT_FOLLOWING;
    }

    /**
     * The URI is removed locally right after the request is sent, not when it completes; if the
     * request fails, the callback adds it back. If the list is not loaded yet, both the removal
     * and the restore do nothing.
     */
    public void unfollow(final TypedData2 data) {
        final String uri = data.getUri();
        ApiRequests
                .unfollowUser(uri, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(ApiRequest request, ApiResponse response) {
                        if (!response.isSuccessful()) {
                            addFollowing(uri); // restore
                        }
                    }
                })
                .execute();
        removeFollowing(uri);
    }

    /**
     * This mirrors unfollow: the URI is added at once and removed again if the server rejects the
     * follow.
     */
    public void follow(final TypedData2 data) {
        ApiRequests
                .followUser(data, new ApiRequest.Callback() {
                    @Override
                    public void onComplete(ApiRequest request, ApiResponse response) {
                        if (!response.isSuccessful()) {
                            removeFollowing(data.getUri()); // restore
                        }
                    }
                })
                .execute();
        addFollowing(data.getUri());
    }

    /**
     * Does nothing for a list that is not loaded or for a URI already present, so an event is sent
     * only on a real change.
     */
    private void addFollowing(String uri) {
        if (followingIds != null &&
                !followingIds.contains(uri)) {
            followingIds.add(uri);
            new FollowingAddedEvent(uri).send();
        }
    }

    /**
     * remove returns false for an absent URI, so no event is sent unless something was actually
     * removed.
     */
    private void removeFollowing(String uri) {
        if (followingIds != null &&
                followingIds.remove(uri)) {
            new FollowingRemovedEvent(uri).send();
        }
    }
}
