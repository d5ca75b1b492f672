/*
 * Shows one user's profile screen: the title, avatar, following and follower counts, follow and
 * chat controls, and a pager with a posts tab and a likes tab. setupViews registers with the event
 * bus and calls refreshContent. refreshContent binds what the fragment arguments supplied, builds
 * the tabs when both video URIs are known and sends a profile request. onComplete rebinds with the
 * returned UserProfile2 and builds the tabs from its URIs if the arguments had none. For the
 * signed-in user's own profile, onComplete also pushes the data into SessionManager.
 * UserProfileFragment_ fills the view fields and arguments before calling setupViews, and
 * onDestroy cancels the request and sets destroyed so a late setupTabs does nothing.
 */
package net.brilano.funvideo.relationship.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.india.joyshare.R;
import com.zenjoy.events.Bus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.brilano.funvideo.api.beans.v2.TypedData2;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.events.FeedRequestEvent;
import net.brilano.funvideo.data.events.NoticeEvent;
import net.brilano.funvideo.data.events.VideoUploadStartedEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.login.activities.LoginActivity;
import net.brilano.funvideo.login.activities.PerfectUserNameActivity;
import net.brilano.funvideo.login.auth.FacebookLoginHelper;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.b.BackToHotEvent;
import net.brilano.funvideo.main.fragments.LikeVideosFragment;
import net.brilano.funvideo.main.fragments.UserVideosFragment;
import net.brilano.funvideo.main.ui.LikeMeDialog;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.relationship.FollowActivity;
import net.brilano.funvideo.relationship.FollowManager;
import net.brilano.funvideo.relationship.ProfileMenuDialog;
import net.brilano.funvideo.relationship.TitleIndicator;
import net.brilano.funvideo.share.WhatsAppShare;
import net.brilano.funvideo.tracking.profile.UserProfileEvents;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public class UserProfileFragment extends Fragment implements ViewPager.OnPageChangeListener , ApiRequest.Callback {

    /**
     * Request code for PerfectUserNameActivity, matched again in onActivityResult.
     */
    private static final int MODIFY_USER_NAME = 400;

    protected ImageView backButton;

    protected TextView titleText;

    protected View moreButton;

    protected View loadingLayout;

    protected View networkErrorLayout;

    protected View followChatLayout;

    protected View inviteFriendsLayout;

    protected ImageView followButton;

    protected ImageView chatButton;

    protected TextView followingCountText;

    protected TextView followerCountText;

    protected CircleImageView avatarView;

    protected ViewPager viewPager;

    protected TitleIndicator pagerIndicator;

    /**
     * When true, the back button is hidden and the more-menu button shown; the flag is also passed
     * to ProfileMenuDialog.
     */
    protected boolean fromNavigation;

    /**
     * The user's URI drives the profile request, the own-profile check, the follow state and the
     * avatar, so this must be set before setupViews.
     */
    protected TypedData2 userProfile;

    protected String userName;

    /**
     * Avatar URL from the arguments, replaced by the server avatar each time bindProfile runs with
     * loaded data.
     */
    protected String headPhotoUrl;

    /**
     * Both URIs must be non-empty for setupTabs to build the pager; an empty videosUri tells
     * onComplete to take both from the response.
     */
    protected String videosUri;

    protected String likeVideosUri;

    protected String from;

    protected FragmentPagerAdapter pagerAdapter = null;
    /**
     * Selected tab index: 0 is posts and 1 is likes.
     */
    protected int currentPosition = 0;

    /**
     * Stays -1 until setupTabs runs, then follows currentPosition whenever scrolling settles.
     */
    protected int lastPosition = -1;

    /**
     * Starts at 0, so the first BackToHotEvent is always more than 3000 ms later and shows the
     * toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Set in onDestroy and checked by setupTabs, so tabs are not built on a destroyed fragment.
     */
    private boolean destroyed;

    /**
     * Null until a successful response, so openFollowing, openFollowers and toggleFollow do
     * nothing before then.
     */
    private UserProfile2 profileData;

    /**
     * Kept so that onDestroy can cancel a request still in flight.
     */
    private DelayedRequest profileRequest;

    /**
     * Held in a field so that the click listener created with the dialog can dismiss it.
     */
    private ProfileMenuDialog menuDialog;

    /**
     * First setup step, reached once the views exist; the bus registration here is undone in
     * onDestroy.
     */
    protected void setupViews() {
        Bus.register(this);
        if (fromNavigation) {
            backButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        }
        refreshContent();
    }

    /**
     * Runs in this order: the title from the argument name, the argument data bound, tabs built if
     * possible, and only then the network load.
     */
    private void refreshContent()  {
        if (!TextUtils.isEmpty(userName)) {
            titleText.setText(userName);
        }
        bindProfile();
        setupTabs(videosUri, likeVideosUri);
        loadProfile();
    }

    private void bindProfile() {
        // The avatar is loaded at size 240 from the current headPhotoUrl, before any loaded data
        // replaces that URL below.
        SessionManager.loadAvatarSized(userProfile.getUri(), headPhotoUrl, avatarView, 240);
        // The counts and the stored name and avatar change only once a profile has been loaded.
        if (profileData != null) {
            followingCountText.setText(Integer.toString(profileData.getFollowings().getTotalCount()));
            followerCountText.setText(Integer.toString(profileData.getFollowers().getTotalCount()));
            headPhotoUrl = profileData.getAvatar();
            userName = profileData.getName();
        }
        // Viewing one's own profile clears the first-open preference flag.
        if (isOwnProfile()) {
            AppPreferences appPreferences = new AppPreferences(getActivity());
            if (appPreferences.getFirstOpenUserProfile().get()) {
                appPreferences.getFirstOpenUserProfile().put(false);
            }
        }
        // userName was just replaced by the loaded name, so the title shows the server's name; a
        // null name shows as empty text.
        titleText.setText(userName == null ? "" : userName);
    }

    /**
     * Called first with the argument URIs and again from onComplete with the response URIs; it
     * returns early if either URI is empty or the fragment is destroyed.
     */
    private void setupTabs(String videosUri, String likeVideosUri) {
        if (destroyed || TextUtils.isEmpty(videosUri) || TextUtils.isEmpty(likeVideosUri)) {
            return;
        }

        // Storing the URIs makes videosUri non-empty, so a later onComplete does not rebuild the
        // tabs.
        this.videosUri = videosUri;
        this.likeVideosUri = likeVideosUri;

        ArrayList<TitleIndicator.TabInfo> tabInfos = new ArrayList<TitleIndicator.TabInfo>();

        // Both tabs share one bundle holding both video URIs and the user URI under the tag key.
        Bundle bundle = new Bundle();
        bundle.putString("USER_VIDEO_URL", videosUri);
        bundle.putString("USER_LIKE_VIDEO", likeVideosUri);
        bundle.putString("USER_PROFILE_TAG", userProfile.getUri());

        tabInfos.add(new TitleIndicator.TabInfo(0,
                getString(R.string.posts), UserVideosFragment.class, bundle));
        tabInfos.add(new TitleIndicator.TabInfo(1,
                getString(R.string.likes), LikeVideosFragment.class, bundle));

        currentPosition = 0;
        pagerAdapter = new TabPagerAdapter(this.getActivity(), getChildFragmentManager(), tabInfos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // With the limit equal to the tab count (2), both tab fragments stay alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(tabInfos.size());

        pagerIndicator.init(currentPosition, tabInfos, viewPager);
        viewPager.setCurrentItem(currentPosition);

        lastPosition = currentPosition;
        pagerIndicator.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Also the reload button's action: it shows the loading layout, hides the error layout and
     * replaces profileRequest, with this fragment as the callback.
     */
    protected void loadProfile() {
        loadingLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
        profileRequest = ApiRequests.getUserProfile(userProfile.getUri(), this);
        profileRequest.execute();
    }

    protected void finishActivity() {
        getActivity().finish();
    }

    /**
     * Whichever item is clicked, the dialog is then dismissed, but only if it is showing and the
     * activity is not finishing.
     */
    protected void showProfileMenu() {
        menuDialog = new ProfileMenuDialog(getActivity(), fromNavigation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.logout:
                        logout();
                        break;
                    case R.id.modify_username:
                        changeUserName();
                        break;
                    case R.id.like_fideo:
                        showLikeMeDialog();
                        break;
                    default:
                        break;
                }
                if (menuDialog.isShowing()) {
                    if (!getActivity().isFinishing()) {
                        menuDialog.dismiss();
                    }
                }
            }
        });
        menuDialog.show();
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse result) {
        // A response that arrives after the fragment has left a live activity is dropped, and the
        // views are left untouched.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        if (result.isSuccessful()) {
            profileData = (UserProfile2) result.getBody();
            bindProfile();
            // The tabs are built from the response only when the arguments gave no videos URI.
            if(TextUtils.isEmpty(videosUri)) {
                setupTabs(profileData.getVideos().getUri(),profileData.getFavoriteVideos().getUri());
            }
            // Only one's own profile updates the session, so other users' data never replaces it.
            if (isOwnProfile()) {
                SessionManager.getInstance().updateProfile(profileData);
            }
        } else {
            // Failure shows the error layout, whose reload button calls loadProfile again.
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFollowState();
        updateInviteLayout();
    }

    /**
     * Only MODIFY_USER_NAME with result code 600 is handled; the new name is read from the session
     * profile, and every other request and result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MODIFY_USER_NAME:
                switch (resultCode) {
                    case 600:
                        userName = SessionManager.getInstance().getSession().getProfile().getName();
                        titleText.setText(userName);
                        break;
                }
                break;
        }
    }

    /**
     * The invite row is shown only on one's own profile.
     */
    private void updateInviteLayout(){
        if (isOwnProfile()) {
            inviteFriendsLayout.setVisibility(View.VISIBLE);
        } else {
            inviteFriendsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After a successful feed request, the follow button is re-read from FollowManager.
     */
    public void onEvent(FeedRequestEvent event) {
        if (event.request.isSuccess()) {
            updateFollowState();
        }
    }


    /**
     * Replaces both the title and the stored name, so a later bindProfile without loaded data
     * keeps the new name.
     */
    public void onEventMainThread(NoticeEvent event) {
        titleText.setText(event.text);
        userName = event.text;
    }

    private boolean isOwnProfile() {
        return SessionManager.getInstance().isCurrentUser(userProfile.getUri());
    }

    /**
     * A logged-out user is sent to login with request code 100, which onActivityResult does not
     * handle; otherwise the invite goes through WhatsApp if it is installed.
     */
    protected void inviteFriends() {
        if (!LoginSession.isLoggedIn()) {
            LoginActivity.startForResult(this, 100);
        } else {
            WhatsAppShare share = new WhatsAppShare();
            if (!share.isAppInstalled(getActivity())) {
                ToastUtils.showToast(R.string.main_feed_share_whatsapp_not_exit);
            } else {
                share.inviteFriends(getActivity());
                UserProfileEvents.trackInviteFriendClicked();
            }
        }
    }

    protected void showLikeMeDialog() {
        new LikeMeDialog(getActivity(), R.style.AppDialog).show();
    }


    /**
     * Signs out of Facebook and the app session, confirms with a toast, opens the login screen and
     * tracks the click.
     */
    protected void logout() {
        FacebookLoginHelper.logOut();
        LoginSession.logout();
        Toast.makeText(getActivity(), R.string.login_logout_successful, Toast.LENGTH_SHORT).show();
        LoginActivity.start(getActivity());
        UserProfileEvents.trackLogOutClicked();
    }

    protected void changeUserName() {
        PerfectUserNameActivity.startForResult(this, MODIFY_USER_NAME);
    }

    protected void openFollowing() {
        if (profileData != null)
            FollowActivity.startFollowing(getActivity(), profileData);
    }

    protected void openFollowers() {
        if (profileData != null)
            FollowActivity.startFollowers(getActivity(), profileData);
    }

    /**
     * The follower text updates before FollowManager is told: with a loaded total of 10, following
     * shows 11 and unfollowing shows 10. updateFollowState then swaps the button image.
     */
    protected void toggleFollow() {
        if (!LoginSession.isLoggedIn()) {
            LoginActivity.start(getActivity());
        } else if (profileData != null) {
            if (FollowManager.getInstance().getFollowState(userProfile.getUri()) == FollowManager.FOLLOWING) {
                followerCountText.setText(Integer.toString(profileData.getFollowers().getTotalCount()));
                FollowManager.getInstance().unfollow(profileData);
            } else {
                followerCountText.setText(Integer.toString(profileData.getFollowers().getTotalCount() + 1));
                FollowManager.getInstance().follow(profileData);
            }
            updateFollowState();
        }
    }

    /**
     * A logged-out tap opens the login screen.
     */
    protected void openChat() {
        if (!LoginSession.isLoggedIn()) {
            LoginActivity.start(getActivity());
        } else if (profileData == null) {
        }
    }

    /**
     * Own profile hides the follow and chat row. A logged-out viewer sees the row with the follow
     * image. When logged in, FOLLOW_DISABLED hides the row and FOLLOWING picks the following
     * image.
     */
    private void updateFollowState() {
        if (isOwnProfile()) {
            followChatLayout.setVisibility(View.GONE);
        } else {
            if (!LoginSession.isLoggedIn()) {
                followChatLayout.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.profile_follow_selector);
            } else {
                int followState = FollowManager.getInstance().getFollowState(userProfile.getUri());
                if (followState == FollowManager.FOLLOW_DISABLED) {
                    followChatLayout.setVisibility(View.GONE);
                } else {
                    followChatLayout.setVisibility(View.VISIBLE);
                }

                if (followState == FollowManager.FOLLOWING) {
                    followButton.setBackgroundResource(R.drawable.profile_following_selector);
                } else {
                    followButton.setBackgroundResource(R.drawable.profile_follow_selector);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled, destroyed is set for setupTabs, and the fragment
        // leaves the bus registered in setupViews.
        if(profileRequest != null) {
            profileRequest.cancel();
        }
        destroyed = true;
        Bus.unregister(this);
    }

    @Override
    public void onPageScrolled(int pos, float percent, int pxOffset) {
        // The indicator gets the absolute scroll offset in pixels: for a width of 1080, a margin
        // of 0, pos 1 and pxOffset 200, that is 1080 * 1 + 200 = 1280.
        pagerIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin()) * pos + (pxOffset));
    }

    @Override
    public void onPageSelected(int pos) {
        pagerIndicator.onSwitched(pos);
        currentPosition = pos;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // lastPosition records the tab where scrolling settled.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            lastPosition = currentPosition;
        }
    }

    /**
     * Only the indicator and currentPosition move to the posts tab (0).
     */
    public void onEventMainThread(VideoUploadStartedEvent event) {
        pagerIndicator.onSwitched(0);
        currentPosition = 0;
    }

    // A second press within 3 seconds closes the activity.
    public void onEventMainThread(BackToHotEvent event) {
        long currentTime = System.currentTimeMillis();
        // Example: presses at 10000 ms and 12000 ms close the activity, while presses at 10000 ms
        // and 14000 ms show the toast again and restart the window.
        if (currentTime - lastBackPressTime > 3000) {
            ToastUtils.showToast(R.string.press_again_to_exit);
            lastBackPressTime = currentTime;
        } else {
            getActivity().finish();
        }
    }

    /**
     * Serves the tab fragments described by the TabInfo list given by setupTabs.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        ArrayList<TitleIndicator.TabInfo> tabs = null;
        Context context = null;

        public TabPagerAdapter(Context context, FragmentManager fm, ArrayList<TitleIndicator.TabInfo> tabInfos) {
            super(fm);
            tabs = tabInfos;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // An index past the list, or a null TabInfo, gives a null fragment.
            if (tabs != null && position < tabs.size()) {
                TitleIndicator.TabInfo tabinfo = tabs.get(position);
                if (tabinfo != null) {
                    fragment = tabinfo.createFragment();
                }
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise the tab count.
            return (tabs != null && tabs.size() > 0) ? tabs.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TitleIndicator.TabInfo tab = tabs.get(position);
            // The superclass returns the fragment the FragmentManager already holds for this
            // position, or one from getItem; it is stored on the TabInfo so the tab keeps its live
            // page.
            tab.fragment = (Fragment) super.instantiateItem(container, position);
            return tab.fragment;
        }
    }
}
