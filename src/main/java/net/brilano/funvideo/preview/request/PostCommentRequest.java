/*
 * Wraps a DelayedRequest from ApiRequests.postComment. The constructor builds the request with
 * this object as its callback, execute and cancel forward to it, and onComplete does nothing, so
 * callers get no result or error back.
 */
package net.brilano.funvideo.preview.request;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;

/**
 * Posts a comment when executed. The response is ignored.
 */
public class PostCommentRequest implements ApiRequest.Callback {
    private DelayedRequest request;

    public PostCommentRequest(String commentsUri, String replyToUri, String commentText) {
        request = ApiRequests.postComment(commentsUri, replyToUri, commentText, this);
    }

    public void execute() {
        request.execute();
    }

    public void cancel() {
        request.cancel();
    }

    @Override
    public void onComplete(ApiRequest apiRequest, ApiResponse response) {

    }
}
