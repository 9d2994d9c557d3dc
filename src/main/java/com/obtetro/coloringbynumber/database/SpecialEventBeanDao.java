/*
 * Maps one SpecialEventBean to one row of the SPECIAL_EVENT_BEAN table for the greenDAO
 * AbstractDao base class. bindValues writes the fourteen fields into a statement and readEntity
 * rebuilds or refills a bean from a Cursor. Both must follow the column order fixed by the
 * Properties ordinals and createTable. Unlike the integer columns, USER_REVENUE_LEVEL is REAL and
 * OPEN_DATE is nullable TEXT, so those two are bound and read with their own calls. After an
 * insert, updateKeyAfterInsert copies the assigned row id into the bean.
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
 * DAO for table "SPECIAL_EVENT_BEAN".
*/
public class SpecialEventBeanDao extends AbstractDao<SpecialEventBean, Long> {

    /**
     * Also written out literally in createTable and dropTable; changing one without the others
     * splits the table name.
     */
    public static final String TABLENAME = "SPECIAL_EVENT_BEAN";

    /**
     * Properties of entity SpecialEventBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 13 are column positions. Cursor reads use offset + ordinal and statement
         * binds use ordinal + 1, so OpenDate at 13 binds at 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InterstitialCount = new Property(1, int.class, "interstitialCount", false, "INTERSTITIAL_COUNT");
        public final static Property RewardCount = new Property(2, int.class, "rewardCount", false, "REWARD_COUNT");
        public final static Property BannerCount = new Property(3, int.class, "bannerCount", false, "BANNER_COUNT");
        public final static Property NativeCount = new Property(4, int.class, "nativeCount", false, "NATIVE_COUNT");
        /**
         * The only float property; it maps to a REAL column, while the other counters use INTEGER.
         */
        public final static Property UserRevenueLevel = new Property(5, float.class, "userRevenueLevel", false, "USER_REVENUE_LEVEL");
        public final static Property TapPicCount = new Property(6, int.class, "tapPicCount", false, "TAP_PIC_COUNT");
        public final static Property EnterPicCount = new Property(7, int.class, "enterPicCount", false, "ENTER_PIC_COUNT");
        public final static Property EnterNotFreePicCount = new Property(8, int.class, "enterNotFreePicCount", false, "ENTER_NOT_FREE_PIC_COUNT");
        public final static Property FinishPicCount = new Property(9, int.class, "finishPicCount", false, "FINISH_PIC_COUNT");
        public final static Property HintUseCount = new Property(10, int.class, "hintUseCount", false, "HINT_USE_COUNT");
        public final static Property HintGetCount = new Property(11, int.class, "hintGetCount", false, "HINT_GET_COUNT");
        public final static Property UserRetentionDay = new Property(12, int.class, "userRetentionDay", false, "USER_RETENTION_DAY");
        /**
         * The only property without NOT NULL apart from the key, matching a String that may be
         * null.
         */
        public final static Property OpenDate = new Property(13, String.class, "openDate", false, "OPEN_DATE");
    }


    public SpecialEventBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SpecialEventBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns creating a table that already exists into a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OPEN_DATE has no NOT NULL, so a bean with a null openDate can be stored; every primitive
        // column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SPECIAL_EVENT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INTERSTITIAL_COUNT\" INTEGER NOT NULL ," + // 1: interstitialCount
                "\"REWARD_COUNT\" INTEGER NOT NULL ," + // 2: rewardCount
                "\"BANNER_COUNT\" INTEGER NOT NULL ," + // 3: bannerCount
                "\"NATIVE_COUNT\" INTEGER NOT NULL ," + // 4: nativeCount
                "\"USER_REVENUE_LEVEL\" REAL NOT NULL ," + // 5: userRevenueLevel
                "\"TAP_PIC_COUNT\" INTEGER NOT NULL ," + // 6: tapPicCount
                "\"ENTER_PIC_COUNT\" INTEGER NOT NULL ," + // 7: enterPicCount
                "\"ENTER_NOT_FREE_PIC_COUNT\" INTEGER NOT NULL ," + // 8: enterNotFreePicCount
                "\"FINISH_PIC_COUNT\" INTEGER NOT NULL ," + // 9: finishPicCount
                "\"HINT_USE_COUNT\" INTEGER NOT NULL ," + // 10: hintUseCount
                "\"HINT_GET_COUNT\" INTEGER NOT NULL ," + // 11: hintGetCount
                "\"USER_RETENTION_DAY\" INTEGER NOT NULL ," + // 12: userRetentionDay
                "\"OPEN_DATE\" TEXT);"); // 13: openDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPECIAL_EVENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SpecialEventBean entity) {
        // Bindings persist on a statement, so a previous bean's id or openDate would stay bound
        // here without this clear.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving index 1 NULL on insert makes AUTOINCREMENT assign the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInterstitialCount());
        stmt.bindLong(3, entity.getRewardCount());
        stmt.bindLong(4, entity.getBannerCount());
        stmt.bindLong(5, entity.getNativeCount());
        // bindDouble widens the float; for example 0.1f is bound as the double closest to it, and
        // getFloat later narrows it back to 0.1f exactly.
        stmt.bindDouble(6, entity.getUserRevenueLevel());
        stmt.bindLong(7, entity.getTapPicCount());
        stmt.bindLong(8, entity.getEnterPicCount());
        stmt.bindLong(9, entity.getEnterNotFreePicCount());
        stmt.bindLong(10, entity.getFinishPicCount());
        stmt.bindLong(11, entity.getHintUseCount());
        stmt.bindLong(12, entity.getHintGetCount());
        stmt.bindLong(13, entity.getUserRetentionDay());
 
        String openDate = entity.getOpenDate();
        // A null openDate is skipped, so the cleared slot writes NULL; this works only because
        // clearBindings ran first.
        if (openDate != null) {
            stmt.bindString(14, openDate);
        }
    }

    /**
     * Mirrors the DatabaseStatement form for Android's SQLiteStatement; a column change must be
     * made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, SpecialEventBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInterstitialCount());
        stmt.bindLong(3, entity.getRewardCount());
        stmt.bindLong(4, entity.getBannerCount());
        stmt.bindLong(5, entity.getNativeCount());
        stmt.bindDouble(6, entity.getUserRevenueLevel());
        stmt.bindLong(7, entity.getTapPicCount());
        stmt.bindLong(8, entity.getEnterPicCount());
        stmt.bindLong(9, entity.getEnterNotFreePicCount());
        stmt.bindLong(10, entity.getFinishPicCount());
        stmt.bindLong(11, entity.getHintUseCount());
        stmt.bindLong(12, entity.getHintGetCount());
        stmt.bindLong(13, entity.getUserRetentionDay());
 
        String openDate = entity.getOpenDate();
        if (openDate != null) {
            stmt.bindString(14, openDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this table's columns sit at any position in a wider cursor; a NULL _id
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SpecialEventBean readEntity(Cursor cursor, int offset) {
        // Values go to the constructor positionally in column order. isNull guards openDate so a
        // NULL column yields null rather than whatever getString gives.
        SpecialEventBean entity = new SpecialEventBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // interstitialCount
            cursor.getInt(offset + 2), // rewardCount
            cursor.getInt(offset + 3), // bannerCount
            cursor.getInt(offset + 4), // nativeCount
            cursor.getFloat(offset + 5), // userRevenueLevel
            cursor.getInt(offset + 6), // tapPicCount
            cursor.getInt(offset + 7), // enterPicCount
            cursor.getInt(offset + 8), // enterNotFreePicCount
            cursor.getInt(offset + 9), // finishPicCount
            cursor.getInt(offset + 10), // hintUseCount
            cursor.getInt(offset + 11), // hintGetCount
            cursor.getInt(offset + 12), // userRetentionDay
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // openDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpecialEventBean entity, int offset) {
        // Same column-to-field mapping as the constructor form, applied to an existing bean; both
        // must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInterstitialCount(cursor.getInt(offset + 1));
        entity.setRewardCount(cursor.getInt(offset + 2));
        entity.setBannerCount(cursor.getInt(offset + 3));
        entity.setNativeCount(cursor.getInt(offset + 4));
        entity.setUserRevenueLevel(cursor.getFloat(offset + 5));
        entity.setTapPicCount(cursor.getInt(offset + 6));
        entity.setEnterPicCount(cursor.getInt(offset + 7));
        entity.setEnterNotFreePicCount(cursor.getInt(offset + 8));
        entity.setFinishPicCount(cursor.getInt(offset + 9));
        entity.setHintUseCount(cursor.getInt(offset + 10));
        entity.setHintGetCount(cursor.getInt(offset + 11));
        entity.setUserRetentionDay(cursor.getInt(offset + 12));
        entity.setOpenDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(SpecialEventBean entity, long rowId) {
        // rowId is the id SQLite gave the new row. Writing it into the bean makes getKey and
        // hasKey reflect the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpecialEventBean entity) {
        // Returns null both when the bean is null and when it has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Tells the base class that beans may be modified after loading, as the in-place
        // readEntity and updateKeyAfterInsert do.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(SpecialEventBean entity) {
        // Calls getId without a null check, so the bean must not be null here, unlike in getKey.
        return entity.getId() != null;
    }

}
