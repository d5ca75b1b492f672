// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (no Google
// account, no network). The user whom a sign-in returns is nextUser (a test may set it; null cancels);
// the account's id token is "google-" + that user.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static volatile String nextUser = "standin-user";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String user = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_USER);
        if (user == null) {
            // This fails with a plain Exception; Play services fails with an ApiException that
            // carries a status code.
            return Task.forException(new Exception("Google sign-in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(user));
    }
}
