/*
 * Maps MessageRecord to the MESSAGE_RECORD_ENTITY table for greenDAO. It creates and drops the
 * table, binds entity fields into insert statements, reads cursor rows back into entities, and
 * uses the string messageId as the key. Property ordinals, column positions in the CREATE
 * statement, 1-based bind indexes and cursor offsets all follow one order (messageId, read,
 * notifyTime, message), so any column change has to be made in each of these places together.
 */
package net.brilano.funvideo.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageRecordEntityDao extends AbstractDao<MessageRecord, String> {

    public static final String TABLENAME = "MESSAGE_RECORD_ENTITY";

    public static class Properties {
        /**
         * The true flag marks messageId as the primary key. Query calls such as
         * orderDesc(notifyTime) use these Property objects to name columns.
         */
        public final static Property messageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property read = new Property(1, boolean.class, "read", false, "READ");
        public final static Property notifyTime = new Property(2, long.class, "notifyTime", false, "NOTIFY_TIME");
        public final static Property message = new Property(3, String.class, "message", false, "MESSAGE");
    }


    public MessageRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the plain CREATE fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_RECORD_ENTITY\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "\"READ\" INTEGER NOT NULL ," + // 1: read
                "\"NOTIFY_TIME\" INTEGER NOT NULL ," + // 2: notifyTime
                "\"MESSAGE\" TEXT);"); // 3: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageRecord entity) {
        // Clearing first leaves any skipped null field bound as SQL NULL instead of a value from
        // the previous entity. A null messageId then violates the NOT NULL primary key and the
        // insert fails.
        stmt.clearBindings();

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
        // Booleans are stored as 1 or 0 in an INTEGER column.
        stmt.bindLong(2, entity.isRead() ? 1L: 0L);
        stmt.bindLong(3, entity.getNotifyTime());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageRecord entity) {
        // Same binding as the DatabaseStatement overload but for a raw SQLiteStatement, so the two
        // have to stay in step.
        stmt.clearBindings();

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
        stmt.bindLong(2, entity.isRead() ? 1L: 0L);
        stmt.bindLong(3, entity.getNotifyTime());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MessageRecord readEntity(Cursor cursor, int offset) {
        MessageRecord entity = new MessageRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
                cursor.getShort(offset + 1) != 0, // read
                cursor.getLong(offset + 2), // notifyTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // message
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageRecord entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructor form
        // above.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRead(cursor.getShort(offset + 1) != 0);
        entity.setNotifyTime(cursor.getLong(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(MessageRecord entity, long rowId) {
        // The key is the caller-supplied messageId, so the SQLite rowId is ignored.
        return entity.getMessageId();
    }

    @Override
    public String getKey(MessageRecord entity) {
        return entity != null ? entity.getMessageId() : null;
    }

    @Override
    public boolean hasKey(MessageRecord entity) {
        // An entity with a null messageId counts as having no key.
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
