/*
 * Replaces the request's tag bytes, which hold the outgoing body, with the output of
 * EntityRsa.pack using the key and IV given at construction. A request with no tag is left
 * untouched, so this only has an effect once something has set the tag.
 */
package net.brilano.funvideo.http.middle;

import net.brilano.funvideo.api.beans.v2.EntityRsa;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;

public class EncryptMiddleware implements ResponseListener {

    private byte[] key;
    private byte[] iv;

    public EncryptMiddleware(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
        byte[] data = request.getTag();
        if (data != null) {
            byte[] encrypted = EntityRsa.pack(data, key, iv);
            request.setTag(encrypted);
        }
    }
}
