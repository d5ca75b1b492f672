/*
 * Sends login credentials to the shared SessionManager and decides whether a user counts as logged
 * in. The Facebook and Google logins send the stored culture as a JSON string such as
 * {"culture":"en"}. Digits passes its extra text unchanged with an empty token.
 */
package net.brilano.funvideo.login.auth;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.CredentialType;
import net.brilano.funvideo.api.beans.v2.UserSession2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.preference.AppPreferences;

public class LoginSession {

    public void sendFacebookToken() {
        JsonObject object = new JsonObject();
        object.addProperty("culture", new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get());
        // Needs a current Facebook access token; FacebookLoginHelper.login calls this only after
        // the wrapped FacebookLogin reports a login.
        SessionManager.getInstance().login(FacebookLoginHelper.getCurrentToken().getToken(), CredentialType.FACEBOOK, object.toString());
    }

    public void sendGoogleToken(String token) {
        JsonObject object = new JsonObject();
        object.addProperty("culture", new AppPreferences(FunVideoApplication.getAppContext()).getCulture().get());
        SessionManager.getInstance().login(token, CredentialType.GOOGLE, object.toString());
    }

    public void sendDigitsToken(String extra) {
        SessionManager.getInstance().login("", CredentialType.DIGITS, extra);
    }

    public static boolean isLoggedIn() {
        // A matching credential type is not enough: the session must also have a profile with a
        // non-empty URI.
        if (FacebookLoginHelper.isLoggedIn() || GoogleLoginHelper.isGoogleLogin() || DigitsLogin.isDigitsLogin()) {
            UserSession2 session = SessionManager.getInstance().getSession();
            return session != null && session.getProfile() != null && !TextUtils.isEmpty(session.getProfile().getUri());
        }

        return false;
    }

    public static void logout() {
        SessionManager.getInstance().logout();
    }
}
