/*
 * Checks logout through the session, the stub server and the caches of likes and follows. The
 * first test likes a post and follows its owner as a logged-in user, then logs out. It expects a
 * new anonymous device user with neither the like nor the follow left. The second test logs out
 * from inside the likes-update handler while a login's likes are loading. It then logs in as
 * another user while the server fails one like search, and expects only that user's likes to load.
 */
package net.brilano.funvideo.login.auth;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.FavoriteVideoManager;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.relationship.FollowManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J18: logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void logoutLeavesAnAnonymousSessionAndEmptyLikesAndFollows() throws Exception {
        AppHost.settle();
        // The seeded post has an owner on the server, which gives the test someone to follow.
        String post = server.seed("photo", "", "liked");
        String owner = server.state().findPost(post).ownerUri;
        new LoginSession().sendGoogleToken("tester");
        AppHost.settle();
        String me = SessionManager.getInstance().getProfile().getUri();
        Video2 video = new Video2();
        video.setUri(post);
        VideoManager.getFavoriteVideoManager().favor(video);
        UserProfile2 user = new UserProfile2();
        user.setUri(owner);
        // Loading the followings and settling before the follow keeps the two requests in order.
        FollowManager.getInstance().loadFollowings();
        AppHost.settle();
        FollowManager.getInstance().follow(user);
        AppHost.settle();
        assertEquals(FollowManager.FOLLOWING, FollowManager.getInstance().getFollowState(owner));

        // Both logouts run: the helper's sign-out and the session's own logout; settling then lets
        // the anonymous session be set up with the server.
        FacebookLoginHelper.logOut();
        LoginSession.logout();
        AppHost.settle();
        assertFalse(LoginSession.isLoggedIn());
        String anonymous = SessionManager.getInstance().getProfile().getUri();
        assertNotEquals(me, anonymous);
        // A login that begins with device: marks the anonymous kind of user the server creates for
        // a device.
        assertTrue(server.state().findUser(anonymous).login.startsWith("device:"));
        assertFalse(VideoManager.getFavoriteVideoManager().isFavored(post));
        assertFalse(FollowManager.getInstance().getFollowState(owner) == FollowManager.FOLLOWING);
    }

    /**
     * A logout while the likes load page by page, then another login: its own likes load, though
     * the server fails the first try.
     */
    @Test
    public void loginAfterALogoutMidLikesLoadsItsOwnLikes() throws Exception {
        AppHost.settle();
        String own = server.seed("photo", "", "own like");
        new LoginSession().sendGoogleToken("second");
        AppHost.settle();
        // The own like is added to second's server record directly, before first logs in, so only
        // second's own reload can make it favored.
        server.state().findUser(SessionManager.getInstance().getProfile().getUri()).likes.add(own);
        new LoginSession().sendGoogleToken("first");
        AppHost.settle();
        StubServer.User first = server.state().findUser(SessionManager.getInstance().getProfile().getUri());
        // Six likes for first give its likes load more to fetch, so the logout from the handler
        // can come before that load is done.
        for (int i = 0; i < 6; i++) {
            first.likes.add(server.seed("photo", "", "like " + i));
        }
        // A one-element array lets the lambda set the flag; the flag also keeps the handler from
        // logging out more than once as later events arrive.
        final boolean[] loggedOut = {false};
        FavoriteVideoManager likes = VideoManager.getFavoriteVideoManager();
        likes.favoriteVideoUpdateEvent.register((sender, event) -> {
            if (!loggedOut[0] && LoginSession.isLoggedIn()) {
                loggedOut[0] = true;
                LoginSession.logout();
            }
        });
        // Logging in as first again starts its likes load; the first update event the handler sees
        // while logged in triggers the logout mid-load.
        new LoginSession().sendGoogleToken("first");
        AppHost.settle();
        assertTrue(loggedOut[0]);
        // The stub server fails the next like search, so second's likes load has to try again to
        // succeed.
        server.state().busyLikeSearches = 1;
        new LoginSession().sendGoogleToken("second");
        AppHost.settle();
        assertTrue(likes.isFavored(own));
        // One of first's likes serves as the sample: it must not be favored under second's
        // session.
        assertFalse(likes.isFavored(first.likes.iterator().next()));
    }
}
