/*
 * Decrypts an AES envelope as a response interceptor. On a 200 whose body is already an EntityAes,
 * it Base64-decodes the payload and IV, decrypts them with the given key, and parses the UTF-8
 * plaintext with Gson into either the Class or the TypeToken given at construction. It then stores
 * the result as the new body.
 */
package net.brilano.funvideo.http.middle;

import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;

import net.brilano.funvideo.api.beans.v2.EntityAes;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.GsonHolder;
import net.brilano.funvideo.utils.crypto.AesCipher;

public class AesEnvelopeParser implements ResponseListener {
  private byte[] key;
  private Class type;
  private TypeToken typeToken;

  /**
   * Leaves typeToken null, so parsing uses type.
   */
  public <T> AesEnvelopeParser(byte[] key, Class<T> type) {
    this.key = key;
    this.type = type;
  }

  /**
   * Leaves type null, so onResult falls through to typeToken.
   */
  public <T> AesEnvelopeParser(byte[] key, TypeToken<T> typeToken) {
    this.key = key;
    this.typeToken = typeToken;
  }

  @Override
  public void onResult(ApiRequest request, ApiResponse response) {
    try {
      if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
        Object body = response.getBody();
        // A null key or a body of any other type leaves the response untouched.
        if (key != null && body != null && body instanceof EntityAes) {
          EntityAes entity = (EntityAes) body;
          byte[] payload = Base64.decode(entity.getPayload(), Base64.NO_WRAP);
          String iv = entity.getIv();
          byte[] data = AesCipher.decrypt(payload, key, Base64.decode(iv, Base64.NO_WRAP));
          if (type != null) {
            Object root = GsonHolder.getGson().fromJson(new String(data, "UTF-8"), type);
            response.setBody(root);
          } else {
            Object root = GsonHolder.getGson().fromJson(new String(data, "UTF-8"), typeToken.getType());
            response.setBody(root);
          }
        }
      }
    } catch (Exception e) {
      // Any decode, decrypt or parse failure is wrapped. When this runs as a response interceptor,
      // ApiRequest.onResponse turns it into DATA_ERROR.
      throw new RuntimeException(e);
    }
  }
}
