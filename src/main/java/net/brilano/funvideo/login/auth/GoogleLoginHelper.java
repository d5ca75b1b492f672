/*
 * Thin wrapper that forwards sign-in, sign-out and activity results to a GoogleLogin bound to one
 * activity and listener. It also offers static checks for the session's credential type and for
 * Play services.
 */
package net.brilano.funvideo.login.auth;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import net.brilano.funvideo.api.beans.v2.CredentialType;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.login.b.GoogleLogin;

public class GoogleLoginHelper {

	private GoogleLogin googleLogin;

	public GoogleLoginHelper(FragmentActivity activity, GoogleLogin.GoogleLoginListener listener){
		googleLogin = new GoogleLogin(activity, listener);
	}
	
	public void login(){
		googleLogin.signIn();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		googleLogin.onActivityResult(requestCode, resultCode, data);
	}
	
	public void logout(){
		googleLogin.signOut();
	}

    /**
     * Checks only the stored credential type, not whether Google still holds a signed-in account.
     */
    public static boolean isGoogleLogin() {
        return SessionManager.getInstance().getCredentialType() == CredentialType.GOOGLE;
    }

	/**
	 * Returns true for SUCCESS and for SERVICE_VERSION_UPDATE_REQUIRED, so an installed but
	 * outdated Play services counts as available; every other status code gives false.
	 */
	public static boolean isPlayServicesAvailable(Context context) {
        int connectionStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (connectionStatusCode != ConnectionResult.SUCCESS) {
            if (connectionStatusCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                return true;
            }
        }
        if (connectionStatusCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }
}
