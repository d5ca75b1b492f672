/*
 * Parses the Link header of any non-error response into a map, then merges that map into the
 * response headers, so callers can read entries such as "prev" and "next" like ordinary headers.
 * Any existing header with the same key is overwritten. For a 200 response whose body has already
 * been converted to a PageResponse, the prev and next links are also copied onto that body.
 */
package net.brilano.funvideo.http.middle;

import java.net.HttpURLConnection;
import java.util.Map;

import net.brilano.funvideo.api.response.PageResponse;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.LinkHeaderParser;

public class LinkHeaderMiddleware implements ResponseListener {

    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
        if (!response.isError()) {
            Map<String, String> pageLinks = LinkHeaderParser.parseLinkHeader(response.getHeaderOrDefault("Link", ""));
            response.getHeaders().putAll(pageLinks);

            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                Object body = response.getBody();
                if (body instanceof PageResponse) {
                    PageResponse pageResponse = (PageResponse) body;
                    pageResponse.setPrevPage(pageLinks.get("prev"));
                    pageResponse.setNextPage(pageLinks.get("next"));
                }
            }
        }
    }

}
