/*
 * Static helpers that store Message objects as MessageRecord rows and read them back, all through
 * the shared DatabaseManager DAO. The row's read column, not the JSON copy, is treated as the
 * source of read state.
 */
package net.brilano.funvideo.database;

import java.util.ArrayList;
import java.util.List;

import net.brilano.funvideo.database.entity.MessageRecord;
import net.brilano.funvideo.database.entity.MessageRecordEntityDao;
import net.brilano.funvideo.messaging.bean.Message;

public class MessageRecords {
    public static List<Message> getAllMessages() {
        // Returns at most 50 records, newest notifyTime first; older rows stay stored but are not
        // returned.
        List<MessageRecord> records = DatabaseManager.getInstance().getMessageRecordEntityDao().queryBuilder().limit(50)
                .orderDesc(MessageRecordEntityDao.Properties.notifyTime).list();
        List<Message> messages = new ArrayList<>();
        Message message;
        for (MessageRecord record : records) {
            message = record.toMessage();
            // The stored JSON keeps the read flag it had when saved, while markAsRead changes only
            // the column, so the column value overrides the JSON one.
            message.setRead(record.isRead());
            messages.add(message);
        }
        return messages;
    }

    public static void saveMessage(Message message) {
        if (message.available()) {
            MessageRecord record = MessageRecord.fromMessage(message);
            // insertOrReplace keys on messageId, so saving a message again replaces its row,
            // including its read flag.
            DatabaseManager.getInstance().getMessageRecordEntityDao().insertOrReplace(record);
        }
    }

    public static void deleteAll() {
        DatabaseManager.getInstance().getMessageRecordEntityDao().deleteAll();
    }

    public static void markAsRead(Message message) {
        if (message.available()) {
            MessageRecord record = DatabaseManager.getInstance().getMessageRecordEntityDao().queryBuilder()
                    .where(MessageRecordEntityDao.Properties.messageId.eq(message.getId())).build().unique();
            // If no row has that id, nothing is updated.
            if (record != null) {
                record.setRead(true);
                DatabaseManager.getInstance().getMessageRecordEntityDao().insertOrReplace(record);
            }
        }
    }
}
