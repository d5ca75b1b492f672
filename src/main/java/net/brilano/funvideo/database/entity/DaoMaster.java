/*
 * Entry point to the greenDAO schema at version 1. It registers the one DAO class, builds sessions
 * from the shared config map, and supplies open helpers that create or rebuild the
 * MESSAGE_RECORD_ENTITY table. Those helpers call createAllTables and dropAllTables, which
 * delegate to the DAO's static table methods.
 */
package net.brilano.funvideo.database.entity;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MessageRecordEntityDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        MessageRecordEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        // Schema version 1, the same number that OpenHelper passes to DatabaseOpenHelper.
        super(db, 1);
        registerDaoClass(MessageRecordEntityDao.class);
    }

    public DaoSession newSession() {
        // The default session uses a session identity scope, so loading the same key twice within
        // one session returns the same MessageRecord object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // onCreate runs when the database file is first created, so a plain CREATE TABLE
            // without IF NOT EXISTS is used.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost on upgrade. IF EXISTS lets the drop succeed even when the
            // table is absent.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
