/*
 * Pages through a user's followers. The followers uri given at construction is the token for the
 * first page, and each page request is built by ApiRequests.getFollowers from the token and
 * callback that the base controller passes in.
 */
package net.brilano.funvideo.relationship.request;

import net.brilano.funvideo.api.beans.v2.FollowerItem;
import net.brilano.funvideo.base.PagedListController;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.DelayedRequest;

public class FollowerListRequest extends PagedListController<FollowerItem> {
    private String uri;

    public FollowerListRequest(String uri) {
        this.uri=uri;
    }

    @Override
    protected DelayedRequest createRequest(String token, ApiRequest.Callback callback) {
        return ApiRequests.getFollowers(token, callback);
    }

    @Override
    protected String getInitialToken() {
        return uri;
    }

}
