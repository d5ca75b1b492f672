/*
 * Shows the videos liked by a user who arrives as a serialized UserProfile2 extra under the key
 * "userProfile2". onCreate wires the back and reload buttons, then loadUserLikes fetches that
 * user's profile by its URI. When the fetch succeeds, onComplete passes the profile's
 * favorite-videos URI and profile URI to a LikeVideosFragment. When it fails, onComplete shows the
 * network-error layout, whose reload button runs the same request again. onDestroy cancels the
 * most recent request so that no late callback reaches a destroyed activity.
 */
package net.brilano.funvideo.main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;
import net.brilano.funvideo.main.fragments.LikeVideosFragment;

/**
 * Show Liked video
 */

public class LikeActivity extends BaseActivity implements View.OnClickListener, ApiRequest.Callback {
    private ImageView backButton;
    private DelayedRequest userLikesRequest;
    /**
     * Profile passed in by the caller; only its URI is used, to request the full profile.
     */
    private UserProfile2 userProfileArg;
    /**
     * Profile from the latest successful response; it supplies both URIs handed to the fragment.
     */
    private UserProfile2 userProfile;
    private LinearLayout networkErrorLayout;
    private TextView reloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_like_activity);
        setBlackStatusBar();
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // Must be read before loadUserLikes on the last line of onCreate, which calls getUri() on
        // it; if the extra is missing, that call throws a NullPointerException.
        userProfileArg = (UserProfile2)getIntent().getSerializableExtra("userProfile2");
        networkErrorLayout = findViewById(R.id.network_error_layout);
        reloadButton = networkErrorLayout.findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);
        loadUserLikes();
    }

    /**
     * Entry point for callers; it stores the profile under the same key onCreate reads back.
     */
    public static void start(Context context, UserProfile2 profile2) {
        Intent intent = new Intent(context, LikeActivity.class);
        intent.putExtra("userProfile2", profile2);
        context.startActivity(intent);
    }

    /**
     * Puts the fragment into the container unless a fragment with the tag already exists.
     */
    private void addFragment(int resId, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
        if (existingFragment==null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(resId, fragment, tag);
            ft.commit();

        }
    }

    /**
     * Each call, including every reload tap, overwrites userLikesRequest, so onDestroy only
     * cancels the most recent request.
     */
    protected void loadUserLikes() {
        userLikesRequest = ApiRequests.getUserProfile(userProfileArg.getUri(), this);
        userLikesRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userLikesRequest != null) {
            userLikesRequest.cancel();
        }
    }

    @Override
    public void onComplete(ApiRequest request, ApiResponse response) {
        // A response can arrive after finish() was called; this guard keeps it from touching views
        // or adding a fragment.
        if (isFinishing())
            return;
        if (response.isSuccessful()) {
            userProfile = response.getBody();
            Bundle bundle = new Bundle();
            bundle.putString("USER_LIKE_VIDEO", userProfile.getFavoriteVideos().getUri());
            bundle.putString("USER_PROFILE_TAG", userProfile.getUri());
            LikeVideosFragment likeVideosFragment = new LikeVideosFragment();
            likeVideosFragment.setArguments(bundle);
            // The tag comes from a string resource, and addFragment skips an existing tag, so a
            // later successful reload keeps the fragment that was added first.
            addFragment(R.id.like_content, likeVideosFragment, getString(R.string.likes));
            // Hidden on success so a reload that recovers from an earlier failure removes the
            // error layout.
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.reload_button:
                loadUserLikes();
                break;
        }
    }

    /**
     * On API 21 and above, clearing the translucent flag and drawing the system-bar background
     * lets setStatusBarColor take effect; older versions keep the default status bar.
     */
    private void setBlackStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black_color));
        }
    }
}
