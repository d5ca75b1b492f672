/*
 * Maps each login method to the credential it sends. Each provider constant wraps the given token
 * with its own type string, while ANONYMITY builds a device credential instead. createCredential
 * is package-private, so code in other packages reaches it through Auth.createAuth.
 */
package net.brilano.funvideo.api.beans.v2;

import net.brilano.funvideo.FunVideoApplication;

public enum CredentialType {
    FACEBOOK {
        @Override
        AuthCredential createCredential(String token) {
            return new AuthCredential(Auth.VND_FIDEO_CREDENTIAL_FACEBOOK, token);
        }
    },
    GOOGLE {
        @Override
        AuthCredential createCredential(String token) {
            return new AuthCredential(Auth.VND_FIDEO_CREDENTIAL_GOOGLE, token);
        }
    },
    DIGITS {
        @Override
        AuthCredential createCredential(String token) {
            return new AuthCredential(Auth.VND_FIDEO_CREDENTIAL_DIGITS, token);
        }
    },
    TWITTER {
        @Override
        AuthCredential createCredential(String token) {
            return new AuthCredential(Auth.VND_FIDEO_CREDENTIAL_TWITTER, token);
        }
    },

    /**
     * Ignores the token and identifies the user by device id, so it shares getAndroidDeviceId()'s
     * fallback behaviour.
     */
    ANONYMITY {
        @Override
        AuthCredential createCredential(String token) {
            // The credential value is null here, and the device name and device id are its only
            // identifying fields.
            AuthCredential credential = new AuthCredential(Auth.VND_FIDEO_CREDENTIAL_DEVICE, null);
            credential.setDevice("Android");
            credential.setDeviceId(FunVideoApplication.getAndroidDeviceId());
            return credential;
        }
    };

    abstract AuthCredential createCredential(String token);
}
