// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// the stand-in user that GoogleSignIn hands back.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {

    private final String user;

    GoogleSignInAccount(String user) {
        this.user = user;
    }

    /**
     * Never null here; Play services gives null unless the options asked for an id token.
     */
    public String getIdToken() {
        return "google-" + user;
    }

    public String getDisplayName() {
        return user;
    }

    /** A stand-in account has no photo (as a Google account may not), so the profile's avatar shows. */
    public Uri getPhotoUrl() {
        return null;
    }
}
