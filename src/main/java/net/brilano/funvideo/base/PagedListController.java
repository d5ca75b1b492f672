/*
 * Loads a list one page at a time, using a token that the server returns in the Next-Page response
 * header. onLoad sends the request that createRequest builds for the current token. onComplete
 * stores the next token, marks the end of the list when the token is missing, and passes the
 * page's items on. Resetting or refreshing clears the token, so the next load begins from
 * getInitialToken.
 */
package net.brilano.funvideo.base;

import android.text.TextUtils;

import java.util.List;

import net.brilano.funvideo.api.response.PageListResponseBase2;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.DelayedRequest;

/**
 * Track the pagination load of a list.
 */
public abstract class PagedListController<T> extends ListController<T> implements ApiRequest.Callback {

  protected DelayedRequest request;
  protected String nextPageToken;

  /**
   * Response's headers name of next page token.
   */
  protected final String pageTokenKey = "Next-Page";

  @Override
  protected void onReset() {
    nextPageToken = null;
  }

  @Override
  protected void onLoad() {
    super.onLoad();

    // A null or empty token means the first page, so getInitialToken is used.
    String pageToken = TextUtils.isEmpty(nextPageToken) ? getInitialToken() : nextPageToken;

    this.request = createRequest(pageToken, this);
    if (this.request != null)
      this.request.execute();
  }

  @Override
  public void reset() {
    super.reset();
    nextPageToken = null;
  }

  @Override
  public void cancelPending() {
    super.cancelPending();
    if (request != null) {
      request.cancel();
      request = null;
    }
  }

  /**
   * A successful response with no body or no Next-Page header ends paging. onItemsLoaded still
   * runs, with null items for a missing body, so listeners get onLoadFinish; a failed response
   * passes its status to onError.
   */
  @Override
  public void onComplete(ApiRequest apiRequest, ApiResponse apiResponse) {
    if (apiResponse.isSuccessful()) {
      List<T> items = null;

      PageListResponseBase2<T> response = apiResponse.getBody();
      if (response != null) {
        nextPageToken = apiResponse.getHeaderOrDefault(pageTokenKey, null);
        items = response.getItems();
      } else {
        nextPageToken = null;
      }

      if (TextUtils.isEmpty(nextPageToken)) {
        markNoMore(); // No more data.
      }

      onItemsLoaded(items);

    } else {  // error
      onError(apiResponse.getStatus());
    }
  }

  protected abstract String getInitialToken();

  /**
   * Create a paged list request for the given page token (the initial token for the first page).
   */
  protected abstract DelayedRequest createRequest(String paging, ApiRequest.Callback callback);

}
