/*
 * The constructor creates a CallbackManager, and registerLoginCallback binds the shared
 * LoginManager's result to it. logIn opens the Facebook login flow from the given activity. The
 * host activity must forward its onActivityResult calls here so the manager can deliver the
 * outcome to the listener. Required order: register the listener before logIn, and forward every
 * activity result.
 */
package net.brilano.funvideo.login.b;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook sign-in through the SDK's LoginManager. Results come back to the registered listener;
 * the token itself stays in AccessToken.getCurrentAccessToken().
 */
public class FacebookLogin {

    public interface FacebookLoginListener {
        void onLoginSuccess();

        void onLoginCancel();

        void onLoginError();
    }

    private final Activity activity;
    /**
     * One manager per instance; it only delivers results that reach it through onActivityResult.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookLogin(Activity activity) {
        this.activity = activity;
    }

    public void registerLoginCallback(final FacebookLoginListener listener) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The LoginResult is not passed on, so the listener learns only that login
                // succeeded.
                listener.onLoginSuccess();
            }

            @Override
            public void onCancel() {
                listener.onLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // The FacebookException is dropped, so the listener cannot tell one failure cause
                // from another.
                listener.onLoginError();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired counts as logged out.
        return token != null && !token.isExpired();
    }

    public void logIn() {
        // Asks only for the public_profile read permission.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }
}
