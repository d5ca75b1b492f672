/*
 * Reports a Digits login by checking the credential type stored in the shared SessionManager.
 */
package net.brilano.funvideo.login.auth;

import net.brilano.funvideo.api.beans.v2.CredentialType;
import net.brilano.funvideo.data.SessionManager;

public class DigitsLogin {

    public static boolean isDigitsLogin() {
        return SessionManager.getInstance().getCredentialType() == CredentialType.DIGITS;
    }
}
