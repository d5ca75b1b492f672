/*
 * Validates parsed response bodies as response interceptors. Each enum constant casts the body to
 * its expected type and calls fail when required fields are missing. Page-list constants first
 * check the page's own type and uri, then pass the item list to IoUtils.removeIfRandomAccess with
 * a predicate that logs and reports each invalid item. All four filter helpers return true in
 * every case, so a page-list check fails only on an invalid page. fail reports the url and throws
 * DataCheckerException, which ApiRequest.onResponse catches and marks as DATA_ERROR.
 */
package net.brilano.funvideo.http.middle;

import java.util.List;

import net.brilano.funvideo.analytics.performance.DataCheckReporter;
import net.brilano.funvideo.api.beans.v2.Comment2;
import net.brilano.funvideo.api.beans.v2.Follow2;
import net.brilano.funvideo.api.beans.v2.FollowerItem;
import net.brilano.funvideo.api.beans.v2.FollowingItem;
import net.brilano.funvideo.api.beans.v2.TypedData2;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.api.response.PageListResponseBase2;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.IoUtils;
import net.brilano.funvideo.utils.Predicate;

public enum DataChecker implements ResponseListener {
  VIDEO_PAGE_LIST {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
      // Unchecked cast: a body of another type throws ClassCastException, which onResponse turns
      // into DATA_ERROR without rethrowing it.
      PageListResponseBase2 data = response.getBody();
      // The item filter never yields false, so this fails only when the page itself lacks a type
      // or uri.
      if (!isValidPageList(data) || !filterVideos(data.getItems())) {
        fail(request);
      }
    }
  },

  VIDEO {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
      Video2 data = response.getBody();
      if (!isValidVideo(data)) {
        fail(request);
      }
    }
  },

  COMMENT_PAGE_LIST {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
      PageListResponseBase2 data = response.getBody();
      if (!isValidPageList(data) || !filterComments(data.getItems())) {
        fail(request);
      }
    }
  },

  COMMENT {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
      Comment2 data = response.getBody();
      if (!isValidComment(data)) {
        fail(request);
      }
    }
  },

  USER_PROFILE {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
      UserProfile2 data = response.getBody();
      if (!isValidProfileFull(data)) {
        fail(request);
      }
    }
  },

  FOLLOWER_PAGE_LIST {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
      PageListResponseBase2 data = response.getBody();
      if (!isValidPageList(data) || !filterFollowers(data.getItems())) {
        fail(request);
      }
    }
  },

  FOLLOWING_PAGE_LIST {
    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
      PageListResponseBase2 data = response.getBody();
      if (!isValidPageList(data) || !filterFollowings(data.getItems())) {
        fail(request);
      }
    }
  };

  private static boolean filterFollowings(List<FollowingItem> items) {
    if (isNotNull(items)) {
      // The predicate answers true for an item whose followed user fails isValidFollow, logging
      // and reporting that item's uri.
      IoUtils.removeIfRandomAccess(items, new Predicate<FollowingItem>() {
        @Override
        public boolean test(FollowingItem item) {
          boolean bad;
          if (!isValidFollow(item.getFollowing())) {
            logError("remove following item: " + item.getUri());
            DataCheckReporter.reportDataCheckFailure("FollowingList item: " + item.getUri());
            bad = true;
          } else {
            bad = false;
          }
          return bad;
        }
      });
    }
    return true;
  }

  private static boolean filterFollowers(List<FollowerItem> items) {
    if (isNotNull(items)) {
      IoUtils.removeIfRandomAccess(items, new Predicate<FollowerItem>() {
        @Override
        public boolean test(FollowerItem item) {
          boolean bad;
          if (!isValidFollow(item.getFollower())) {
            logError("remove follower item: " + item.getUri());
            DataCheckReporter.reportDataCheckFailure("FollowerList item: " + item.getUri());
            bad = true;
          } else {
            bad = false;
          }
          return bad;
        }
      });
    }
    return true;
  }

  /**
   * A follow entry needs a type, a uri, and a non-empty avatar and name.
   */
  public static boolean isValidFollow(Follow2 follow) {
    return isNotNull(follow)
        && isValidTypedData(follow)
        && isNonEmpty(follow.getAvatar())
        && isNonEmpty(follow.getName());
  }
  public static boolean isValidPageList(PageListResponseBase2 data) {
    return isValidTypedData(data);
  }

  public static boolean filterComments(List<Comment2> items) {
    if (isNotNull(items)) {
      IoUtils.removeIfRandomAccess(items, new Predicate<Comment2>() {
        @Override
        public boolean test(Comment2 item) {
          boolean bad;
          if (!isValidComment(item)) {
            logError("remove comment item: " + item.getUri());
            DataCheckReporter.reportDataCheckFailure("CommentList item: " + item.getUri() );
            bad = true;
          } else {
            bad = false;
          }
          return bad;
        }
      });
    }
    return true;
  }

  /**
   * A comment needs a type, a uri, a comment time, content, and an author that passes
   * isValidProfile.
   */
  private static boolean isValidComment(Comment2 item) {
    return isValidTypedData(item)
        && isNotNull(item.getCommentAt())
        && isNotNull(item.getContent())
        && isValidProfile(item.getAuthor());
  }

  public static boolean filterVideos(List<Video2> items) {
    if (isNotNull(items)) {
      IoUtils.removeIfRandomAccess(items, new Predicate<Video2>() {
        @Override
        public boolean test(Video2 item) {
          boolean bad;
          if (!isValidVideo(item)) {
            logError("remove video item: " + item.getUri());
            DataCheckReporter.reportDataCheckFailure("VideoList item: " + item.getUri());
            bad = true;
          } else {
            bad = false;
          }
          return bad;
        }
      });
    }
    return true;
  }

  /**
   * Example: a text video with a null preview passes, while a non-text video needs a preview.
   * Every video needs a size, a video file with a non-empty md5, a recorded time and a valid
   * profile.
   */
  public static boolean isValidVideo(Video2 item) {
    return isValidTypedData(item)
        && isNotNull(item.getSize())
        && isNotNull(item.getVideoFile())
        && isNonEmpty(item.getVideoFile().getMd5())
        && isNotNull(item.getRecordedAt())
        && isValidProfile(item.getProfile())
        && (item.isText() || isNotNull(item.getPreview()));
  }

  public static boolean isValidProfile(UserProfile2 profile) {
    return isValidTypedData(profile)
        && isNonEmpty(profile.getAvatar())
        && isNonEmpty(profile.getName());
  }

  /**
   * Also requires all four lists to be non-null. Empty lists pass.
   */
  public static boolean isValidProfileFull(UserProfile2 profile) {
    return isValidProfile(profile)
        && isNotNull(profile.getFavoriteVideos())
        && isNotNull(profile.getVideos())
        && isNotNull(profile.getFollowers())
        && isNotNull(profile.getFollowings());
  }

  public static class DataCheckerException extends RuntimeException {
    /**
     * The message is the request url followed by " response data error". Outside a test build,
     * ApiRequest.onResponse rethrows it wrapped.
     */
    public DataCheckerException(String url) {
      super(url + " response data error");
    }
  }

  /**
   * The base check that every other validator starts from: non-null, with a non-empty type and
   * uri.
   */
  public static boolean isValidTypedData(TypedData2 item) {
    return isNotNull(item)
        && isNonEmpty(item.getType())
        && isNonEmpty(item.getUri());
  }

  public static boolean isNonEmpty(String string) {
    return string != null && !string.isEmpty();
  }

  public static boolean isNotNull(Object object) {
    return object != null;
  }

  /**
   * Never returns normally: it logs, reports the url to DataCheckReporter, then throws. A null
   * request uses an empty url.
   */
  public void fail(ApiRequest request) {
    String url = "";
    if (request != null) {
      url = request.getUrl();
    }
    logError(url);
    DataCheckReporter.reportDataCheckError(url);
    throw new DataCheckerException(url);
  }

  /**
   * The body is empty, so only the DataCheckReporter calls record anything.
   */
  public static void logError(String msg) {
  }
}
