/*
 * Stores two browser messages in the message centre, opens the notification screen, and checks
 * that the list shows the newer one first with its unread dot. Tapping that row must lower the
 * centre's unread count by one, hide the dot and mark the stored record read. It must also start a
 * web activity, which, built from the same intent, loads the message's URI. message builds
 * messages whose fields differ only by id and notify time.
 */
package net.brilano.funvideo.main.fragments;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.AppHost;
import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.data.MessageCenter;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.database.MessageRecords;
import net.brilano.funvideo.messaging.WebActivity;
import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.relationship.NotificationActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: the message centre lists the stored messages; a tap marks one read and opens it. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();


    /**
     * Builds a Browser message whose URI, title and content all end in the id, so rows and loaded
     * pages can be matched to it; time sets the notify time that orders the list.
     */
    static Message message(String id, long time) {
        Message message = new Message();
        message.setId(id);
        message.setType("Browser");
        message.setUri("http://example.test/" + id);
        message.setTitle("Title " + id);
        message.setContent("Content " + id);
        message.setInterval("0");
        message.setSound("false");
        message.setNotifyTime(time);
        return message;
    }

    @Test
    public void storedMessagesListNewestFirstAndATapMarksOneReadAndOpensIt() throws Exception {
        MessageCenter center = VideoManager.getInstance().getMessageCenter();
        // The older message is sixty seconds behind, so ordering by notify time puts it second
        // even though it was added first.
        center.addMessage(message("older", System.currentTimeMillis() - 60000));
        center.addMessage(message("newer", System.currentTimeMillis()));
        // The unread count is read before the screen opens, so the check below is relative rather
        // than an absolute number.
        int unread = center.getUnreadCount();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        AppHost.settle();

        ListView list = activity.findViewById(R.id.message_list);
        View newest = list.getChildAt(0);
        assertEquals("Title newer", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        assertEquals("Title older", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The newest row starts unread, so its red dot is visible before the tap.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.redDot).getVisibility());

        newest.performClick();
        AppHost.settle();
        assertEquals(unread - 1, center.getUnreadCount());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.redDot).getVisibility());
        // The first stored record is expected to be the newer message, the one that was tapped.
        assertTrue(MessageRecords.getAllMessages().get(0).isRead());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // Building the web activity from the started intent shows that the URI travels in the
        // intent and is the page that gets loaded.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        assertEquals("http://example.test/newer", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
