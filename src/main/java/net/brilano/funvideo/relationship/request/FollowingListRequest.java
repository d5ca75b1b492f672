/*
 * Pages through the accounts a user follows. The followings uri from the constructor serves as the
 * first page token, and ApiRequests.getFollowings builds each page request from the token and
 * callback supplied by the base controller.
 */
package net.brilano.funvideo.relationship.request;

import net.brilano.funvideo.api.beans.v2.FollowingItem;
import net.brilano.funvideo.base.PagedListController;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.DelayedRequest;

public class FollowingListRequest extends PagedListController<FollowingItem> {
    private String uri;

    public FollowingListRequest(String uri) {
        this.uri=uri;
    }

    @Override
    protected DelayedRequest createRequest(String token, ApiRequest.Callback callback) {
        return ApiRequests.getFollowings(token, callback);
    }

    @Override
    protected String getInitialToken() {
        return uri;
    }
}
