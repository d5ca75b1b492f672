/*
 * Shows the follower or following list for a user profile handed over in the launching intent. The
 * static start methods put the profile and a source code into the intent. onCreate then builds the
 * action bar title from the profile name and from whether the profile matches the current
 * session's profile, picks FollowerFragment or FollowingFragment, and adds it with the same
 * profile as its argument.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.UserSession2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.base.BaseActionBarActivity;
import net.brilano.funvideo.relationship.fragments.FollowerFragment;
import net.brilano.funvideo.relationship.fragments.FollowingFragment;

public class FollowActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys; DUCK_PROFILE is also the argument key the fragment receives.
     */
    private static final String DUCK_PROFILE = "DUCK_PROFILE";
    private static final String SOURCE_FOLLOW = "SOURCE_FOLLOW";

    private static final int SOURCE_FOLLOWER = 1;
    private static final int SOURCE_FOLLOWING = 2;

    private static final String FOLLOWER_TAG = "FOLLOWER_TAG";
    private static final String FOLLOWING_TAG = "FOLLOWING_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        loadFollowList();
    }

    private void setupActionBar() {
        setContentView(R.layout.activity_follow);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void loadFollowList() {
        Intent intent = getIntent();
        if (intent != null) {
            UserProfile2 profile = (UserProfile2) intent.getSerializableExtra(DUCK_PROFILE);
            String userName = profile.getName();
            // A missing extra gives 0, which, like any value other than SOURCE_FOLLOWER, falls to
            // the following branch below.
            int sourceFollow = intent.getIntExtra(SOURCE_FOLLOW, 0);

            String tabTitle = "";
            // When the name is empty the prefix stays empty and the title ends up as just the
            // follower or following string.
            if (!TextUtils.isEmpty(userName)) {
                boolean isMyProfile = false;
                UserSession2 session = SessionManager.getInstance().getSession();
                if(session != null){
                    UserProfile2 myProfile = session.getProfile();
                    if(myProfile != null ){
                        String myProfileUri = myProfile.getUri();
                        // The profile counts as the user's own only if a session and its profile
                        // exist and that profile's uri is non-empty and equal to the shown
                        // profile's uri.
                        if(!TextUtils.isEmpty(myProfileUri)&&myProfileUri.equals(profile.getUri())){
                            isMyProfile = true;
                        }
                    }
                }
            if(isMyProfile){
                tabTitle = getString(R.string.follow_my);
            }
            // Reached for other users, or when follow_my resolves to empty; a follower list then
            // gets the title userName + follow_others + follow_follower.
            if(TextUtils.isEmpty(tabTitle)){
                tabTitle = userName + getString(R.string.follow_others);
            }
            }

            Fragment fragment = null;
            String tag = "";
            if (sourceFollow == SOURCE_FOLLOWER) {
                // To - Follower
                tabTitle += getString(R.string.follow_follower);
                fragment = new FollowerFragment();
                tag = FOLLOWER_TAG;
            }
            else {
                // To - Following
                tabTitle += getString(R.string.follow_following);
                fragment = new FollowingFragment();
                tag = FOLLOWING_TAG;
            }

            // The fragment reads the profile from the same DUCK_PROFILE key that carried it into
            // this activity.
            Bundle bundle = new Bundle();
            bundle.putSerializable(DUCK_PROFILE, profile);
            fragment.setArguments(bundle);
            showFragment(tabTitle, fragment, tag);
        }
    }

    private void showFragment(String title, Fragment fragment, String tag) {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, fragment, tag);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this activity rather than navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static void startFollowers(Context context, UserProfile2 profile) {
        launch(context, profile, SOURCE_FOLLOWER);
    }

    public static void startFollowing(Context context, UserProfile2 profile) {
        launch(context, profile, SOURCE_FOLLOWING);
    }

    private static void launch(Context context, UserProfile2 profile, int sourceFollow) {
        // A null profile launches nothing, since loadFollowList reads the profile's name straight
        // away.
        if (profile != null) {
            Intent intent = new Intent(context, FollowActivity.class);
            intent.putExtra(DUCK_PROFILE, profile);
            intent.putExtra(SOURCE_FOLLOW, sourceFollow);
            context.startActivity(intent);
        }
    }

}
