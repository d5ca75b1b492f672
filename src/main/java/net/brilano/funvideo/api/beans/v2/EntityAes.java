/*
 * The read-side counterpart of EntityRsa. Its fields are filled by deserialization, and no key
 * travels inside it.
 */
package net.brilano.funvideo.api.beans.v2;

/**
 * AES envelope ("vnd.fideo.envelope/aes"): the payload encrypted with the session key and the iv,
 * both Base64 without line wrapping. AesEnvelopeParser opens it.
 */
public class EntityAes {
    private String payload;
    private String iv;

    public String getPayload() {
        return payload;
    }

    public String getIv() {
        return iv;
    }
}
