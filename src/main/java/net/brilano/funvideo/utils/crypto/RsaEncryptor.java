/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text, and can return the ciphertext
 * as single-line Base64. encryptToBase64 calls encrypt, which calls loadPublicKey, so the key is
 * parsed again on every call.
 */
package net.brilano.funvideo.utils.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Uses the platform's RSA provider. Every failure surfaces as a RuntimeException.
 */
public class RsaEncryptor {

    public static String encryptToBase64(byte[] message, String publicKeyBase64) {
        byte[] encrypted = encrypt(message, publicKeyBase64);
        return new String(Base64.encode(encrypted, Base64.NO_WRAP));
    }

    public static byte[] encrypt(byte[] message, String publicKeyBase64) {
        try {
            // PKCS#1 v1.5 padding limits one message to the key size in bytes minus 11, for
            // example 245 bytes with a 2048-bit key. Longer input fails in doFinal and is
            // rethrown.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(publicKeyBase64));
            return cipher.doFinal(message);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static PublicKey loadPublicKey(String publicKeyBase64) {
        try {
            byte[] bytes = null;

            bytes = publicKeyBase64.getBytes("UTF-8");

            bytes = Base64.decode(bytes, Base64.NO_WRAP);
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure; raw PKCS#1 key
            // bytes fail in generatePublic.
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(bytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(publicKeySpec);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
