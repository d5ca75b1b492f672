/*
 * Saves 55 messages into the greenDAO store, marks the newest read and checks that 50 come back,
 * newest first, with only the newest marked read. Messages are built from JSON through the app's
 * own Gson so they carry real field values.
 */
package net.brilano.funvideo.database;

import net.brilano.funvideo.StubServerRule;
import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.utils.GsonHolder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The greenDAO message store: saved, marked read, newest first, at most 50. */
@RunWith(RobolectricTestRunner.class)
public class MessageRecordsTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    /**
     * Message i has id m<i> and notifyTime 1000 + i, so a higher i is newer; calling this twice
     * with the same i gives equal field values.
     */
    static Message message(int i) {
        return GsonHolder.getGson().fromJson("{\"id\":\"m" + i + "\",\"type\":\"Browser\",\"uri\":\"http://x/" + i
                + "\",\"title\":\"t\",\"content\":\"c\",\"interval\":\"0\",\"sound\":\"false\",\"notifyTime\":" + (1000 + i) + "}", Message.class);
    }

    @Test
    public void keepsTheNewestFiftyWithTheirReadFlags() {
        // Starts from an empty store so the count of 50 and the ids at both ends are exact.
        MessageRecords.deleteAll();
        for (int i = 0; i < 55; i++) {
            MessageRecords.saveMessage(message(i));
        }
        // Marks a newly built object that carries the same fields as the saved m54, not the
        // instance that was saved.
        MessageRecords.markAsRead(message(54));
        List<Message> messages = MessageRecords.getAllMessages();
        assertEquals(50, messages.size());
        assertEquals("m54", messages.get(0).getId());
        assertTrue(messages.get(0).isRead());
        assertFalse(messages.get(1).isRead());
        // 55 saved and 50 kept means m0 to m4 are dropped, so the list runs from m54 down to m5.
        assertEquals("m5", messages.get(49).getId());
    }
}
