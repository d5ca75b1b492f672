/*
 * Throws when a 200 body is still a raw byte[] after earlier interceptors have run, meaning none
 * of them parsed it. ApiRequest.onResponse catches the throw and marks the response DATA_ERROR.
 */
package net.brilano.funvideo.http.middle;

import java.net.HttpURLConnection;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;

public class RawBodyGuard implements ResponseListener {
  @Override
  public void onResult(ApiRequest request, ApiResponse response) {
    if (response.getStatusCode() == HttpURLConnection.HTTP_OK
        && response.getBody() != null && response.getBody() instanceof byte[]) {
      throw new RuntimeException("Body should not be instance of byte[].");
    }
  }
}
