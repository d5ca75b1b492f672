/*
 * Serializes the request tag with Gson into UTF-8 JSON bytes when Content-Type contains
 * application/json, ignoring case. It then sets Content-Length to the byte count.
 */
package net.brilano.funvideo.http.middle;

import android.text.TextUtils;

import java.util.Locale;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.GsonHolder;

/**
 * <pre>
 *   request
 *     Content-Type: application/json
 *     Tag as JSON:
 * </pre>
 *
 */
public class JsonBodyEncoder implements ResponseListener {
  @Override
  public void onResult(ApiRequest request, ApiResponse response) {
    try {
      if (request.getTag() != null) {
        String contentType = request.getHeader("Content-Type");
        if (!TextUtils.isEmpty(contentType)) {
          if (contentType.toLowerCase(Locale.ENGLISH).contains("application/json".toLowerCase(Locale.ENGLISH))) {
            Object payload = request.getTag();
            byte[] json = GsonHolder.getGson().toJson(payload).getBytes("UTF-8");
            // Replacing the tag with bytes is what lets execute and SignatureInterceptor cast it
            // to byte[]. In the chain, this encoder must therefore come before them.
            request.setTag(json);
            // Example: the payload {"a":1} encodes to 7 bytes, giving Content-Length 7.
            request.addHeader("Content-Length", String.valueOf(json.length));
          }
        }
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
