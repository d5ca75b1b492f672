/*
 * Binds UserProfileFragment to the fragment_profile layout through the AndroidAnnotations HasViews
 * and OnViewChangedNotifier types. onCreate copies the fragment arguments into the parent's fields
 * and registers this fragment as a view listener on its own notifier. onCreateView inflates the
 * layout, and onViewCreated fires the notifier, so onViewChanged looks up every view, wires the
 * click actions and finally calls setupViews. The order matters: userProfile must be injected and
 * every view assigned before setupViews dereferences them. contentView is cleared in
 * onDestroyView, so lookups return null once the view is gone.
 */
package net.brilano.funvideo.relationship.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.india.joyshare.R;

import de.hdodenhof.circleimageview.CircleImageView;

import net.brilano.funvideo.api.beans.v2.TypedData2;
import net.brilano.funvideo.relationship.TitleIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileFragment_ extends UserProfileFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view that internalFindViewById searches; null before onCreateView and after
     * onDestroyView.
     */
    private View contentView;

    /**
     * Per-instance notifier that holds the listener registered during onCreate and fires it in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in during onCreate, so the listener registered in
        // initInjections lands in onViewChangedNotifier. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // The arguments are injected here, before super.onCreate, so the parent's fields are set
        // as early as possible.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view; otherwise the result is cast unchecked to the
        // caller's type, so a wrong type fails where the value is assigned.
        if (contentView == null) {
            return null;
        }
        return ((T) contentView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, fragment_profile is inflated without attaching it; the
        // fragment manager adds it to the container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so no lookup reaches a view being torn down.
        contentView = null;
        super.onDestroyView();
    }

    private void initInjections(Bundle bundle) {
        // Registers on the notifier that onCreate installed, which is this instance's own, then
        // copies the arguments.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated and after contentView is set, so every lookup in
        // onViewChanged can find its view.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Runs each time the view is created: it assigns every view field, then attaches click
     * listeners only to views that exist.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = ((TextView) hasViews.internalFindViewById(R.id.title));
        loadingLayout = hasViews.internalFindViewById(R.id.loading_layout);
        followingCountText = ((TextView) hasViews.internalFindViewById(R.id.following_number));
        avatarView = ((CircleImageView) hasViews.internalFindViewById(R.id.avatar));
        networkErrorLayout = hasViews.internalFindViewById(R.id.network_error_layout);
        followButton = ((ImageView) hasViews.internalFindViewById(R.id.follow));
        moreButton = hasViews.internalFindViewById(R.id.more);
        followChatLayout = hasViews.internalFindViewById(R.id.follow_chat_layout);
        inviteFriendsLayout = hasViews.internalFindViewById(R.id.invite_friends_layout);
        followerCountText = ((TextView) hasViews.internalFindViewById(R.id.follower_number));
        chatButton = ((ImageView) hasViews.internalFindViewById(R.id.chat));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.action_bar_left));
        pagerIndicator = ((TitleIndicator) hasViews.internalFindViewById(R.id.pager_indicator));
        {
            View view = hasViews.internalFindViewById(R.id.more);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileFragment_.this.showProfileMenu();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.action_bar_left);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileFragment_.this.finishActivity();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.invite_friends);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileFragment_.this.inviteFriends();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.follow);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileFragment_.this.toggleFollow();
                    }
                });
            }
        }
        {
            // The reload button reruns loadProfile, which hides the error layout and shows loading
            // again.
            View view = hasViews.internalFindViewById(R.id.reload_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileFragment_.this.loadProfile();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.chat);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileFragment_.this.openChat();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.following);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileFragment_.this.openFollowing();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.follower);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileFragment_.this.openFollowers();
                    }
                });
            }
        }
        // Called last, since setupViews reads backButton, moreButton, titleText and the other
        // fields assigned above.
        setupViews();
    }

    /**
     * Each field is set only when its key is present; a missing key or missing arguments leave the
     * default (null or false). userProfile must be supplied, because setupViews reads its URI.
     */
    private void injectFragmentArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("userProfile")) {
                userProfile = (TypedData2) args.getSerializable("userProfile");
            }
            if (args.containsKey("headPhoto")) {
                headPhotoUrl = args.getString("headPhoto");
            }
            if (args.containsKey("likeVideosUri")) {
                likeVideosUri = args.getString("likeVideosUri");
            }
            if (args.containsKey("userName")) {
                userName = args.getString("userName");
            }
            if (args.containsKey("videosUri")) {
                videosUri = args.getString("videosUri");
            }
            if (args.containsKey("fromNavigation")) {
                fromNavigation = args.getBoolean("fromNavigation");
            }
            if (args.containsKey("from")) {
                from = args.getString("from");
            }
        }
    }
}
