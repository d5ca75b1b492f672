// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (no network, no Facebook app):
// logInWithReadPermissions signs in the stand-in user named by nextUser at once. On the main thread
// it makes that user's AccessToken ("fb-" + nextUser, with the asked permissions) and Profile
// current and hands a LoginResult to the registered callback; with nextUser null it cancels.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class LoginManager {

    /** The user whom the next sign-in returns; a test may set it, null cancels the sign-in. */
    public static volatile String nextUser = "standin-user";

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The CallbackManager is ignored, and the callback is kept on this shared instance, replacing
     * any earlier one; the SDK registers it with the manager instead.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The activity is unused, and no login screen is started, unlike the SDK.
     */
    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final String user = nextUser;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> cb = callback;
                if (user == null) {
                    if (cb != null) {
                        cb.onCancel();
                    }
                    return;
                }
                AccessToken token = new AccessToken("fb-" + user, user, new HashSet<>(permissions),
                        new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(user));
                if (cb != null) {
                    cb.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
