/*
 * Builds preconfigured DelayedRequest objects for each server call but never runs them; the caller
 * executes the returned request. Every entry point starts from one of a few builders: typed GET,
 * session-signed POST, super-auth POST, SEARCH, DELETE or sign-in. Each builder adds the identity
 * headers from addCommonParams and a fixed chain of request and response interceptors. The entry
 * point then sets a URL, a body object through setTag, a callback, and sometimes an extra
 * DataChecker or a performance trace. Builders read the session from SessionManager while
 * building, so the signer and the response key come from whatever session was current at creation.
 */
package net.brilano.funvideo.http;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import net.brilano.funvideo.analytics.performance.NamedPerformanceTrace;
import net.brilano.funvideo.api.beans.v2.ArrayResponse;
import net.brilano.funvideo.api.beans.v2.Auth;
import net.brilano.funvideo.api.beans.v2.Claims;
import net.brilano.funvideo.api.beans.v2.Comment2;
import net.brilano.funvideo.api.beans.v2.CredentialType;
import net.brilano.funvideo.api.beans.v2.Culture;
import net.brilano.funvideo.api.beans.v2.EntityAes;
import net.brilano.funvideo.api.beans.v2.FollowerItem;
import net.brilano.funvideo.api.beans.v2.FollowingItem;
import net.brilano.funvideo.api.beans.v2.FollowingSearchRequest;
import net.brilano.funvideo.api.beans.v2.Relations;
import net.brilano.funvideo.api.beans.v2.TypedData2;
import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.api.beans.v2.UserName;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.UserSession2;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.api.beans.v2.VoidBody;
import net.brilano.funvideo.api.response.PageListResponseBase2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.http.middle.AesEnvelopeParser;
import net.brilano.funvideo.http.middle.DataChecker;
import net.brilano.funvideo.http.middle.EncryptMiddleware;
import net.brilano.funvideo.http.middle.EnvelopeDispatcher;
import net.brilano.funvideo.http.middle.GzipResponseDecoder;
import net.brilano.funvideo.http.middle.HeadersMiddleware;
import net.brilano.funvideo.http.middle.JsonBodyDefaulter;
import net.brilano.funvideo.http.middle.JsonBodyEncoder;
import net.brilano.funvideo.http.middle.JsonMiddleware;
import net.brilano.funvideo.http.middle.LinkHeaderMiddleware;
import net.brilano.funvideo.http.middle.LocationMiddleware;
import net.brilano.funvideo.http.middle.NoOpInterceptor;
import net.brilano.funvideo.http.middle.PreviewResizeMiddleware;
import net.brilano.funvideo.http.middle.SignatureInterceptor;
import net.brilano.funvideo.http.middle.SuperAuthMiddleware;
import net.brilano.funvideo.http.middle.UploadMiddleware;
import net.brilano.funvideo.messaging.bean.Token;
import net.brilano.funvideo.tracking.device.DeviceInfo;

public class ApiRequests {

    /**
     * The four feed getters share requestVideoPage and differ only in the trace name, so the load
     * time of each feed is reported under its own label.
     */
    public static DelayedRequest getHotVideos(String url, ApiRequest.Callback listener) {

        return requestVideoPage(url, listener)
                .setTrace(newTrace("HotVideos"));
    }

    public static DelayedRequest getTrendingVideos(String url, ApiRequest.Callback listener) {

        return requestVideoPage(url, listener)
                .setTrace(newTrace("TrendingVideos"));
    }

    public static DelayedRequest getFeaturedVideos(String url, ApiRequest.Callback listener) {

        return requestVideoPage(url, listener)
                .setTrace(newTrace("FeaturedVideos"));
    }

    public static DelayedRequest getPopularVideos(String url, ApiRequest.Callback listener) {

        return requestVideoPage(url, listener)
                .setTrace(newTrace("PopularVideos"));
    }

    public static DelayedRequest getComments(String getUrl, ApiRequest.Callback listener) {

        // A typed page of Comment2 items; COMMENT_PAGE_LIST is added after the builder's own
        // response interceptors, so it sees the already decoded page.
        final DelayedRequest r = newTypedRequest(new TypeToken<PageListResponseBase2<Comment2>>() {
        });
        r.setCallback(listener)
                .addResponseInterceptor(DataChecker.COMMENT_PAGE_LIST)
                .setUrl(getUrl);
        return r;
    }

    public static DelayedRequest postComment(String commentsUrl, String replyToUserUri, String commentContent, ApiRequest.Callback listener) {

        // The author is the signed-in profile, so this needs a current session with a profile; the
        // session and the profile are dereferenced without null checks.
        Comment2 p = new Comment2();
        p.setAuthor(SessionManager.getInstance().getSession().getProfile());
        // The reply target is a bare profile carrying only a URI and is left unset when
        // replyToUserUri is null.
        if (replyToUserUri != null) {
            UserProfile2 replyTo = new UserProfile2();
            replyTo.setUri(replyToUserUri);
            p.setReplyTo(replyTo);
        }
        p.setContent(commentContent);
        // No response type is given; the Comment2 set as the tag becomes the JSON body of a POST
        // signed with the current session.
        final DelayedRequest r = newAuthenticatedRequest(null);
        r.setTag(p).setUrl(commentsUrl).setCallback(listener).addResponseInterceptor(new LocationMiddleware());
        return r;
    }

    public static DelayedRequest postClaim(Claims p, ApiRequest.Callback listener, boolean superAuth) {

        final String postUrl = ApiUrls.getDefault().getClaimsUrl();
        DelayedRequest r;
        // superAuth swaps SignatureInterceptor for SuperAuthMiddleware; otherwise both paths POST
        // the Claims as JSON to the claims endpoint.
        if (superAuth) {
            r = newSuperAuthRequest(null);
        } else {
            r = newAuthenticatedRequest(null);
        }
        r.setTag(p).setUrl(postUrl).setCallback(listener);
        return r;
    }

    public static DelayedRequest getVideos(String getUrl, ApiRequest.Callback listener) {

        // Same typed page as requestVideoPage but without the VIDEO_PAGE_LIST check.
        final DelayedRequest r = newTypedRequest(new TypeToken<PageListResponseBase2<Video2>>() {
        });
        r.setUrl(getUrl).setCallback(listener);
        return r;
    }

    public static DelayedRequest getVideoPageByUri(String getUrl, ApiRequest.Callback listener) {

        return requestVideoPage(getUrl, listener);
    }

    public static DelayedRequest getVideoPageByCulture(String getUrl, ApiRequest.Callback listener) {

        return requestVideoPage(getUrl, listener);
    }

    public static DelayedRequest getFavoriteVideos(String getUrl, ApiRequest.Callback listener) {

        // A SEARCH with a VoidBody query marker as its body; the response is read as an
        // ArrayResponse of strings.
        final DelayedRequest r = newSearchRequest(new TypeToken<ArrayResponse<String>>() {
        });
        r.setCallback(listener)
                .setTag(new VoidBody("vnd.fideo.video.query/all-favorites"))
                .setUrl(getUrl);
        return r;
    }

    public static DelayedRequest favoriteVideo(Video2 v, ApiRequest.Callback listener) {

        // Assembled by hand, not through newSessionRequest: it keeps the JSON header, the encoder
        // and the signing, but its only response interceptor is LocationMiddleware, with no gzip,
        // envelope or AES decoding.
        final DelayedRequest r = new DelayedRequest();
        addCommonParams(r);
        // The target is the favorites collection of the signed-in profile; the body is a
        // TypedData2 copy of the video.
        String url = SessionManager.getInstance().getSession().getProfile().getFavoriteVideos().getUri();
        r.usePost()
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addRequestInterceptor(new HeadersMiddleware())
                .addRequestInterceptor(new JsonBodyEncoder())
                .addRequestInterceptor(new SignatureInterceptor(SessionManager.getInstance().getSession()))
                .addResponseInterceptor(new LocationMiddleware())
                .setTag(TypedData2.cloneFrom(v))
                .setUrl(url)
                .setCallback(listener);
        return r;
    }

    public static DelayedRequest unfavoriteVideo(Video2 v, ApiRequest.Callback listener) {

        // Any exception from encoding, including one from a null URI, is printed, and the request
        // is still built.
        String uriParam = "";
        try {
            // The URI goes in the query string, so reserved characters must be escaped; for
            // example "a b/c" becomes "a+b%2Fc".
            uriParam = URLEncoder.encode(v.getUri(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = SessionManager.getInstance().getSession().getProfile().getFavoriteVideos().getUri() + "?uri=" + uriParam;
        // setCallback returns the base request type, hence the cast back to DelayedRequest.
        return (DelayedRequest) newDeleteRequest().setUrl(url).setCallback(listener);
    }

    public static DelayedRequest shareVideo(String uri, ApiRequest.Callback listener) {

        final DelayedRequest r = newAuthenticatedRequest(null);
        // PATCH on the video's own URI with a VoidBody marker as the body, signed as the current
        // session.
        r.usePatch()
                .setUrl(uri)
                .setTag(new VoidBody("videoShare"))
                .setCallback(listener);
        return r;
    }


    public static DelayedRequest registerToken(UserSession2 s, String url, String regId, ApiRequest.Callback listener) {

        // Signing uses the session passed in, not the one held by SessionManager; the key for
        // decrypting the response still comes from SessionManager through getSessionKeyBytes.
        final DelayedRequest r = newSessionRequest(null, s);
        r.setUrl(url).setTag(new Token(regId)).setCallback(listener);
        return r;
    }

    // ===================

    private static DelayedRequest requestVideoPage(String getUrl, ApiRequest.Callback listener) {

        // Shared by the feed getters and the page-by-URI and page-by-culture getters;
        // VIDEO_PAGE_LIST checks the decoded page.
        final DelayedRequest r = newTypedRequest(new TypeToken<PageListResponseBase2<Video2>>() {
        });
        r.setCallback(listener).addResponseInterceptor(DataChecker.VIDEO_PAGE_LIST).setUrl(getUrl);
        return r;
    }

    public static DelayedRequest getVideo(String getUrl, ApiRequest.Callback listener) {

        final DelayedRequest r = newTypedRequest(new TypeToken<Video2>() {
        });
        r.setCallback(listener).addResponseInterceptor(DataChecker.VIDEO).setUrl(getUrl);
        return r;
    }

    public static DelayedRequest getMyVideos(ApiRequest.Callback listener) {

        // A POST with JsonBodyDefaulter instead of JsonBodyEncoder and no tag set; only
        // LinkHeaderMiddleware handles the response.
        final DelayedRequest r = new DelayedRequest();
        addCommonParams(r);
        r.usePost()
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addRequestInterceptor(new HeadersMiddleware())
                .addRequestInterceptor(new JsonBodyDefaulter())
                .addRequestInterceptor(new SignatureInterceptor(SessionManager.getInstance().getSession()))
                .addResponseInterceptor(new LinkHeaderMiddleware());
        // The URL is the videos resource of the signed-in profile, read at build time.
        r.setUrl(SessionManager.getInstance().getSession().getProfile().getVideos().getUri())
                .setCallback(listener);
        return r;
    }

    public static DelayedRequest uploadVideo(UploadVideo uploadVideo, String url, ApiRequest.Callback listener) {

        // Works on a clone so that the longer timeouts leave the shared client unchanged; the
        // write timeout of 10 * 60000 is 600000 ms, which is ten minutes.
        OkHttpClient c = ApiRequest.getSharedClient().clone();
        c.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
        c.setReadTimeout(20000, TimeUnit.MILLISECONDS);
        c.setWriteTimeout(10 * 60000, TimeUnit.MILLISECONDS);
        // The clone gets its own Dispatcher, so upload calls are queued apart from the shared
        // client's dispatcher.
        c.setDispatcher(new Dispatcher());
        final DelayedRequest r = new DelayedRequest();
        addCommonParams(r);
        // The preview-resize and upload interceptors are registered before SignatureInterceptor,
        // so signing comes after the upload body has been set up.
        return (DelayedRequest) r.usePost()
                .setClient(c)
                .addRequestInterceptor(new HeadersMiddleware())
                .addRequestInterceptor(new PreviewResizeMiddleware(uploadVideo))
                .addRequestInterceptor(new UploadMiddleware(uploadVideo))
                .addRequestInterceptor(new NoOpInterceptor())
                .addRequestInterceptor(new SignatureInterceptor(SessionManager.getInstance().getSession()))
                .addResponseInterceptor(new LocationMiddleware())
                .setUrl(url)
                .setCallback(listener);
    }

    public static DelayedRequest signIn(String cred, CredentialType type, String pwd, ApiRequest.Callback listener) {

        final DelayedRequest r = buildSignInRequest(cred, type, pwd);
        r.setCallback(listener);
        return r;
    }

    public static DelayedRequest signInAnonymously(ApiRequest.Callback listener) {

        final DelayedRequest r = anonymousSignInRequest();
        r.setCallback(listener);
        return r;
    }

    public static DelayedRequest getUserProfile(String id, ApiRequest.Callback listener) {

        // The id argument is used directly as the request URL.
        final DelayedRequest r = newTypedRequest(new TypeToken<UserProfile2>() {
        });
        r.setCallback(listener).addResponseInterceptor(DataChecker.USER_PROFILE).setUrl(id);
        return r;
    }

    public static DelayedRequest updateUserName(String name, String uri, ApiRequest.Callback listener) {

        // PATCH with a UserName body; the reply is decoded as UserProfile2 and checked with
        // USER_PROFILE.
        final DelayedRequest r = newAuthenticatedRequest(new TypeToken<UserProfile2>() {
        });
        r.usePatch();
        r.setCallback(listener).addResponseInterceptor(DataChecker.USER_PROFILE).setUrl(uri).setTag(new UserName(name));
        return r;
    }

    public static DelayedRequest updateCulture(String cultureString, String uri, ApiRequest.Callback listener) {

        // Same PATCH shape as updateUserName with a Culture body, but no DataChecker is added.
        final DelayedRequest r = newAuthenticatedRequest(new TypeToken<UserProfile2>() {
        });
        r.usePatch();
        r.setCallback(listener).setUrl(uri).setTag(new Culture(cultureString));
        return r;
    }

    public static DelayedRequest getRelations(String uri, ApiRequest.Callback listener) {

        // A SEARCH whose body is a FollowingSearchRequest query; the reply is decoded as
        // Relations.
        final DelayedRequest r = newSearchRequest(new TypeToken<Relations>() {
        });
        r.setCallback(listener).setTag(new FollowingSearchRequest("vnd.fideo.profile.relation.query/all", true, false)).setUrl(uri);
        return r;
    }

    public static DelayedRequest deleteVideo(String uri, ApiRequest.Callback listener) {

        final DelayedRequest r = newDeleteRequest();
        r.setCallback(listener).setUrl(uri);
        return r;
    }

    public static DelayedRequest followUser(TypedData2 tag, ApiRequest.Callback listener) {

        // Follows are POSTed to the followings collection of the signed-in profile, with the given
        // tag as the body.
        final String uri = SessionManager.getInstance().getSession().getProfile().getFollowings().getUri();
        final DelayedRequest r = newAuthenticatedRequest(null);
        r.setTag(tag).setUrl(uri).setCallback(listener);
        return r;
    }

    public static DelayedRequest unfollowUser(String userUri, ApiRequest.Callback listener) {

        // Any exception from encoding is printed, and the DELETE is still built.
        String uriParam = "";
        try {
            uriParam = URLEncoder.encode(userUri, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String uri = SessionManager.getInstance().getSession().getProfile().getFollowings().getUri();
        final DelayedRequest r = newDeleteRequest();
        // A DELETE on the followings collection, naming the user through the URL-encoded uri query
        // parameter.
        r.setCallback(listener).setUrl(uri + "?uri=" + uriParam);
        return r;
    }

    public static DelayedRequest getFollowers(String uri, ApiRequest.Callback listener) {

        // FOLLOWER_PAGE_LIST checks each decoded page of FollowerItem.
        final DelayedRequest r = newTypedRequest(new TypeToken<PageListResponseBase2<FollowerItem>>() {
        });
        r.setCallback(listener).addResponseInterceptor(DataChecker.FOLLOWER_PAGE_LIST).setUrl(uri);
        return r;
    }

    public static DelayedRequest getFollowings(String uri, ApiRequest.Callback listener) {

        // FOLLOWING_PAGE_LIST checks each decoded page of FollowingItem.
        final DelayedRequest r = newTypedRequest(new TypeToken<PageListResponseBase2<FollowingItem>>() {
        });
        r.setCallback(listener).addResponseInterceptor(DataChecker.FOLLOWING_PAGE_LIST).setUrl(uri);
        return r;
    }

    // ==== BUILDERS ====

    public static <T> DelayedRequest newTypedRequest(TypeToken<T> typeToken) {

        // No use* call is made, so the HTTP method is DelayedRequest's default. Responses pass
        // through gzip decoding, then the typed envelope dispatcher, then AES parsing with the
        // session key read now, then Link header handling.
        final DelayedRequest r = new DelayedRequest();
        addCommonParams(r);
        r
                .addRequestInterceptor(new HeadersMiddleware())
                .addRequestInterceptor(new SignatureInterceptor(SessionManager.getInstance().getSession()))
                .addResponseInterceptor(new GzipResponseDecoder())
                .addResponseInterceptor(new EnvelopeDispatcher(typeToken))
                .addResponseInterceptor(new AesEnvelopeParser(getSessionKeyBytes(), typeToken))
                .addResponseInterceptor(new LinkHeaderMiddleware());
        return r;
    }

    public static <T> DelayedRequest newAuthenticatedRequest(TypeToken<T> typeToken) {

        // Binds the request to whatever session SessionManager holds when this is called.
        return newSessionRequest(typeToken, SessionManager.getInstance().getSession());
    }

    public static <T> DelayedRequest newSessionRequest(TypeToken<T> typeToken, UserSession2 s) {

        // A POST whose tag is encoded as JSON and signed with s. Responses get the same decoding
        // chain as typed requests and end with LocationMiddleware instead of LinkHeaderMiddleware.
        final DelayedRequest r = new DelayedRequest();
        addCommonParams(r);
        r.usePost()
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addRequestInterceptor(new HeadersMiddleware())
                .addRequestInterceptor(new JsonBodyEncoder())
                .addRequestInterceptor(new SignatureInterceptor(s))
                .addResponseInterceptor(new GzipResponseDecoder())
                .addResponseInterceptor(new EnvelopeDispatcher(typeToken))
                .addResponseInterceptor(new AesEnvelopeParser(getSessionKeyBytes(), typeToken))
                .addResponseInterceptor(new LocationMiddleware());
        return r;
    }

    public static <T> DelayedRequest newSuperAuthRequest(TypeToken<T> typeToken) {

        // Same as newSessionRequest except that SuperAuthMiddleware signs the request, always with
        // the current session.
        final DelayedRequest r = new DelayedRequest();
        addCommonParams(r);
        r.usePost()
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addRequestInterceptor(new HeadersMiddleware())
                .addRequestInterceptor(new JsonBodyEncoder())
                .addRequestInterceptor(new SuperAuthMiddleware(SessionManager.getInstance().getSession()))
                .addResponseInterceptor(new GzipResponseDecoder())
                .addResponseInterceptor(new EnvelopeDispatcher(typeToken))
                .addResponseInterceptor(new AesEnvelopeParser(getSessionKeyBytes(), typeToken))
                .addResponseInterceptor(new LocationMiddleware());
        return r;
    }

    public static <T> DelayedRequest newSearchRequest(TypeToken<T> typeToken) {

        // Still a POST on the wire; the X-HTTP-Method-Override header marks it as SEARCH, and it
        // keeps the JSON body and signing of an authenticated request.
        final DelayedRequest r = newAuthenticatedRequest(typeToken);
        r.addHeader("X-HTTP-Method-Override", "SEARCH");
        return r;
    }

    public static byte[] getSessionKeyBytes() {

        // Returns null when there is no session, no session key, or no key value; otherwise it
        // returns keyBytes. Every check looks the session up again through SessionManager.
        return SessionManager.getInstance().getSession() != null
                && SessionManager.getInstance().getSession().getSessionKey() != null
                && SessionManager.getInstance().getSession().getSessionKey().getKey() != null ?
                SessionManager.getInstance().getSession().getSessionKey().keyBytes() : null;
    }

    public static DelayedRequest newDeleteRequest() {

        // Only headers and the signature are added; no body encoder and no response decoding are
        // registered.
        final DelayedRequest r = new DelayedRequest();
        addCommonParams(r);
        r.useDelete()
                .addRequestInterceptor(new HeadersMiddleware())
                .addRequestInterceptor(new SignatureInterceptor(SessionManager.getInstance().getSession()));
        return r;
    }

    public static DelayedRequest anonymousSignInRequest() {

        // Anonymous sign-in passes no credential or password and uses CredentialType.ANONYMITY.
        return buildSignInRequest(null, CredentialType.ANONYMITY, null);
    }

    public static DelayedRequest buildSignInRequest(String cred, CredentialType type, String pwd) {

        // A fresh 32-byte key and a 16-byte IV are made for each sign-in. The same key array goes
        // to EncryptMiddleware for the request and to AesEnvelopeParser for the response, so the
        // returned UserSession2 can only be decrypted with the key sent in this request.
        final Auth authInfo = Auth.createAuth(cred, type, pwd);
        byte[] sessionKey = RandomBytes.newRandomBytes32();
        byte[] readableIV = RandomBytes.newRandomBytes16();
        final DelayedRequest r = new DelayedRequest();
        addCommonParams(r);
        String uri = ApiUrls.getDefault().getSessionUrl();
        // The response is first read as EntityAes JSON, then decrypted into UserSession2; signing
        // uses the current session, which may be absent.
        return (DelayedRequest) r
                .setTrace(newTrace("SignIn"))
                .usePost()
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addRequestInterceptor(new HeadersMiddleware())
                .addRequestInterceptor(new JsonBodyEncoder())
                .addRequestInterceptor(new EncryptMiddleware(sessionKey, readableIV))
                .addRequestInterceptor(new SignatureInterceptor(SessionManager.getInstance().getSession()))
                .addResponseInterceptor(new GzipResponseDecoder())
                .addResponseInterceptor(new JsonMiddleware(EntityAes.class))
                .addResponseInterceptor(new AesEnvelopeParser(sessionKey, UserSession2.class))
                .setUrl(uri)
                .setTag(authInfo);
    }

    public static NamedPerformanceTrace newTrace(String name) {

        // Each call makes a new trace, so a trace object is never shared between requests.
        return new NamedPerformanceTrace(name);
    }

    public static ApiRequest addCommonParams(ApiRequest request) {

        // userId is the profile URI when a profile exists and empty otherwise; the device
        // identifiers come from DeviceInfo and are read for every request.
        request.addHeader("userId", SessionManager.getInstance().hasProfile() ? SessionManager.getInstance().getProfile().getUri() : "")
                .addHeader("androidId", DeviceInfo.getAndroidId())
                .addHeader("advertisingId", DeviceInfo.getAdvertisingId());
        return request;
    }

}
