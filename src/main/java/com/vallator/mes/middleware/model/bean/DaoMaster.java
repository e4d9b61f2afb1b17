package com.vallator.mes.middleware.model.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the app's database schema (greenDAO's generated form, written by hand): the tables of
 * AccountInfo and NetworkDataEntity, and the open helper that creates them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper; raising it triggers onUpgrade, which OpenHelper leaves to
     * subclasses.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Must list the same DAOs as the registerDaoClass calls below, so a new entity needs both.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AccountInfoDao.createTable(db, ifNotExists);
        NetworkDataEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(AccountInfoDao.class);
        registerDaoClass(NetworkDataEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: an entity loaded twice in one session comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates every table when the database is first made; upgrades are left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because on a fresh database the tables cannot exist yet.
            createAllTables(db, false);
        }
    }
}
