/*
 * Maps one PaintlyInfo object to one row of the PAINTLY_INFO table for the greenDAO AbstractDao
 * base class, which calls these methods whenever it writes or reads rows. Writing goes through
 * bindValues, which fills a statement column by column. Reading goes through readKey and
 * readEntity, which take the same columns back out of a Cursor. Column positions must agree in
 * three places: the Properties ordinals, the column order in createTable, and the bind and cursor
 * indices. After an insert, updateKeyAfterInsert copies the new row id into the entity so that
 * later updates and deletes can find the row.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAINTLY_INFO".
*/
public class PaintlyInfoDao extends AbstractDao<PaintlyInfo, Long> {

    /**
     * Must equal the quoted table name written out in createTable and dropTable, because those
     * statements do not read this constant.
     */
    public static final String TABLENAME = "PAINTLY_INFO";

    /**
     * Properties of entity PaintlyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position, so Id at 0 is read at cursor offset +
         * 0. Only Id is flagged as primary key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsUserSubscription = new Property(1, boolean.class, "isUserSubscription", false, "IS_USER_SUBSCRIPTION");
        public final static Property UserType = new Property(2, int.class, "userType", false, "USER_TYPE");
        public final static Property EditHintCount = new Property(3, int.class, "editHintCount", false, "EDIT_HINT_COUNT");
        public final static Property DownLoadJosnTime = new Property(4, long.class, "downLoadJosnTime", false, "DOWN_LOAD_JOSN_TIME");
        public final static Property InitAppCount = new Property(5, int.class, "initAppCount", false, "INIT_APP_COUNT");
        public final static Property DisplaySubscriptionCount = new Property(6, int.class, "displaySubscriptionCount", false, "DISPLAY_SUBSCRIPTION_COUNT");
        public final static Property InterstitialIntervalTime = new Property(7, int.class, "interstitialIntervalTime", false, "INTERSTITIAL_INTERVAL_TIME");
        public final static Property UserTypeFromNet = new Property(8, int.class, "userTypeFromNet", false, "USER_TYPE_FROM_NET");
        public final static Property NotWatchVideoCount = new Property(9, int.class, "notWatchVideoCount", false, "NOT_WATCH_VIDEO_COUNT");
        public final static Property NotWatchCountFromNet = new Property(10, int.class, "notWatchCountFromNet", false, "NOT_WATCH_COUNT_FROM_NET");
        /**
         * Boolean properties, this one and IsUserSubscription, are kept in INTEGER columns as 0 or
         * 1, since SQLite has no boolean type.
         */
        public final static Property IsPurchaseNoAd = new Property(11, boolean.class, "isPurchaseNoAd", false, "IS_PURCHASE_NO_AD");
        public final static Property An_InterstitialActiveInterval_100 = new Property(12, int.class, "an_InterstitialActiveInterval_100", false, "AN__INTERSTITIAL_ACTIVE_INTERVAL_100");
        public final static Property FinishTemplatePaintCount = new Property(13, int.class, "finishTemplatePaintCount", false, "FINISH_TEMPLATE_PAINT_COUNT");
        /**
         * Declared int, unlike the two boolean properties, so any integer is stored and returned
         * unchanged rather than reduced to 0 or 1.
         */
        public final static Property IsFirstShowShareSocialWindow = new Property(14, int.class, "isFirstShowShareSocialWindow", false, "IS_FIRST_SHOW_SHARE_SOCIAL_WINDOW");
    }


    public PaintlyInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PaintlyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with no bound id gets a
        // fresh id from SQLite that is never reused. Every other column is NOT NULL, which fits
        // fields that are all primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"PAINTLY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_USER_SUBSCRIPTION\" INTEGER NOT NULL ," + // 1: isUserSubscription
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 2: userType
                "\"EDIT_HINT_COUNT\" INTEGER NOT NULL ," + // 3: editHintCount
                "\"DOWN_LOAD_JOSN_TIME\" INTEGER NOT NULL ," + // 4: downLoadJosnTime
                "\"INIT_APP_COUNT\" INTEGER NOT NULL ," + // 5: initAppCount
                "\"DISPLAY_SUBSCRIPTION_COUNT\" INTEGER NOT NULL ," + // 6: displaySubscriptionCount
                "\"INTERSTITIAL_INTERVAL_TIME\" INTEGER NOT NULL ," + // 7: interstitialIntervalTime
                "\"USER_TYPE_FROM_NET\" INTEGER NOT NULL ," + // 8: userTypeFromNet
                "\"NOT_WATCH_VIDEO_COUNT\" INTEGER NOT NULL ," + // 9: notWatchVideoCount
                "\"NOT_WATCH_COUNT_FROM_NET\" INTEGER NOT NULL ," + // 10: notWatchCountFromNet
                "\"IS_PURCHASE_NO_AD\" INTEGER NOT NULL ," + // 11: isPurchaseNoAd
                "\"AN__INTERSTITIAL_ACTIVE_INTERVAL_100\" INTEGER NOT NULL ," + // 12: an_InterstitialActiveInterval_100
                "\"FINISH_TEMPLATE_PAINT_COUNT\" INTEGER NOT NULL ," + // 13: finishTemplatePaintCount
                "\"IS_FIRST_SHOW_SHARE_SOCIAL_WINDOW\" INTEGER NOT NULL );"); // 14: isFirstShowShareSocialWindow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent throws an SQL error; with true it
        // is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAINTLY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PaintlyInfo entity) {
        // Bindings on a statement persist between executions. Clearing them first keeps values
        // from the previously bound entity, above all its id, out of this one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 as NULL, so an insert lets AUTOINCREMENT pick the key; a
        // non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based, one above the Property ordinal: ordinal 1 binds at 2 and
        // ordinal 14 at 15. true is written as 1 and false as 0.
        stmt.bindLong(2, entity.getIsUserSubscription() ? 1L: 0L);
        stmt.bindLong(3, entity.getUserType());
        stmt.bindLong(4, entity.getEditHintCount());
        // The only long value among these properties, so it is read back with getLong and not
        // truncated as an int would be.
        stmt.bindLong(5, entity.getDownLoadJosnTime());
        stmt.bindLong(6, entity.getInitAppCount());
        stmt.bindLong(7, entity.getDisplaySubscriptionCount());
        stmt.bindLong(8, entity.getInterstitialIntervalTime());
        stmt.bindLong(9, entity.getUserTypeFromNet());
        stmt.bindLong(10, entity.getNotWatchVideoCount());
        stmt.bindLong(11, entity.getNotWatchCountFromNet());
        stmt.bindLong(12, entity.getIsPurchaseNoAd() ? 1L: 0L);
        stmt.bindLong(13, entity.getAn_InterstitialActiveInterval_100());
        stmt.bindLong(14, entity.getFinishTemplatePaintCount());
        stmt.bindLong(15, entity.getIsFirstShowShareSocialWindow());
    }

    /**
     * Same bindings as the DatabaseStatement form, for Android's SQLiteStatement. Both forms must
     * be changed together when a column is added or moved.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, PaintlyInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsUserSubscription() ? 1L: 0L);
        stmt.bindLong(3, entity.getUserType());
        stmt.bindLong(4, entity.getEditHintCount());
        stmt.bindLong(5, entity.getDownLoadJosnTime());
        stmt.bindLong(6, entity.getInitAppCount());
        stmt.bindLong(7, entity.getDisplaySubscriptionCount());
        stmt.bindLong(8, entity.getInterstitialIntervalTime());
        stmt.bindLong(9, entity.getUserTypeFromNet());
        stmt.bindLong(10, entity.getNotWatchVideoCount());
        stmt.bindLong(11, entity.getNotWatchCountFromNet());
        stmt.bindLong(12, entity.getIsPurchaseNoAd() ? 1L: 0L);
        stmt.bindLong(13, entity.getAn_InterstitialActiveInterval_100());
        stmt.bindLong(14, entity.getFinishTemplatePaintCount());
        stmt.bindLong(15, entity.getIsFirstShowShareSocialWindow());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns start anywhere in a wider cursor. A NULL key comes
        // back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PaintlyInfo readEntity(Cursor cursor, int offset) {
        // Reads all fifteen columns from offset onward and passes them positionally in column
        // order. Booleans count any non-zero value as true, so a stored 2 reads as true.
        PaintlyInfo entity = new PaintlyInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isUserSubscription
            cursor.getInt(offset + 2), // userType
            cursor.getInt(offset + 3), // editHintCount
            cursor.getLong(offset + 4), // downLoadJosnTime
            cursor.getInt(offset + 5), // initAppCount
            cursor.getInt(offset + 6), // displaySubscriptionCount
            cursor.getInt(offset + 7), // interstitialIntervalTime
            cursor.getInt(offset + 8), // userTypeFromNet
            cursor.getInt(offset + 9), // notWatchVideoCount
            cursor.getInt(offset + 10), // notWatchCountFromNet
            cursor.getShort(offset + 11) != 0, // isPurchaseNoAd
            cursor.getInt(offset + 12), // an_InterstitialActiveInterval_100
            cursor.getInt(offset + 13), // finishTemplatePaintCount
            cursor.getInt(offset + 14) // isFirstShowShareSocialWindow
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PaintlyInfo entity, int offset) {
        // Refills an existing object in place, using the same column-to-field mapping as the
        // constructor form; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsUserSubscription(cursor.getShort(offset + 1) != 0);
        entity.setUserType(cursor.getInt(offset + 2));
        entity.setEditHintCount(cursor.getInt(offset + 3));
        entity.setDownLoadJosnTime(cursor.getLong(offset + 4));
        entity.setInitAppCount(cursor.getInt(offset + 5));
        entity.setDisplaySubscriptionCount(cursor.getInt(offset + 6));
        entity.setInterstitialIntervalTime(cursor.getInt(offset + 7));
        entity.setUserTypeFromNet(cursor.getInt(offset + 8));
        entity.setNotWatchVideoCount(cursor.getInt(offset + 9));
        entity.setNotWatchCountFromNet(cursor.getInt(offset + 10));
        entity.setIsPurchaseNoAd(cursor.getShort(offset + 11) != 0);
        entity.setAn_InterstitialActiveInterval_100(cursor.getInt(offset + 12));
        entity.setFinishTemplatePaintCount(cursor.getInt(offset + 13));
        entity.setIsFirstShowShareSocialWindow(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(PaintlyInfo entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Storing it lets getKey and hasKey
        // see it, so later updates and deletes target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PaintlyInfo entity) {
        // Gives null both for a null entity and for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Tells the base class that loaded objects may be changed, which the in-place readEntity
        // and updateKeyAfterInsert both do.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(PaintlyInfo entity) {
        // Unlike getKey, this needs a non-null entity, because it calls getId without a check.
        return entity.getId() != null;
    }

}
