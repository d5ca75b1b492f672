/*
 * Tests a user's profile, liked posts and follow lists against the stub server. openOwner seeds a
 * post and signs in "fan" and then "tester", so tester is the active session. It clears every
 * user's followings and likes, makes fan follow the owner, and opens the owner's profile. The
 * tests read and change the server users kept in the fields. start builds whatever activity the
 * app started last, and text and uris read what the screens show.
 */
package net.brilano.funvideo.relationship;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.FollowCount;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.HttpError;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.LikeActivity;
import net.brilano.funvideo.main.fragments.VideoHotBaseFragment;
import net.brilano.funvideo.relationship.fragments.FollowerFragment;
import net.brilano.funvideo.relationship.fragments.FollowingFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21-J23: a user's profile, liked posts and follow lists. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /**
     * Set by openOwner; JUnit makes a new instance per test, but the server state they point to
     * lasts through the class.
     */
    private String post;
    private StubServer.User owner;
    private StubServer.User fan;
    private StubServer.User me;

    @Test
    public void aProfileShowsItsCountsAndPostsAndFollows() throws Exception {
        UserProfileActivity_ profile = openOwner();
        // The one follower is fan, and the owner follows nobody after openOwner's reset.
        assertEquals("1", text(profile, R.id.follower_number));
        assertEquals("0", text(profile, R.id.following_number));
        assertEquals(owner.userName, text(profile, R.id.name));
        assertEquals(Collections.singletonList(post), uris(profile.getSupportFragmentManager().findFragmentByTag(profile.getString(R.string.posts))));

        // The follow tap is made as tester, so the server adds the owner to tester's followings
        // and the count rises from 1 to 2.
        profile.findViewById(R.id.follow).performClick();
        AppHost.settle();
        assertTrue(me.followings.contains(owner.uri));
        assertEquals("2", text(profile, R.id.follower_number));
    }

    @Test
    public void aUsersLikedPostsList() throws Exception {
        openOwner();
        // The like is added on the server after openOwner cleared all likes, so it is the owner's
        // only liked post.
        owner.likes.add(post);
        UserProfile2 user = new UserProfile2();
        user.setUri(owner.uri);
        // A profile carrying only the owner's URI is enough for LikeActivity; a throwaway activity
        // serves as the launcher.
        LikeActivity.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), user);
        LikeActivity likes = (LikeActivity) start();
        assertEquals(Collections.singletonList(post), uris(likes.getSupportFragmentManager().findFragmentByTag(likes.getString(R.string.likes))));
    }

    @Test
    public void followerAndFollowingPagesListTheirUsersAndARowFollows() throws Exception {
        UserProfileActivity_ profile = openOwner();
        // The owner now follows tester, whose name the following list should show.
        owner.followings.add(me.uri);
        profile.findViewById(R.id.follower_area).performClick();
        FollowActivity followers = (FollowActivity) start();
        ListView list = followers.findViewById(R.id.follow_list);
        // The adapter has one row beyond the users, so a count of 2 means one user: fan.
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertEquals(fan.userName, text(list.getChildAt(0), R.id.user_name));
        // Tester follows fan from fan's row in the follower list.
        list.getChildAt(0).findViewById(R.id.follow).performClick();
        AppHost.settle();
        assertTrue(me.followings.contains(fan.uri));

        profile.findViewById(R.id.following_area).performClick();
        FollowActivity followings = (FollowActivity) start();
        list = followings.findViewById(R.id.follow_list);
        assertEquals(me.userName, text(list.getChildAt(0), R.id.user_name));
    }

    @Test
    public void aProfileArrivingAfterTheUserLeftOrWithoutAVideoListStillShows() throws Exception {
        Intent intent = openOwner().getIntent();
        // The activity is driven through pause, saved state and stop before the settle, so the
        // profile response arrives after the screen was left. The counts and the posts fragment
        // must still be filled in.
        ActivityController<UserProfileActivity_> left = Robolectric.buildActivity(UserProfileActivity_.class, intent)
                .create().start().resume().pause().saveInstanceState(new Bundle()).stop();
        AppHost.settle();
        assertEquals("1", text(left.get(), R.id.follower_number));
        assertNotNull(left.get().getSupportFragmentManager().findFragmentByTag(left.get().getString(R.string.posts)));

        // The server knows no such user, so only this profile, without a video list, arrives.
        UserProfile2 bare = new UserProfile2();
        bare.setUri(owner.uri + "-gone");
        bare.setFollowers(new FollowCount());
        bare.setFollowings(new FollowCount());
        // The empty braces make an anonymous subclass so the response can be built here;
        // onComplete is then called directly with no request.
        ApiResponse response = new ApiResponse(null, new HttpError(200, "OK")) { };
        response.setBody(bare);
        Intent bareIntent = UserProfileActivity_.createBuilder(left.get()).setUserProfile(bare).get();
        UserProfileActivity_ profile = Robolectric.buildActivity(UserProfileActivity_.class, bareIntent).setup().get();
        profile.onComplete(null, response);
        assertEquals("0", text(profile, R.id.follower_number));
        AppHost.settle();
        // With no video list in the response, no posts fragment is added.
        assertNull(profile.getSupportFragmentManager().findFragmentByTag(profile.getString(R.string.posts)));
    }

    @Test
    public void followListsWithoutAProfileShowTheErrorThroughReloadAndLeaving() throws Exception {
        // Each fragment is added to a bare host with no profile. A reload tap must still show the
        // network error layout, and taking the host through pause, stop and destroy must not
        // throw.
        for (Fragment fragment : new Fragment[] {new FollowerFragment(), new FollowingFragment()}) {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            fragment.getView().findViewById(R.id.reload_button).performClick();
            assertEquals(android.view.View.VISIBLE, fragment.getView().findViewById(R.id.network_error_layout).getVisibility());
            host.pause().stop().destroy();
        }
    }

    /** A post by its owner, a fan following the owner, and "tester" logged in; opens the owner's profile. */
    private UserProfileActivity_ openOwner() throws Exception {
        AppHost.settle();
        post = server.seed("photo", "", "posted");
        owner = server.state().findUser(server.state().findPost(post).ownerUri);
        fan = signIn("fan");
        me = signIn("tester");
        // Server state lasts through the class, so follows and likes from earlier tests are
        // cleared before the counts are checked.
        for (StubServer.User user : server.state().users) {
            user.followings.clear();
            user.likes.clear();
        }
        fan.followings.add(owner.uri);
        // Reloads the app's follow data for tester after the server's lists were reset.
        FollowManager.getInstance().loadFollowings();
        AppHost.settle();
        UserProfile2 user = new UserProfile2();
        user.setUri(owner.uri);
        UserProfileActivity.startFromProfile(Robolectric.buildActivity(FragmentActivity.class).setup().get(), user, "test");
        return (UserProfileActivity_) start();
    }

    private static StubServer.User signIn(String who) throws Exception {
        // Signs in through the Google path with who; the server user's name is then set to who, so
        // tests can compare names.
        new LoginSession().sendGoogleToken(who);
        AppHost.settle();
        StubServer.User user = server.state().findUser(SessionManager.getInstance().getProfile().getUri());
        user.userName = who;
        return user;
    }

    static FragmentActivity start() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is resolved from the intent's component name and must extend FragmentActivity,
        // or the cast fails.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        AppHost.settle();
        return activity;
    }

    /**
     * Accepts an Activity or a View; anything else, or a view that is not a TextView, throws a
     * ClassCastException.
     */
    static String text(Object parent, int id) {
        android.view.View view = parent instanceof android.app.Activity
                ? ((android.app.Activity) parent).findViewById(id) : ((android.view.View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The URIs listed by a video list fragment. */
    static List<String> uris(Fragment fragment) {
        ListView list = (ListView) ((VideoHotBaseFragment) fragment).getListView();
        // Unwrapping the HeaderViewListAdapter leaves out header and footer rows, so only the
        // videos are read.
        android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> uris = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            uris.add(((Video2) adapter.getItem(i)).getUri());
        }
        return uris;
    }
}
