package net.brilano.funvideo.preview.request;

import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;

/**
 * Posts a comment as soon as it is constructed. The response is ignored.
 */
public class PreviewRequest implements ApiRequest.Callback {
    private DelayedRequest request;

    public PreviewRequest(String videoUri, String commenter, String commentText) {
        // The request starts here, so creating an instance sends the comment.
        request = ApiRequests.postComment(videoUri, commenter, commentText, this);
    }

    public void cancel() {
        request.cancel();
    }

    @Override
    public void onComplete(ApiRequest apiRequest, ApiResponse response) {

    }
}
