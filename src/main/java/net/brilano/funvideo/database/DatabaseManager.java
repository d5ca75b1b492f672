/*
 * Opens the app's greenDAO database once per instance and hands out the message-record DAO from a
 * single session. getInstance routes through SingletonDatabaseManager, so every caller of
 * getInstance shares the same connection and session cache.
 */
package net.brilano.funvideo.database;

import android.content.Context;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.database.entity.DaoMaster;
import net.brilano.funvideo.database.entity.DaoSession;
import net.brilano.funvideo.database.entity.MessageRecordEntityDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {
    private DaoSession daoSession;
    private Database database;

    public static DatabaseManager getInstance() {
        return SingletonDatabaseManager.getInstance(FunVideoApplication.getAppContext());
    }

    protected DatabaseManager() {
        initDaos();
    }

    private void initDaos() {
        // getWritableDb creates the tables on first open. Because the helper is a DevOpenHelper, a
        // schema version change drops the tables and recreates them.
        AppDatabaseOpenHelper helper = new AppDatabaseOpenHelper(FunVideoApplication.getAppContext(), "JoyShare");
        database = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public MessageRecordEntityDao getMessageRecordEntityDao() {
        return daoSession.getMessageRecordEntityDao();
    }

    public static class AppDatabaseOpenHelper extends DaoMaster.DevOpenHelper {

        public AppDatabaseOpenHelper(Context context, String name) {
            super(context, name);
        }
    }
}
