/*
 * Makes an empty JSON object the body when the tag is null and Content-Type mentions json,
 * ignoring case.
 */
package net.brilano.funvideo.http.middle;

import android.text.TextUtils;

import java.util.Locale;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;

/**
 * <pre>
 *   request
 *     Content-Type containing "json"
 *     Tag as JSON:
 *       null => "{}"
 * </pre>
 *
 */
public class JsonBodyDefaulter implements ResponseListener {
  @Override
  public void onResult(ApiRequest request, ApiResponse response) {
    // Runs as a request interceptor, so response is null here. Content-Type must already have been
    // added, because getHeader reads the header snapshot.
    if (request.getTag() == null) {
      String contentType = request.getHeader("Content-Type");
      if (!TextUtils.isEmpty(contentType)) {
        if (contentType.toLowerCase(Locale.ENGLISH).contains("json")) {
          request.setTag("{}".getBytes());
        }
      }
    }
  }
}
