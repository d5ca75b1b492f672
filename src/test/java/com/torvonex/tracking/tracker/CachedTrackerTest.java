/*
 * Robolectric tests for CachedTracker against a local StubServer, plus the dispatch rules of
 * EventFilter. Each test starts a fresh server and stops it afterwards. Trackers are built by the
 * tracker helper with a server path, which decides how the server answers. Delivery is
 * asynchronous, so the assertions poll with waitFor. Server state is read through count, which
 * matches the server's decrypted record text.
 */
package com.torvonex.tracking.tracker;

import android.app.Application;
import android.os.AsyncTask;

import com.torvonex.tracking.DiskStorage;
import com.torvonex.tracking.Encoder;
import com.torvonex.tracking.Transformer;
import com.torvonex.tracking.Signer;
import com.torvonex.tracking.event.AnalyticsEvent;
import com.torvonex.tracking.event.Event;
import com.torvonex.tracking.filter.EventFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CachedTracker's queue against the stand-in server, and the routing of EventFilter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachedTrackerTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before the application is fetched, so every tracker built in a
        // test can take its baseUrl.
        server = new StubServer(0).start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusedEventsStayOnDiskAndGoWithTheNextFlush() throws Exception {
        // This path refuses the post, so "first" can only reach the server later, from disk.
        tracker("/v2/refused", 100).visit(new AnalyticsEvent("first", EventFilter.ALL));
        // as after a restart: the next tracker loads the kept event and sends it with the new one
        tracker("/v2/records", 100).visit(new AnalyticsEvent("second", EventFilter.ALL));
        assertTrue(waitFor(() -> count(server, "first") == 1 && count(server, "second") == 1));
        // A new DiskStorage on the same application reads what the trackers persisted. Empty means
        // that both records were dropped once the second post succeeded.
        assertTrue(waitFor(() -> new DiskStorage(app, 0).load().isEmpty()));
    }

    @Test
    public void aBatchHoldsAtMostItsLimit() throws Exception {
        // The preference is committed synchronously, before the tracker is built.
        app.getSharedPreferences("tracking", 0).edit().putInt("cacheInList", 3).commit();
        CachedTracker tracker = tracker("/v2/records", 2);
        for (String name : Arrays.asList("a", "b", "c")) {
            tracker.visit(new AnalyticsEvent(name, EventFilter.ALL));
        }
        // Three events against a batch size of 2: exactly two of a and b arrive in one batch, and
        // one event is left on disk.
        assertTrue(waitFor(() -> count(server, "a") + count(server, "b") == 2
                && new DiskStorage(app, 0).load().size() == 1));
        // Checked after the wait, so c is known not to have been sent in that batch.
        assertEquals(0, count(server, "c"));
    }

    @Test
    public void eventFilterRoutesBySinkType() {
        final List<String> seen = new ArrayList<>();
        EventSink[] sinks = {
                new FirebaseTracker(app, Transformer.DEFAULT, Encoder.DEFAULT) {
                    public void visit(Event e) { seen.add("firebase " + e.getName()); }
                },
                new FlurryTracker(app, "key", Transformer.DEFAULT, Encoder.DEFAULT) {
                    public void visit(Event e) { seen.add("flurry " + e.getName()); }
                },
                new CachedTracker(app, 100, 0, Transformer.DEFAULT, Encoder.DEFAULT, Signer.DEFAULT,
                        server.baseUrl(), AsyncTask.THREAD_POOL_EXECUTOR) {
                    public void visit(Event e) { seen.add("cached " + e.getName()); }
                }};
        // Five filters against three sinks: ALL reaches every sink, and each single-sink filter
        // reaches only its own sink. The last filter matches none of these sinks, so no "e4" entry
        // appears.
        EventFilter[] filters = {EventFilter.ALL, EventFilter.FIREBASE, EventFilter.FLURRY, EventFilter.CACHED,
                EventFilter.CRASHLYTICS};
        for (int i = 0; i < filters.length; i++) {
            for (EventSink sink : sinks) {
                // The sinks override visit, so nothing is actually sent. seen records only which
                // sinks accept let through, in order.
                new AnalyticsEvent("e" + i, filters[i]).accept(sink);
            }
        }
        assertEquals(Arrays.asList("firebase e0", "flurry e0", "cached e0", "firebase e1", "flurry e2", "cached e3"), seen);
    }

    /**
     * The timeout is 2000, and the server URL is baseUrl plus path, so each test picks the server
     * behaviour by path alone.
     */
    private CachedTracker tracker(String path, int batchSize) {
        CachedTracker.Builder builder = new CachedTracker.Builder();
        builder.setApplication(app).setTimeout(2000).setServerUrl(server.baseUrl() + path).setBatchSize(batchSize);
        return builder.createTracker();
    }

    /** How many of the server's decrypted records are the event of this name. */
    public static int count(StubServer server, String event) {
        // Reads records while holding the server object's monitor.
        synchronized (server) {
            int n = 0;
            for (String record : server.records) {
                // Matches the JSON key with its closing quote, so count(server, "a") does not also
                // count an event named "ab".
                n += record.contains("\"event\":\"" + event + "\"") ? 1 : 0;
            }
            return n;
        }
    }

    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, 100 ms apart (about 10 s). The final call's result is returned,
        // so false means the condition never held.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        return condition.call();
    }
}
