/*
 * Upgrades the greenDAO database by handing DefineMigrationHelper.migrate a listener that creates
 * or drops all seven tables, plus the seven matching DAO classes. The listener's two methods call
 * each DAO's static createTable or dropTable and pass their flag straight through. onUpgrade
 * receives oldVersion and newVersion but passes neither on, so every upgrade takes the same path
 * whatever the version numbers.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
    /**
     * Hands a custom cursor factory up to DaoMaster.OpenHelper; the shorter constructor below
     * omits it.
     */
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    //数据库更新这里要注意，添加数据库表，直接添加数据库表DAO
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        //原来存在的所有DAO都需要添加进来

        DefineMigrationHelper.migrate(db, new DefineMigrationHelper.ReCreateAllTableListener() {
            // Creates the seven tables in the same order as the class arguments; ifNotExists goes
            // unchanged to each createTable call.
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                UserPropertyBeanDao.createTable(db, ifNotExists);
                UserAchievementInfoDao.createTable(db, ifNotExists);
                PaintlyInfoDao.createTable(db, ifNotExists);
                TemplateInfoDao.createTable(db, ifNotExists);
                UserWorkInfoDao.createTable(db, ifNotExists);
                TimeInfoDao.createTable(db, ifNotExists);
                SpecialEventBeanDao.createTable(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                // Each DAO appears once here, once in onCreateAllTables and once among the class
                // arguments, always in the same order.
                UserPropertyBeanDao.dropTable(db, ifExists);
                UserAchievementInfoDao.dropTable(db, ifExists);
                PaintlyInfoDao.dropTable(db, ifExists);
                TemplateInfoDao.dropTable(db, ifExists);
                UserWorkInfoDao.dropTable(db, ifExists);
                TimeInfoDao.dropTable(db, ifExists);
                SpecialEventBeanDao.dropTable(db, ifExists);
            }
        },                  UserPropertyBeanDao.class,
                            UserAchievementInfoDao.class,
                            PaintlyInfoDao.class,
                            TemplateInfoDao.class,
                            UserWorkInfoDao.class,
                            TimeInfoDao.class,
                            SpecialEventBeanDao.class);
    }

}
