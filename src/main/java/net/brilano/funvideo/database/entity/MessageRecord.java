/*
 * Row form of a Message. The whole message is kept as Gson JSON, and its id, read flag and notify
 * time are copied into their own columns so they can be keyed, sorted and updated.
 */
package net.brilano.funvideo.database.entity;

import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.utils.GsonHolder;

public class MessageRecord {

    private String messageId;
    private boolean read;
    private long notifyTime;
    private String message;

    public MessageRecord(String messageId, boolean read, long notifyTime,
            String message) {
        this.messageId = messageId;
        this.read = read;
        this.notifyTime = notifyTime;
        this.message = message;
    }

    public MessageRecord() {
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getMessage() {
        return this.message;
    }

    public static MessageRecord fromMessage(Message message) {
        // The message id becomes the primary key, so two messages with the same id map to the same
        // row.
        return new MessageRecord(message.getId(), message.isRead(), message.getNotifyTime(), GsonHolder.getGson().toJson(message));
    }

    public Message toMessage() {
        // Parses the JSON column back into a new Message; a null message column yields null.
        return GsonHolder.getGson().fromJson(getMessage(), Message.class);
    }

    public long getNotifyTime() {
        return notifyTime;
    }

}
