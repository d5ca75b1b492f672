package net.brilano.funvideo.tracking;

import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.tracking.tab.TabEvents;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.torvonex.tracking.tracker.CachedTrackerTest.waitFor;
import static org.junit.Assert.assertTrue;

/** J30: an app event goes through the sinks Tracker.init set up to the server's /v2/records. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    @Test
    public void appEventArrivesAsARecordWithTheCommonParams() throws Exception {
        TabEvents.trackListTabClick();
        assertTrue(waitFor(() -> {
            // The loop runs under the state object's lock, so writers that take the same lock
            // cannot change records during the iteration.
            synchronized (server.state()) {
                for (String record : server.state().records) {
                    // Plain substring checks on the record's JSON text; a space after a colon in
                    // the JSON would make them miss.
                    if (record.contains("\"event\":\"tabListClick\"")
                            && record.contains("\"packageName\":\"com.india.joyshare\"")) {
                        return true;
                    }
                }
                return false;
            }
        }));
        // The Facebook sink logs the same event with its params.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("AppEventsLogger").stream()
                .anyMatch(log -> log.msg.startsWith("tabListClick "))));
    }
}
