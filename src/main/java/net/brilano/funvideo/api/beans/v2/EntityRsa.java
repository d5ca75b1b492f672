/*
 * Hybrid encryption for outgoing data: the bulk data is AES-encrypted with the caller's key and
 * iv, and only the short key goes through RSA.
 */
package net.brilano.funvideo.api.beans.v2;

import android.util.Base64;

import java.nio.charset.Charset;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.utils.GsonHolder;
import net.brilano.funvideo.utils.crypto.AesCipher;
import net.brilano.funvideo.utils.crypto.RsaEncryptor;

/**
 * RSA envelope ("vnd.fideo.envelope/rsa"): the data AES-encrypted with a new key and iv, and that
 * key RSA-encrypted with the server's public key (FunVideoApplication.publicKey), all Base64.
 */
public class EntityRsa {
    /**
     * An initialized field, so every serialized envelope carries the type.
     */
    private String type = "vnd.fideo.envelope/rsa";
    private String key;
    private String iv;
    private String payload;

    /**
     * Returns the envelope as UTF-8 JSON, e.g. {"type":"vnd.fideo.envelope/rsa","key":…,"iv":…,"payload":…}.
     */
    public static byte[] pack(byte[] data, byte[] key, byte[] iv) {
        EntityRsa entity = new EntityRsa();
        // The key and iv come from the caller; pack generates neither of them.
        entity.key = RsaEncryptor.encryptToBase64(key, FunVideoApplication.publicKey);
        entity.iv = Base64.encodeToString(iv, Base64.NO_WRAP);
        entity.payload = Base64.encodeToString(AesCipher.encrypt(data, key, iv), Base64.NO_WRAP);
        // Serialized with the shared Gson instance and encoded as UTF-8, so the result can be sent
        // as a request body as it is.
        return GsonHolder.getGson().toJson(entity).getBytes(Charset.forName("UTF-8"));
    }
}
