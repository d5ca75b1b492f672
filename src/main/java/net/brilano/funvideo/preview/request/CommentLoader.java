/*
 * A paged loader for comments. The query passed to setQuery is the token for the first page, and
 * every page, first or later, is fetched by a getComments request built from the token the base
 * controller supplies.
 */
package net.brilano.funvideo.preview.request;

import net.brilano.funvideo.api.beans.v2.Comment2;
import net.brilano.funvideo.base.PagedListController;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.DelayedRequest;

public class CommentLoader extends PagedListController<Comment2> {
    private String query;

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    protected String getInitialToken() {
        // Returns null if setQuery was never called, so the query must be set before loading
        // starts.
        return query;
    }

    @Override
    protected DelayedRequest createRequest(String token, ApiRequest.Callback callback) {
        return ApiRequests.getComments(token, callback);
    }
}
