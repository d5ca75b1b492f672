/*
 * Adds four identification headers to every request it sees by chaining addHeader calls. Only the
 * platform version varies; it is read from Build.VERSION.RELEASE at call time.
 */
package net.brilano.funvideo.http.middle;

import android.os.Build;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;

public class HeadersMiddleware implements ResponseListener {

    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
        request.addHeader("X-Platform", "Android")
                .addHeader("X-Platform-Version", Build.VERSION.RELEASE)
                .addHeader("X-App-Version", "3.0.0.680")
                .addHeader("X-Accept-entity-Set", "V1");
    }
}
