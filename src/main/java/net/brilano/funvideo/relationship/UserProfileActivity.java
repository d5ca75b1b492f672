/*
 * Shows one user's profile page: avatar, name, follower and following counts, a follow button and,
 * when the profile has videos, a posts list. The subclass UserProfileActivity_ reads the launch
 * extras into the protected fields, binds the views and then calls initViews. initViews registers
 * on the bus, fills in what the extras supply and requests the full profile. onComplete stores the
 * fetched UserProfile2, updates the counts, name and avatar, and adds the posts fragment; until it
 * arrives, toggleFollow and the follower and following taps do nothing. The follow button follows
 * FollowManager's cached state and is redrawn on each successful FeedRequestEvent.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.Profile;
import com.india.joyshare.R;
import com.zenjoy.events.Bus;

import de.hdodenhof.circleimageview.CircleImageView;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.Follow2;
import net.brilano.funvideo.api.beans.v2.FollowerItem;
import net.brilano.funvideo.api.beans.v2.FollowingItem;
import net.brilano.funvideo.api.beans.v2.TypedData2;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.UserSession2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.events.FeedRequestEvent;
import net.brilano.funvideo.data.events.NoticeEvent;
import net.brilano.funvideo.base.BaseAppCompatActivity;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.login.activities.LoginActivity;
import net.brilano.funvideo.login.activities.PerfectUserNameActivity;
import net.brilano.funvideo.login.auth.FacebookLoginHelper;
import net.brilano.funvideo.login.auth.GoogleLoginHelper;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.fragments.UserVideosFragment;
import net.brilano.funvideo.tracking.profile.UserProfileEvents;

public class UserProfileActivity extends BaseAppCompatActivity implements ApiRequest.Callback {

    /**
     * This is the link to the profile being shown. Its URI drives the profile request, the follow
     * state and the own-profile check, and every static starter here sets it.
     */
    protected TypedData2 userProfile;
    /**
     * These are filled from the launch extras; userName and headPhoto are overwritten by the
     * fetched profile and by name edits.
     */
    protected String userName, headPhoto, videosUri, likeVideosUri, collectionUri, from;

    protected TextView followingNumber;

    protected TextView followerNumber;

    protected CircleImageView avatar;

    protected TextView nameView;

    protected ImageView followButton;

    protected ImageView nameEditButton;

    protected ImageView backButton;

    protected View networkErrorLayout;

    /**
     * Stays null until onComplete gets a successful response, and that null blocks toggleFollow
     * and the follower and following taps.
     */
    private UserProfile2 profile;

    /**
     * Holds the latest profile request, which onDestroy cancels; each loadProfile call replaces
     * it.
     */
    private DelayedRequest profileRequest;

    /**
     * Runs after the views are bound, so the view fields are set here; userProfile must already be
     * non-null from the extras.
     */
    protected void initViews() {
        Bus.register(this);
        applyStatusBarStyle();
        if(!isOwnProfile()){
            nameEditButton.setVisibility(View.GONE);
        }else{
            nameEditButton.setVisibility(View.VISIBLE);
        }
        // The value 240 is used only as the requested Facebook picture size inside loadAvatar.
        loadAvatar(userProfile.getUri(), headPhoto, avatar, 240);
        if (userName != null) {
            nameView.setText(userName);
        }
        // While FollowManager has not loaded its list, the button stays hidden and FollowManager
        // starts the load.
        updateFollowButton();
        loadProfile();
    }

    /**
     * Opens the page knowing only the name and avatar; the counts and the rest come from the
     * profile request.
     */
    public static void startFromFollower(Context context, FollowerItem follower) {
        Follow2 userProfile = follower.getFollower();
        UserProfileActivity_.createBuilder(context)
                .setUserProfile(userProfile)
                .setUserName(userProfile.getName())
                .setHeadPhoto(userProfile.getAvatar())
                .start();
    }

    public static void startFromFollowing(Context context, FollowingItem following) {
        Follow2 userProfile = following.getFollowing();
        UserProfileActivity_.createBuilder(context)
                .setUserProfile(userProfile)
                .setUserName(userProfile.getName())
                .setHeadPhoto(userProfile.getAvatar())
                .start();
    }

    /**
     * Missing sub-links are passed as empty strings, not null.
     */
    public static void startFromProfile(Context context, UserProfile2 data, String from) {
        TypedData2 videos = data.getVideos();
        TypedData2 like = data.getFavoriteVideos();
        TypedData2 collections = data.getFollowedCollections();
        UserProfileActivity_.createBuilder(context)
                .setUserProfile(data)
                .setFrom(from)
                .setUserName(data.getName())
                .setLikeVideosUri(like == null ? "" : like.getUri())
                .setHeadPhoto(data.getAvatar())
                .setCollectionUri(collections == null ? "" : collections.getUri())
                .setVideosUri(videos == null ? "" : videos.getUri())
                .start();
    }

    /**
     * Builds an intent for the logged-in user's own page without starting it. It returns null when
     * there is no session, so callers must check the result.
     */
    public static Intent createIntent(Context context) {
        UserSession2 session = SessionManager.getInstance().getSession();
        if (session == null) {
            return null;
        }
        return UserProfileActivity_.createBuilder(context)
                .setUserProfile(session.getProfile())
                .setUserName(session.getProfile().getName())
                .get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // from is null when the launcher did not set it, as in startFromFollower,
        // startFromFollowing and createIntent.
        UserProfileEvents.trackUserDetailPageView(from);
    }

    /**
     * The isFinishing check skips all UI work once the activity is closing.
     */
    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        if (!isFinishing()) {
            if (response.isSuccessful()) {
                profile = (UserProfile2) response.getBody();
                followingNumber.setText(Integer.toString(profile.getFollowings().getTotalCount()));
                followerNumber.setText(Integer.toString(profile.getFollowers().getTotalCount()));

                headPhoto = profile.getAvatar();
                userName = profile.getName();
                nameView.setText(userName);
                // Loads the avatar again with the fetched photo; for the user's own page,
                // loadAvatar still prefers the photo from the login provider.
                loadAvatar(userProfile.getUri(), headPhoto, avatar, 240);
                // A profile without a video list gets no posts list, as UserProfileFragment.setupTabs
                // builds no tabs for one.
                if (profile.getVideos() != null) {
                    Bundle extras = new Bundle();
                    extras.putString("USER_VIDEO_URL", profile.getVideos().getUri());
                    extras.putString("USER_PROFILE_TAG", profile.getUri());
                    UserVideosFragment fragment = new UserVideosFragment();
                    fragment.setArguments(extras);
                    // The tag is the localized "posts" string, and addFragment adds only one
                    // fragment per tag, so reloading does not stack posts lists.
                    addFragment(R.id.post_container, fragment, getString(R.string.posts));
                }
                networkErrorLayout.setVisibility(View.GONE);
            } else {
                // The error layout holds the reload button, which calls loadProfile again.
                networkErrorLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.setBackgroundColor(getResources().getColor(R.color.personal_net_work));
            }
        }
    }

    protected void loadProfile() {
        profileRequest = ApiRequests.getUserProfile(userProfile.getUri(), this);
        profileRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (profileRequest != null) {
            profileRequest.cancel();
        }
        Bus.unregister(this);
    }

    /**
     * When a fragment with this tag already exists, the fragment passed in is dropped and the
     * existing one stays.
     */
    private void addFragment(int containerViewId, Fragment fragment, String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(fragmentTag);
        // only create new fragment when there isn't one in FragmentManager
        if (fragmentByTag == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(containerViewId, fragment, fragmentTag);
            // Commit changes; the profile can arrive after the state was saved (the user left).
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Picks the avatar URL. For the logged-in user a Google login uses SessionManager's avatar URL
     * when it is non-empty, otherwise a Facebook login uses its profile picture at dimension by
     * dimension; anyone else gets the URL passed in. An empty final URL leaves the view unchanged.
     */
    public static void loadAvatar(String profileUri, String profilePhotoUrl, ImageView avatarView, int dimension) {
        // For the current user, prefer the photo of the logged-in account
        if (SessionManager.getInstance().isCurrentUser(profileUri)) {
            // Google is checked first; Facebook is tried only when the login is not a Google one.
            if (GoogleLoginHelper.isGoogleLogin()) {
                String me = SessionManager.getInstance().getAvatarUrl();
                if (!TextUtils.isEmpty(me)) {
                    profilePhotoUrl = me;
                }
            } else if (FacebookLoginHelper.isLoggedIn()) {
                Profile profile = FacebookLoginHelper.getCurrentProfile();
                if (profile != null) {
                    profilePhotoUrl = profile.getProfilePictureUri(dimension, dimension)
                            .toString();
                }
            }
        }
        if (!TextUtils.isEmpty(profilePhotoUrl)) {
            // Loading with the application context ties the load to the application lifecycle
            // rather than to the activity.
            Glide.with(FunVideoApplication.getAppContext())
                    .load(profilePhotoUrl)
                    .into(avatarView);
        }
    }

    /**
     * Reads the follow state before the change, and FollowManager updates its cache at once, so
     * updateFollowButton at the end already shows the new state. The follower count is worked out
     * from the text on screen: if it shows 12, unfollow makes it 11 and follow makes it 13.
     */
    protected void toggleFollow() {
        if (!LoginSession.isLoggedIn()) {
            LoginActivity.start(this);
            return;
        }
        if (profile == null) {
            return;
        }
        // profile being non-null means onComplete has already written a number here, so the text
        // parses.
        int shown = Integer.parseInt(followerNumber.getText().toString());
        // FOLLOW_DISABLED, meaning the list is not loaded, also takes the follow branch;
        // FollowManager then sends the request, but its cache stays unloaded.
        if (FollowManager.getInstance().getFollowState(userProfile.getUri()) == FollowManager.FOLLOWING) {
            FollowManager.getInstance().unfollow(profile);
            followerNumber.setText(Integer.toString(shown - 1));
        } else {
            FollowManager.getInstance().follow(profile);
            // Shows the count shown so far plus one. The count is not fetched again from the server
            // here.
            followerNumber.setText(Integer.toString(shown + 1));
        }
        updateFollowButton();
    }

    /**
     * Sets the button for each case: hidden on the user's own page, shown as follow when logged
     * out so a tap leads to login, hidden while the list loads, and otherwise the following or
     * follow image.
     */
    private void updateFollowButton() {

        if (isOwnProfile()) {
            followButton.setVisibility(View.GONE);
            return;
        }

        if (!LoginSession.isLoggedIn()) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setImageResource(R.drawable.btn_follow);
            return;
        }

        int followState = FollowManager.getInstance().getFollowState(userProfile.getUri());
        if (followState == FollowManager.FOLLOW_DISABLED) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        // The image is set even while the button is hidden, so it is already right when it becomes
        // visible.
        if (followState == FollowManager.FOLLOWING) {
            followButton.setImageResource(R.drawable.btn_following);
        } else {
            followButton.setImageResource(R.drawable.btn_follow);
        }

    }

    private boolean isOwnProfile() {
        return SessionManager.getInstance().isCurrentUser(userProfile.getUri());
    }

    /**
     * Redraws the button on a successful FeedRequestEvent, the event type FollowManager posts once
     * its following list is loaded.
     */
    public void onEvent(FeedRequestEvent e) {
        if (e.request.isSuccess()) {
            updateFollowButton();
        }
    }

    /**
     * setStatusBarColor needs API 21, and the translucent flag is cleared so the color can show.
     */
    private void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black_color));
        }
    }

    protected void onEditNameClicked() {
        openEditName();
    }

    protected void onBackClicked() {
        finish();
    }


    protected void onFollowersClicked() {
        if (profile != null) {
            FollowActivity.startFollowers(this, profile);
        }
    }

    protected void onFollowingsClicked() {
        if (profile != null) {
            FollowActivity.startFollowing(this, profile);
        }
    }

    /**
     * The request code 400 is matched again in onActivityResult.
     */
    protected void openEditName() {
        PerfectUserNameActivity.startForResult(this, 400);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 400:
                switch (resultCode) {
                    // Result code 600 makes the page read the new name from the session profile,
                    // not from the result intent.
                    case 600:
                        userName = SessionManager.getInstance().getSession().getProfile().getName();
                        nameView.setText(userName);
                }
                break;

        }
    }

    /**
     * The text of the event becomes the shown name and also the stored userName.
     */
    public void onEventMainThread(NoticeEvent entity){
        nameView.setText(entity.text);
        userName = entity.text;
    }

    /**
     * Sends a fresh request, which replaces profileRequest, after a failed load.
     */
    protected void onReloadClicked() {
        loadProfile();
    }
}
