/*
 * Callback that receives a finished request together with its response.
 */
package net.brilano.funvideo.http;

public interface ResponseListener  {
    void onResult(ApiRequest request, ApiResponse response);
}
