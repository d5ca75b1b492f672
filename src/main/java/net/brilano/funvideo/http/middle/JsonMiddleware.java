/*
 * Turns a successful JSON response body from raw bytes into an object, using either a Class or a
 * TypeToken chosen by the constructor. Responses that are not 200, have no body, or have a
 * Content-Type without application/json pass through unchanged, so their body stays as bytes.
 */
package net.brilano.funvideo.http.middle;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.Locale;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.GsonHolder;

public class JsonMiddleware implements ResponseListener {

    /**
     * Each constructor sets only one of these two fields. If both are null, for example because a
     * null Class was passed, the body bytes are left in place.
     */
    private Class type;
    private TypeToken typeToken;

    public <T> JsonMiddleware(Class<T> tClass) {
        super();
        this.type = tClass;
    }

    /** If Converting json to json's super type, we should use this method instead */
    public JsonMiddleware(TypeToken typeToken) {
        super();
        this.typeToken = typeToken;
    }

    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
        if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            if (response.getBody() != null) {
                String contentType = response.getHeaderOrDefault("Content-Type", "");
                contentType = contentType.toLowerCase(Locale.ENGLISH);
                String targetType = "application/json";
                targetType = targetType.toLowerCase(Locale.ENGLISH);
                // This is a substring match, so "application/json; charset=utf-8" still qualifies.
                // A missing header defaults to empty and skips parsing.
                if (TextUtils.isEmpty(contentType) || !contentType.contains(targetType))
                    return;

                byte[] data = response.getBody();
                // An empty body becomes null instead of being handed to Gson.
                if (data.length == 0) {
                    response.setBody(null);
                } else {
                    try {
                        String json = new String(data, "UTF-8");
                        Gson gson = GsonHolder.getGson();
                        if (type != null)
                            response.setBody(gson.fromJson(json, type));
                        else if (typeToken != null) {
                            response.setBody(gson.fromJson(json, typeToken.getType()));
                        }
                    } catch (Exception e) {
                        response.setBody(null);
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
