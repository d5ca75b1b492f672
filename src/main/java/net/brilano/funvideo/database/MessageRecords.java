package net.brilano.funvideo.database;

import java.util.ArrayList;
import java.util.List;

import net.brilano.funvideo.database.entity.MessageRecord;
import net.brilano.funvideo.database.entity.MessageRecordEntityDao;
import net.brilano.funvideo.messaging.bean.Message;

public class MessageRecords {
    public static List<Message> getAllMessages() {
        // Each record's JSON is turned back into a Message. The read flag then comes from the
        // column, because markAsRead updates only the column and never the JSON.
        List<MessageRecord> records = DatabaseManager.getInstance().getMessageRecordEntityDao().e().a(50)
                .a(MessageRecordEntityDao.Properties.notifyTime).b();
        List<Message> messages = new ArrayList<>();
        Message message;
        for (MessageRecord record : records) {
            message = record.toMessage();
            message.setRead(record.isRead());
            messages.add(message);
        }
        return messages;
    }

    public static void saveMessage(Message message) {
        // Messages whose available() is false are silently not stored.
        if (message.available()) {
            MessageRecord record = MessageRecord.fromMessage(message);
            DatabaseManager.getInstance().getMessageRecordEntityDao().a(record);
        }
    }

    public static void deleteAll() {
        DatabaseManager.getInstance().getMessageRecordEntityDao().d();
    }

    public static void markAsRead(Message message) {
        if (message.available()) {
            // Looks the row up by message id. If the lookup yields null, nothing is written.
            MessageRecord record = DatabaseManager.getInstance().getMessageRecordEntityDao().e()
                    .a(MessageRecordEntityDao.Properties.messageId.a(message.getId())).a().c();
            if (record != null) {
                record.setRead(true);
                DatabaseManager.getInstance().getMessageRecordEntityDao().a(record);
            }
        }
    }
}
