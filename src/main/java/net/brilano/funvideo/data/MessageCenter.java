/*
 * Keeps the message list and unread count in memory, mirrored to MessageRecords storage, and
 * announces each change with MessagesChangedEvent. New messages go to the front, reading a message
 * lowers the count, and logout wipes both memory and storage.
 */
package net.brilano.funvideo.data;

import com.zenjoy.events.Bus;

import java.util.ArrayList;
import java.util.List;

import net.brilano.funvideo.data.events.MessagesChangedEvent;
import net.brilano.funvideo.data.events.LogoutEvent;
import net.brilano.funvideo.database.MessageRecords;
import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.utils.DebugLog;

public class MessageCenter {

    private int unreadCount = 0;

    private List<Message> messages = new ArrayList<Message>();

    /**
     * Package-private constructor; stored messages are loaded before the bus registration.
     */
    MessageCenter() {
        loadMessages();

        Bus.register(this);
    }

    /**
     * The unread count is rebuilt from the stored read flags. A MessagesChangedEvent is sent after every
     * change to the list or the count.
     */
    private void loadMessages() {
        messages.addAll(MessageRecords.getAllMessages());
        for (Message message: messages){
            if (!message.isRead()) {
                unreadCount++;
            }
        }
        new MessagesChangedEvent().send();
    }

    public List<Message> getMessages() {
        return messages;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void addMessage(final Message message) {

        if (message == null) {
            DebugLog.log("Message Center: message = null");
            return;
        }

        // Duplicates are detected by contains(), which uses Message.equals; they are neither
        // counted nor saved again.
        if (messages.contains(message)) {
            return;
        }

        // Index 0 keeps the newest message first.
        messages.add(0, message);
        if (!message.isRead()) {
            unreadCount++;
        }

        new MessagesChangedEvent().send();
        MessageRecords.saveMessage(message);
    }

    /**
     * Returns early for a message already read or not in the list. Otherwise the count drops by
     * one before the flag is set and stored.
     */
    public void markRead(Message message) {
        if (message.isRead()) return;

        if (!messages.contains(message)) return;


        unreadCount--;
        message.setRead(true);
        new MessagesChangedEvent().send();
        MessageRecords.markAsRead(message);
    }

    /**
     * Any LogoutEvent wipes messages in memory and in storage. Unlike FavoriteVideoManager, it
     * does not check isSuccess().
     */
    public void onEventMainThread(LogoutEvent event) {
        messages.clear();
        unreadCount = 0;
        new MessagesChangedEvent().send();
        MessageRecords.deleteAll();
    }
}
