/*
 * Owns the database schema at version 5: createAllTables and dropAllTables run the table
 * statements of all eight DAOs, the constructor registers those DAO classes so their configs
 * exist, and newSession turns those configs into a DaoSession. OpenHelper creates all tables on a
 * fresh database; DevOpenHelper, used by newDevSession, answers any version change by dropping and
 * recreating every table, which wipes all stored rows. Adding an entity means adding it to both
 * table methods, the constructor and DaoSession.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number sends an existing database through onUpgrade on its next open, which
     * under DevOpenHelper deletes all data.
     */
    public static final int SCHEMA_VERSION = 5;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AchievementBeanDao.createTable(db, ifNotExists);
        PaintlyInfoDao.createTable(db, ifNotExists);
        SpecialEventBeanDao.createTable(db, ifNotExists);
        TemplateInfoDao.createTable(db, ifNotExists);
        TimeInfoDao.createTable(db, ifNotExists);
        UserAchievementInfoDao.createTable(db, ifNotExists);
        UserPropertyBeanDao.createTable(db, ifNotExists);
        UserWorkInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AchievementBeanDao.dropTable(db, ifExists);
        PaintlyInfoDao.dropTable(db, ifExists);
        SpecialEventBeanDao.dropTable(db, ifExists);
        TemplateInfoDao.dropTable(db, ifExists);
        TimeInfoDao.dropTable(db, ifExists);
        UserAchievementInfoDao.dropTable(db, ifExists);
        UserPropertyBeanDao.dropTable(db, ifExists);
        UserWorkInfoDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed before
        // the session is built.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a plain Android SQLiteDatabase so the rest of the code works through the Database
        // interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later looks up by class; a DAO
        // left out here makes that lookup fail.
        registerDaoClass(AchievementBeanDao.class);
        registerDaoClass(PaintlyInfoDao.class);
        registerDaoClass(SpecialEventBeanDao.class);
        registerDaoClass(TemplateInfoDao.class);
        registerDaoClass(TimeInfoDao.class);
        registerDaoClass(UserAchievementInfoDao.class);
        registerDaoClass(UserPropertyBeanDao.class);
        registerDaoClass(UserWorkInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses IdentityScopeType.Session, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE, which suits onCreate because it runs on a newly
            // created database.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience class for a quick start to development (see {@link OpenHelper} for a regular production upgrade scenario)
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing when a table is absent; onCreate then
            // rebuilds the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
