/*
 * Opens a profile screen by copying the UserProfile2 and the source string from the starting
 * intent into the arguments of one UserProfileFragment_, added under the content view. Use start
 * to launch it: onCreate calls getName on the "userProfile2" extra, so an intent without that
 * extra would throw.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.relationship.fragments.UserProfileFragment_;

/**
 * Hosts UserProfileFragment_ for the user's own profile, opened from the "Me" tab of the main
 * navigation. The fragment is told fromNavigation, so it shows its menu (rename, rate us, logout)
 * in place of the back button, and builds its posts and likes tabs from the loaded profile.
 */
public class ProfileActivity extends BaseActivity {

    public static void start(Context context, UserProfile2 profile, String from) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userProfile2", profile);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after a restore the fragment manager brings the fragment
        // back itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            UserProfile2 profile = (UserProfile2) getIntent().getSerializableExtra("userProfile2");
            Bundle args = new Bundle();
            // The key differs between the intent ("userProfile2") and the fragment arguments
            // ("userProfile").
            args.putSerializable("userProfile", profile);
            args.putString("userName", profile.getName());
            args.putString("headPhoto", profile.getAvatar());
            args.putBoolean("fromNavigation", true);
            args.putString("from", getIntent().getStringExtra("from"));
            UserProfileFragment_ fragment = new UserProfileFragment_();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
