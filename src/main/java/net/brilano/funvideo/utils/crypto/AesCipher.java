/*
 * Encrypts or decrypts a whole byte array in one call. Both directions share run, which builds a
 * new Cipher on every call, so calls share no cipher state.
 */
package net.brilano.funvideo.utils.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the given key (16, 24 or 32 bytes) and 16-byte iv. Every failure
 * surfaces as a RuntimeException.
 */
public class AesCipher {

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A key length AES does not accept, an iv that is not 16 bytes, or bad padding on
            // decrypt all throw inside this try. They leave the method as the wrapped cause of a
            // RuntimeException.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
