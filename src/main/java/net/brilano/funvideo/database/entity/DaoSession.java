/*
 * Holds one MessageRecordEntityDao bound to this session, built from a per-session copy of the DAO
 * configuration.
 */
package net.brilano.funvideo.database.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageRecordDaoConfig;

    private final MessageRecordEntityDao messageRecordEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone gets its own identity scope of the requested type, and the master's shared
        // config map is left untouched.
        messageRecordDaoConfig = daoConfigMap.get(MessageRecordEntityDao.class).clone();
        messageRecordDaoConfig.initIdentityScope(type);

        messageRecordEntityDao = new MessageRecordEntityDao(messageRecordDaoConfig, this);

        // Registering the DAO by entity class lets the session's generic entity methods find it
        // for MessageRecord objects.
        registerDao(MessageRecord.class, messageRecordEntityDao);
    }

    public MessageRecordEntityDao getMessageRecordEntityDao() {
        return messageRecordEntityDao;
    }
}
