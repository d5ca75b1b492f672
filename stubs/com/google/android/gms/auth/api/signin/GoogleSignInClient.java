// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient.
// The sign-in intent carries the stand-in user (GoogleSignIn.nextUser); handed back as the activity
// result's data, GoogleSignIn.getSignedInAccountFromIntent reads that user from it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_USER = "standin.user";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (GoogleSignIn.nextUser != null) {
            intent.putExtra(EXTRA_USER, GoogleSignIn.nextUser);
        }
        return intent;
    }

    /**
     * The task is already finished here; the real signOut returns a task that completes later.
     */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
