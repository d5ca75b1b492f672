/*
 * Builds the login request body for the API. It combines a fixed auth type, a client block
 * describing this device and app, a credential produced by the chosen CredentialType, and optional
 * extra data.
 */
package net.brilano.funvideo.api.beans.v2;

import android.os.Build;

import java.io.Serializable;
import java.util.Locale;

import net.brilano.funvideo.FunVideoApplication;

public class Auth implements Serializable {
    /**
     * Credential type strings: one per login provider plus one for device-based login. Each
     * CredentialType constant selects one of them.
     */
    public static final String VND_FIDEO_CREDENTIAL_FACEBOOK = "vnd.fideo.credential/facebook";
    public static final String VND_FIDEO_CREDENTIAL_GOOGLE = "vnd.fideo.credential/google";
    public static final String VND_FIDEO_CREDENTIAL_DIGITS = "vnd.fideo.credential/digits";
    public static final String VND_FIDEO_CREDENTIAL_TWITTER = "vnd.fideo.credential/twitter";
    public static final String VND_FIDEO_CREDENTIAL_DEVICE = "vnd.fideo.credential/device";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AuthClient getClient() {
        return client;
    }

    public void setClient(AuthClient client) {
        this.client = client;
    }

    public AuthCredential getCredential() {
        return credential;
    }

    public void setCredential(AuthCredential credential) {
        this.credential = credential;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    private String type;
    private AuthClient client;
    private AuthCredential credential;

    private String data;

    /**
     * The token is passed straight to the credential type; for ANONYMITY it is ignored.
     */
    public static Auth createAuth(String token, CredentialType credentialType) {
        Auth auth = new Auth();
        auth.setType("vnd.fideo.auth/auth");
        auth.setClient(createClient());
        auth.setCredential(credentialType.createCredential(token));
        return auth;
    }

    /**
     * A non-null data string is attached, including an empty one; null leaves data unset.
     */
    public static Auth createAuth(String token, CredentialType credentialType, String data) {
        Auth auth = createAuth(token, credentialType);
        if (data != null) {
            auth.setData(data);
        }
        return auth;
    }

    /**
     * Fills the client block from the live device: the device id from getAndroidDeviceId, the OS
     * release and Build.DEVICE, and the country and language of the current resource locale.
     * getDisplayCountry and getDisplayLanguage return names rendered in the JVM default locale,
     * not codes; for example, an English default with locale hi_IN gives "India" and "Hindi". This
     * method needs the app instance to exist.
     */
    public static AuthClient createClient() {
        AuthClient client = new AuthClient();
        client.setType("vnd.fideo.client/android");
        client.setDeviceType("Android");
        client.setDeviceId(FunVideoApplication.getAndroidDeviceId());
        client.setSystemVersion(Build.VERSION.RELEASE);
        client.setModel(Build.DEVICE);
        client.setAppVersion("3.0.0.680");
        Locale locale = FunVideoApplication.getAppInstance().getResources().getConfiguration().locale;
        client.setCountry(locale.getDisplayCountry());
        client.setLanguage(locale.getDisplayLanguage());
        return client;
    }
}
