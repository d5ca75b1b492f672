/*
 * The concrete activity the app launches. It injects the launch extras into the parent's fields,
 * binds views and click handlers once a layout is set, and provides the IntentBuilder that the
 * static starters use. In onCreate its own notifier becomes current, this registers as a listener
 * and the extras are read. Then super.onCreate runs, the previous notifier is restored, and
 * setContentView inflates the layout. The notification from setContentView calls onViewChanged,
 * which binds the views and finally calls initViews, so initViews sees both the extras and the
 * views.
 */
package net.brilano.funvideo.relationship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.india.joyshare.R;

import de.hdodenhof.circleimageview.CircleImageView;

import net.brilano.funvideo.api.beans.v2.TypedData2;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileActivity_
    extends UserProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, which calls back the listeners registered while it was
     * the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in initInjection goes to whichever notifier is current at that point,
        // which is this instance's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView notifies through the instance field directly, so restoring the previous
        // notifier first does not affect it.
        setContentView(R.layout.profile);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Each setContentView overload notifies after the layout changes, so setting any layout binds
     * the views again and runs initViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * The cast is unchecked; a wrong view type fails with ClassCastException at the caller's
     * assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    public static UserProfileActivity_.IntentBuilder createBuilder(Context context) {
        return new UserProfileActivity_.IntentBuilder(context);
    }

    /**
     * Handles the back key itself only on platforms before ECLAIR; on later ones this just passes
     * the key on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A view missing from the layout leaves its field null and gets no listener. The parent uses
     * followingNumber, followerNumber, nameView, avatar, followButton, nameEditButton and
     * networkErrorLayout directly, so the layout must contain them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        followingNumber = ((TextView) hasViews.internalFindViewById(R.id.following_number));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.name));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.back));
        avatar = ((CircleImageView) hasViews.internalFindViewById(R.id.avatar));
        networkErrorLayout = hasViews.internalFindViewById(R.id.network_error_layout);
        followButton = ((ImageView) hasViews.internalFindViewById(R.id.follow));
        nameEditButton = ((ImageView) hasViews.internalFindViewById(R.id.name_edit));
        followerNumber = ((TextView) hasViews.internalFindViewById(R.id.follower_number));
        View view_follower_area = hasViews.internalFindViewById(R.id.follower_area);
        if (view_follower_area!= null) {
            view_follower_area.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.onFollowersClicked();
                }

            });
        }
        View view_reload = hasViews.internalFindViewById(R.id.reload_button);
        if (view_reload!= null) {
            view_reload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.onReloadClicked();
                }

            });
        }
        if (nameEditButton!= null) {
            nameEditButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.onEditNameClicked();
                }

            });
        }
        View view_following_area = hasViews.internalFindViewById(R.id.following_area);
        if (view_following_area!= null) {
            view_following_area.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.onFollowingsClicked();
                }

            });
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.onBackClicked();
                }

            });
        }
        if (followButton!= null) {
            followButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.toggleFollow();
                }

            });
        }
        // initViews is called last, once every view field is bound.
        initViews();
    }

    /**
     * Only keys that are present overwrite a field, so an absent extra keeps the field's earlier
     * value. userProfile is read back as a Serializable, so it must have been put in through
     * setUserProfile.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("from")) {
                this.from = extras_.getString("from");
            }
            if (extras_.containsKey("userProfile")) {
                this.userProfile = ((TypedData2) extras_.getSerializable("userProfile"));
            }
            if (extras_.containsKey("userName")) {
                this.userName = extras_.getString("userName");
            }
            if (extras_.containsKey("videosUri")) {
                this.videosUri = extras_.getString("videosUri");
            }
            if (extras_.containsKey("likeVideosUri")) {
                this.likeVideosUri = extras_.getString("likeVideosUri");
            }
            if (extras_.containsKey("collectionUri")) {
                this.collectionUri = extras_.getString("collectionUri");
            }
            if (extras_.containsKey("headPhoto")) {
                this.headPhoto = extras_.getString("headPhoto");
            }
        }
    }

    /**
     * Reads the extras again when the intent is replaced; the shown views are not refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Each setter stores one extra under the same key that injectExtras reads back.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<UserProfileActivity_.IntentBuilder>
    {


        public IntentBuilder(Context context) {
            super(context, UserProfileActivity_.class);
        }

        /**
         * Only an Activity context can receive a result; any other context starts the page with a
         * plain startActivity, so the request code and lastOptions are not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public UserProfileActivity_.IntentBuilder setFrom(String from) {
            return super.extra("from", from);
        }

        public UserProfileActivity_.IntentBuilder setUserProfile(TypedData2 userProfile) {
            return super.extra("userProfile", userProfile);
        }

        public UserProfileActivity_.IntentBuilder setUserName(String userName) {
            return super.extra("userName", userName);
        }

        public UserProfileActivity_.IntentBuilder setVideosUri(String videosUri) {
            return super.extra("videosUri", videosUri);
        }

        public UserProfileActivity_.IntentBuilder setLikeVideosUri(String likeVideosUri) {
            return super.extra("likeVideosUri", likeVideosUri);
        }

        public UserProfileActivity_.IntentBuilder setCollectionUri(String collectionUri) {
            return super.extra("collectionUri", collectionUri);
        }

        public UserProfileActivity_.IntentBuilder setHeadPhoto(String headPhoto) {
            return super.extra("headPhoto", headPhoto);
        }

    }

}
