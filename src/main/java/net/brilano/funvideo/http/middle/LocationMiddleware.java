/*
 * For 201 or 202 responses, discards whatever body arrived and puts in a LocationResponse carrying
 * the Location header. When that header is absent, the location is an empty string. Responses with
 * other status codes are left alone.
 */
package net.brilano.funvideo.http.middle;

import java.net.HttpURLConnection;

import net.brilano.funvideo.api.response.LocationResponse;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;

public class LocationMiddleware implements ResponseListener {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
        if (response.getStatusCode() == HttpURLConnection.HTTP_CREATED || response.getStatusCode() == HttpURLConnection.HTTP_ACCEPTED) {
            String location = response.getHeaderOrDefault("Location", "");
            LocationResponse locationResponse = new LocationResponse();
            locationResponse.setLocation(location);
            response.setBody(locationResponse);
        }
    }
}
