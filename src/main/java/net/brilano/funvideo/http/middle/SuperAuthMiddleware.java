/*
 * Signs requests on top of SignatureInterceptor with a SUPERAUTH header whose value is the session
 * ID and the signature joined by a colon. The signing key is always read from a system property
 * rather than from the session. The constructor throws unless ProcessInfo reports legacy mode, so
 * instances exist only in that mode.
 */
package net.brilano.funvideo.http.middle;

import java.io.UnsupportedEncodingException;

import net.brilano.funvideo.ProcessInfo;
import net.brilano.funvideo.api.beans.v2.UserSession2;

public class SuperAuthMiddleware extends SignatureInterceptor {
    public SuperAuthMiddleware(UserSession2 session) {
        super(session);

        if (!ProcessInfo.isLegacyMode()) {
            throw new RuntimeException("Authorization");
        }
    }

    @Override
    protected String buildAuthorization(String signature) {
        return "SUPERAUTH " + session.getSessionId() + ":" + signature;
    }

    @Override
    protected boolean hasSessionKey() {
        return true;
    }

    /**
     * The key is not built in: the system property funvideo.superauth.key holds it. Without it the
     * signing fails and the request ends as an error.
     */
    @Override
    protected byte[] getSessionKeyBytes() {
        try {
            return System.getProperty("funvideo.superauth.key", "").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run. If it
            // does, it falls back to the platform default charset.
            e.printStackTrace();
            return System.getProperty("funvideo.superauth.key", "").getBytes();
        }
    }
}
