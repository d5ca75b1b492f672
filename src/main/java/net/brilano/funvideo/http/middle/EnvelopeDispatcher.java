/*
 * Picks how to parse a 200 body from its entity-type header, and hands the work to a
 * JsonMiddleware built for that choice. The AES and RSA envelope types select EntityAes or
 * EntityRsa. Any other value falls back to the type given at construction.
 */
package net.brilano.funvideo.http.middle;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;

import net.brilano.funvideo.api.beans.v2.EntityAes;
import net.brilano.funvideo.api.beans.v2.EntityRsa;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;

public class EnvelopeDispatcher implements ResponseListener {
  private Class type;
  private TypeToken typeToken;

  public <T> EnvelopeDispatcher(TypeToken<T> typeToken) {
    this.typeToken = typeToken;
  }

  @Override
  public void onResult(ApiRequest request, ApiResponse response) {
    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
      Object body = response.getBody();
      if (body != null) {
        ResponseListener delegate = null;
        Class envelopeType = null;
        // Read from the OkHttp response, which a 200 reaching this point always has.
        String entityType = response.getHeader("entity-type");
        if (TextUtils.equals(entityType, "vnd.fideo.envelope/aes")) {
          envelopeType = EntityAes.class;
        } else if (TextUtils.equals(entityType, "vnd.fideo.envelope/rsa")) {
          envelopeType = EntityRsa.class;
        }
        // An envelope header wins over the construction type. With no recognized header, the
        // TypeToken from the constructor is used.
        if (envelopeType != null) {
          delegate = new JsonMiddleware(envelopeType);
        } else if (type != null) {
          delegate = new JsonMiddleware(type);
        } else {
          delegate = new JsonMiddleware(typeToken);
        }
        delegate.onResult(request, response);
      }
    }
  }
}
