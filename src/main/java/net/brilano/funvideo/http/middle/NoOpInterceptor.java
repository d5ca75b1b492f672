/*
 * Does nothing when called as either a request or a response interceptor.
 */
package net.brilano.funvideo.http.middle;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;

public class NoOpInterceptor implements ResponseListener {
  @Override
  public void onResult(ApiRequest request, ApiResponse response) {
  }
}
