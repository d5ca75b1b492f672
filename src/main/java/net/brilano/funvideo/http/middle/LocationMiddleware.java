package net.brilano.funvideo.http.middle;

import net.brilano.funvideo.api.response.LocationResponse;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;

public class LocationMiddleware implements ResponseListener {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
        if (response.getStatusCode() == 201 || response.getStatusCode() == 202) {
            String location = response.getHeaderOrDefault("Location", "");
            LocationResponse locationResponse = new LocationResponse();
            locationResponse.setLocation(location);
            response.setBody(locationResponse);
        }
    }
}
