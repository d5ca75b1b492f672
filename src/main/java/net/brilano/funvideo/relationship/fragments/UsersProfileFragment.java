/*
 * Account tab showing the signed-in user's avatar and name, a login or profile row, a liked-videos
 * row shown only when logged in, invite, notification and settings entries, and an unread-message
 * badge. newInstance stores a UserProfile2 in the arguments, and onActivityCreated reads it back,
 * finds the views, binds the profile when there is one and refreshes the badge. Bus events keep
 * the name and badge current and handle the press-again-to-exit check; the bus registration made
 * in onCreate is removed in onDestroy. The static loadAvatar prefers the login provider's picture
 * for the current user and is also used by bindProfile here.
 */
package net.brilano.funvideo.relationship.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.Profile;
import com.india.joyshare.R;
import com.zenjoy.events.Bus;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.data.events.MessagesChangedEvent;
import net.brilano.funvideo.data.events.NoticeEvent;
import net.brilano.funvideo.login.auth.FacebookLoginHelper;
import net.brilano.funvideo.login.auth.GoogleLoginHelper;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.LikeActivity;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.main.b.BackToHotEvent;
import net.brilano.funvideo.relationship.NotificationActivity;
import net.brilano.funvideo.relationship.ProfileActivity;
import net.brilano.funvideo.setting.view.SettingActivity;
import net.brilano.funvideo.share.WhatsAppShare;
import net.brilano.funvideo.tracking.profile.UserProfileEvents;
import net.brilano.funvideo.tracking.tab.TabEvents;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public class UsersProfileFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout settingButton;
    private RelativeLayout likedLayout;
    private RelativeLayout toLoginLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout notificationLayout;
    private ImageView avatarView;
    private TextView nameText;
    private TextView checkUserText;
    /**
     * Container for the unread badge; shown or hidden by refreshUnreadBadge.
     */
    private RelativeLayout messagePointLayout;
    private TextView unreadText;

    private long lastBackPressTime = 0;

    /**
     * May be null; bindProfile and the NoticeEvent handler then skip it.
     */
    private UserProfile2 profile;

    /**
     * The profile goes into the arguments under "userProfile2", the key onActivityCreated reads,
     * so it can be restored along with the fragment.
     */
    public static UsersProfileFragment newInstance(UserProfile2 profile) {
        UsersProfileFragment userFragment = new UsersProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userProfile2", profile);
        userFragment.setArguments(bundle);
        return userFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
        // life of the fragment.
        Bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.userprofiles_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateView has returned the layout, so getView is available to
        // findViews; the arguments are expected to come from newInstance.
        profile = (UserProfile2) getArguments().getSerializable("userProfile2");
        setupContent();
    }

    private void setupContent() {
        findViews();
        if (profile != null) {
            bindProfile();
        }
        refreshUnreadBadge();
    }

    /**
     * Login state is read only here: it decides whether the liked row shows and which check-user
     * text is used, and it is not re-read until the view is created again.
     */
    private void findViews() {
        settingButton = (getView().findViewById(R.id.setting));
        settingButton.setOnClickListener(this);
        likedLayout = (getView().findViewById(R.id.liked));
        toLoginLayout = (getView().findViewById(R.id.to_login));
        toLoginLayout.setOnClickListener(this);
        avatarView = (getView().findViewById(R.id.avatar));
        nameText = (getView().findViewById(R.id.name));
        inviteLayout = (getView().findViewById(R.id.invite_friends));
        inviteLayout.setOnClickListener(this);
        notificationLayout = (getView().findViewById(R.id.notification));
        notificationLayout.setOnClickListener(this);
        checkUserText = (getView().findViewById(R.id.check_user));

        if (LoginSession.isLoggedIn()) {
            likedLayout.setVisibility(View.VISIBLE);
            checkUserText.setText(getString(R.string.check_user_page_login));
        } else {
            likedLayout.setVisibility(View.GONE);
            checkUserText.setText(getString(R.string.check_user_page_un_login));
        }
        likedLayout.setOnClickListener(this);

        messagePointLayout = getView().findViewById(R.id.message_point);
        unreadText = getView().findViewById(R.id.unread_text);
    }

    /**
     * The avatar and name are each applied only when non-null, so missing fields keep what the
     * layout shows.
     */
    private void bindProfile() {
        if (profile.getAvatar() != null) {
            UsersProfileFragment.loadAvatar(profile.getUri(), profile.getAvatar(), avatarView, 240);
        }
        if (profile.getName() != null) {
            nameText.setText(profile.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friends:
                shareToWhatsApp();
                break;
            case R.id.to_login:
                // A logged-out tap calls MainActivity.openLogin, so this fragment must be hosted
                // by MainActivity. When logged in, it opens the own profile with its tabs, tagged
                // "login".
                if(!LoginSession.isLoggedIn()) {
                    ((MainActivity) getActivity()).openLogin();
                    break;
                }
                ProfileActivity.start(getActivity(),profile,"login");
                break;
            case R.id.liked:
                // Opens the liked videos for the stored profile; the row is visible only when
                // logged in.
                LikeActivity.start(getContext(), profile);
                break;
            case R.id.notification:
                // Opening notifications is also tracked as a message-tab click.
                NotificationActivity.start(getContext());
                TabEvents.trackProfileMsgTabClick();
                break;
            case R.id.setting:
                SettingActivity.start(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int req, int resultCode, Intent extra) {
        super.onActivityResult(req, resultCode, extra);

    }

    // For the signed-in user, the avatar of the current login provider is preferred.
    public static void loadAvatar(String userUri, String headPhoto, ImageView avatar, int size) {
        // Google login: the session avatar URL is used if non-empty. Facebook login: the current
        // profile's square picture of size by size pixels is used, for example 240 by 240. For any
        // other user, the given headPhoto is kept.
        if (SessionManager.getInstance().isCurrentUser(userUri)) {
            if (GoogleLoginHelper.isGoogleLogin()) {
                String uri = SessionManager.getInstance().getAvatarUrl();
                if (!TextUtils.isEmpty(uri)) {
                    headPhoto = uri;
                }
            } else if (FacebookLoginHelper.isLoggedIn()) {
                Profile profile = FacebookLoginHelper.getCurrentProfile();
                if (profile != null) {
                    headPhoto = profile.getProfilePictureUri(size, size).toString();
                }
            }
        }
        // An empty URL loads nothing, and the view keeps its current image; Glide is tied to the
        // application context, not to this fragment.
        if (!TextUtils.isEmpty(headPhoto)) {
            Glide.with(FunVideoApplication.getAppContext()).load(headPhoto).into(avatar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

    public void onEventMainThread(NoticeEvent event) {
        nameText.setText(event.text);
        // The stored profile name is kept in step with the text shown (a logged-out tab has none).
        if (profile != null) {
            profile.setUserName(event.text);
        }
    }

    // A second press within 3 seconds closes the activity.
    public void onEventMainThread(BackToHotEvent event) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 3000) {
            ToastUtils.showToast(R.string.press_again_to_exit);
            lastBackPressTime = currentTime;
        } else {
            getActivity().finish();
        }
    }

    /**
     * The badge count is re-read each time the message center reports a change.
     */
    public void onEventMainThread(MessagesChangedEvent cancelEvent) {
        refreshUnreadBadge();
    }

    /**
     * The badge shows only for a count above zero. It is refreshed again on each MessagesChangedEvent.
     */
    public void refreshUnreadBadge() {
        // For example, 3 unread messages show "3" in the badge, and 0 hides it.
        int unreadCount = VideoManager.getInstance().getMessageCenter().getUnreadCount();
        if (unreadCount > 0) {
            unreadText.setText(String.valueOf(unreadCount));
            messagePointLayout.setVisibility(View.VISIBLE);
        } else {
            messagePointLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike inviteFriends in UserProfileFragment, there is no login check: a missing WhatsApp app
     * shows a toast, and otherwise the invite opens and the click is tracked.
     */
    protected void shareToWhatsApp() {
        WhatsAppShare share = new WhatsAppShare();
        if (!share.isAppInstalled(getActivity())) {
            ToastUtils.showToast(R.string.main_feed_share_whatsapp_not_exit);
        } else {
            share.inviteFriends(getActivity());
            UserProfileEvents.trackInviteFriendClicked();
        }
    }
}
