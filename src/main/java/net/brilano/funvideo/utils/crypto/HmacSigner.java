/*
 * Computes an HMAC-SHA1 of a message with the given key and returns it as single-line Base64. If
 * the algorithm or key is rejected, it prints the stack trace and returns null.
 */
package net.brilano.funvideo.utils.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    public static String hmacSha1Base64(byte[] message, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key spec takes its algorithm name from the Mac, so the two always agree.
            SecretKeySpec secret = new SecretKeySpec(key, mac.getAlgorithm());
            mac.init(secret);
            byte[] digest = mac.doFinal(message);
            return new String(Base64.encode(digest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
}
