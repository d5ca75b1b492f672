/*
 * Wraps a FacebookLogin for one activity and adds static checks on the Facebook SDK's current
 * token and profile. Activity results must be passed through onActivityResult so the wrapped login
 * can complete.
 */
package net.brilano.funvideo.login.auth;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import net.brilano.funvideo.api.beans.v2.CredentialType;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.b.FacebookLogin;

public class FacebookLoginHelper {

    private FacebookLogin facebookLogin;

    public FacebookLoginHelper(Activity activity) {
        facebookLogin = new FacebookLogin(activity);
    }

    public void setCallback(FacebookLogin.FacebookLoginListener listener) {
        facebookLogin.registerLoginCallback(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With an existing Facebook login the current token goes straight to SessionManager through
     * LoginSession; otherwise the Facebook login flow is started.
     */
    public void login() {
        if (facebookLogin.isLoggedIn()) {
            new LoginSession().sendFacebookToken();
        } else {
            facebookLogin.logIn();
        }
    }

    public static void logOut() {
        LoginManager.getInstance().logOut();
    }

    public static AccessToken getCurrentToken() {
            return AccessToken.getCurrentAccessToken();
    }

    /**
     * True only with a current, unexpired token that holds at least one permission and a session
     * whose credential type is FACEBOOK.
     */
    public static boolean isLoggedIn() {
        return getCurrentToken() != null && !getCurrentToken().isExpired() && !getCurrentToken().getPermissions().isEmpty()
                && SessionManager.getInstance().getCredentialType() == CredentialType.FACEBOOK;
    }

    public static Profile getCurrentProfile() {
        return Profile.getCurrentProfile();
    }
}
