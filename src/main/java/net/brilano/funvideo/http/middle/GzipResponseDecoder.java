/*
 * Gunzips the body of a 200 response whose Content-Encoding is gzip, ignoring case. The body must
 * still be a byte[] here, so this has to run before any parser replaces it with an object.
 */
package net.brilano.funvideo.http.middle;

import java.net.HttpURLConnection;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.GzipUtils;

public class GzipResponseDecoder implements ResponseListener {
  @Override
  public void onResult(ApiRequest request, ApiResponse response) {
    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
      // The empty default keeps equalsIgnoreCase from being called on null when the header is
      // absent.
      String contentEncoding = response.getHeaderOrDefault("Content-Encoding", "");
      if (contentEncoding.equalsIgnoreCase("gzip")) {
        Object payload = response.getBody();
        // A 200 without a body has nothing to decode.
        if (payload != null) {
          byte[] body = response.getBody();
          response.setBody(GzipUtils.gunzip(body));
        }
      }
    }
  }
}
