/*
 * Follows push messages through MessagingService. Two "Browser" pushes are both stored in
 * MessageRecords, but only the first is notified while its interval runs. Replaying that
 * notification's intent into MainActivity opens WebActivity with the push URI and marks only that
 * message read. A second test checks that the FirebaseInstanceId token reaches the stub server at
 * sign-in and again on token refresh, and is cleared at logout.
 */
package net.brilano.funvideo.messaging.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.database.MessageRecords;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.messaging.WebActivity;
import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.messaging.service.MessagingService;
import net.brilano.funvideo.messaging.service.MyFirebaseInstanceIDService;
import net.brilano.funvideo.preview.activities.VideoPreviewActivityNewTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 push messages and J29 the push token. */
@RunWith(RobolectricTestRunner.class)
public class MessagingHandlerTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /**
     * Builds a RemoteMessage from the data keys the service reads. The id is used both as
     * google.message_id and inside the title and content, so a notification can later be matched
     * by "Title " + id. All values, including interval and sound, are passed as strings.
     */
    static RemoteMessage push(String id, String uri, String interval) {
        Bundle data = new Bundle();
        data.putString("google.message_id", id);
        data.putString("type", "Browser");
        data.putString("uri", uri);
        data.putString("title", "Title " + id);
        data.putString("content", "Content " + id);
        data.putString("interval", interval);
        data.putString("sound", "false");
        return new RemoteMessage(data);
    }

    @Test
    public void aPushIsStoredAndNotifiedOncePerIntervalAndItsNotificationOpensItsPage() throws Exception {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onMessageReceived(push("p1", "http://example.test/news", "600"));
        // Advancing the main looper clock by 5 seconds runs the work the service posted. The
        // second push therefore arrives while the first one's interval of 600 is still running, as
        // the single-title assertion below requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        service.onMessageReceived(push("p2", "http://example.test/more", "600"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        List<String> stored = new ArrayList<>();
        for (Message message : MessageRecords.getAllMessages()) {
            stored.add(message.getId());
        }
        // containsAll rather than equality, because the message records may also hold messages
        // stored earlier.
        assertTrue(stored.containsAll(java.util.Arrays.asList("p1", "p2")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<>();
        Notification first = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            titles.add(String.valueOf(shadowOf(n).getContentTitle()));
            // first ends as the last notification titled "Title p1", and stays null if there is
            // none.
            first = "Title p1".equals(shadowOf(n).getContentTitle()) ? n : first;
        }
        // Comparing the whole title list shows that p2 was stored but raised no notification.
        assertEquals(java.util.Arrays.asList("Title p1"), titles);

        // getSavedIntent takes out the intent wrapped in the notification's PendingIntent;
        // starting MainActivity with it acts as the user's tap.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://example.test/news", opened.getStringExtra("uri"));
        // The regex keeps only these two ids: p1, whose notification was tapped, must be read, and
        // p2 must still be unread.
        for (Message message : VideoManager.getInstance().getMessageCenter().getMessages()) {
            if (message.getId().matches("p[12]")) {
                assertEquals(message.getId().equals("p1"), message.isRead());
            }
        }
    }

    @Test
    public void theTokenReachesTheServerAfterSignInAndOnRefreshAndIsClearedAtLogout() throws Exception {
        // The token is expected on the server right after login, so sign-in itself must send it.
        String me = VideoPreviewActivityNewTest.login("frank");
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, server.state().findUser(me).pushToken);

        // Clearing the server's copy first shows that the value checked next was sent by
        // onTokenRefresh and is not left over from sign-in.
        server.state().findUser(me).pushToken = null;
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        AppHost.settle();
        assertEquals(token, server.state().findUser(me).pushToken);

        LoginSession.logout();
        AppHost.settle();
        assertNull(server.state().findUser(me).pushToken);
    }
}
