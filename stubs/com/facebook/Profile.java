// Stand-in for the Facebook SDK's com.facebook.Profile (no network): the signed-in stand-in user.
// Its picture URI has a "standin" scheme that nothing serves, so an avatar load just fails.
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    /**
     * Here this only sets a static field, while the SDK also caches the profile and notifies
     * profile trackers.
     */
    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return new Uri.Builder().scheme("standin").authority("facebook").appendPath(id)
                .appendPath("picture").appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
