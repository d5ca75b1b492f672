/*
 * Drives ApiRequests through their callbacks against the stub server and, for paging, against a
 * MockWebServer whose responses the test writes itself. run starts a request and loops the main
 * looper until the callback has fired. The cases cover a signed request that gets an upload Link,
 * a request that cannot be built but still reports back, and page parsing.
 */
package net.brilano.funvideo.http;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.api.response.PageListResponseBase2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.SessionManagerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The request pipeline's rules: signatures, the Link and Next-Page headers, the response checks. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    /**
     * A per-test rule, so every test starts with a new, empty server.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    static ApiResponse run(ApiRequest request) throws Exception {
        // A one-slot array because the lambda may only capture an effectively final local.
        final ApiResponse[] result = new ApiResponse[1];
        request.setCallback((r, response) -> result[0] = response).execute();
        // 400 tries of about 25 ms allow roughly ten seconds for the callback.
        assertTrue(SessionManagerTest.await(() -> result[0] != null, 400));
        return result[0];
    }

    /** The server answers 401 to a bad HMAC or Content-MD5, and gives the upload slot in Link. */
    @Test
    public void signedPostGetsTheUploadLink() throws Exception {
        // Signs in on this test's server first, since the request must be signed with that
        // server's session.
        SessionManagerTest.signInAgain(() -> SessionManager.getInstance().loginAnonymously());
        ApiResponse response = run(ApiRequests.getMyVideos(null));
        assertTrue(response.getStatus().toString(), response.isSuccessful());
        assertTrue(response.getHeaderValue("upload").startsWith(server.state().baseUrl() + "/v2/uploads/"));
    }

    /** A request that cannot be built (a POST with no Content-Type) still reaches its callback. */
    @Test
    public void unbuildableRequestWithRetriesIsDeliveredAsUnknown() throws Exception {
        // A POST with a URL but no body type; setMaxRetries(1) makes the retry path run as well.
        ApiRequest request = new ApiRequest().usePost().setMaxRetries(1)
                .setUrl(server.state().baseUrl() + "/v2/claims");
        assertSame(HttpError.UNKNOWN, run(request).getStatus());
    }

    @Test
    public void videoPageDropsBadItemsKeepsNextPageAndRefusesABadPage() throws Exception {
        // A MockWebServer is used so the test controls the headers and exact bodies of both pages.
        MockWebServer web = new MockWebServer();
        web.start();
        String good = "{'type':'v','uri':'http://x/v/1','displayType':'photo','preview':'http://x/p.png',"
                + "'recordedAt':'2017-05-01T10:00:00Z','size':{'width':1,'height':1},"
                + "'videoFile':{'uri':'http://x/1.png','md5':'m'},'profile':{'type':'p','uri':'http://x/u/1','avatar':'a','userName':'n'}}";
        String bad = good.replace("'md5':'m'", "'md5':''");
        // The first page sends a Next-Page header pointing at /2 on the same server.
        web.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setHeader("Next-Page", web.url("/2").toString())
                .setBody(("{'type':'page','uri':'http://x/1','items':[" + good + "," + bad + "]}").replace('\'', '"')));
        web.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(("{'uri':'http://x/2','items':[" + good + "]}").replace('\'', '"')));

        ApiResponse first = run(ApiRequests.getHotVideos(web.url("/1").toString(), null));
        assertEquals(1, ((PageListResponseBase2<Video2>) first.getBody()).getItems().size());
        ApiResponse second = run(ApiRequests.getHotVideos(first.getHeader("Next-Page"), null));
        // The first request taken is /1; the next one shows that the Next-Page value was followed.
        web.takeRequest();
        assertEquals("/2", web.takeRequest().getPath());
        assertSame(HttpError.DATA_ERROR, second.getStatus());
        web.shutdown();
    }
}
