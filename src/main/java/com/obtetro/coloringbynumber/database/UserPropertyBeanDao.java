/*
 * Maps UserPropertyBean to the USER_PROPERTY_BEAN SQLite table for greenDAO's AbstractDao base
 * class, which drives inserts, updates and queries through the overrides here. createTable and
 * dropTable issue the DDL. The bindValues overloads copy an entity into statement parameters, and
 * readKey and both readEntity forms turn a cursor row back into a bean. updateKeyAfterInsert,
 * getKey and hasKey manage the Long primary key. Four places share one column order and must
 * change together: the Properties ordinals, the CREATE TABLE column list, bind indices (ordinal
 * plus one) and cursor offsets (offset plus ordinal).
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserPropertyBeanDao extends AbstractDao<UserPropertyBean, Long> {

    /**
     * The DDL strings below spell this name out literally instead of using the constant, so a
     * rename has to touch all three places.
     */
    public static final String TABLENAME = "USER_PROPERTY_BEAN";

    /**
     * Properties of entity UserPropertyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key (the true argument) and maps to
         * the column "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pic_taped = new Property(1, int.class, "pic_taped", false, "PIC_TAPED");
        public final static Property Pic_opened = new Property(2, int.class, "pic_opened", false, "PIC_OPENED");
        public final static Property Pic_finished = new Property(3, int.class, "pic_finished", false, "PIC_FINISHED");
        public final static Property Reward_watched = new Property(4, int.class, "reward_watched", false, "REWARD_WATCHED");
        public final static Property Interstitial_watched = new Property(5, int.class, "interstitial_watched", false, "INTERSTITIAL_WATCHED");
        public final static Property Achievement_count = new Property(6, int.class, "achievement_count", false, "ACHIEVEMENT_COUNT");
        public final static Property Hint_used = new Property(7, int.class, "hint_used", false, "HINT_USED");
        public final static Property App_opened = new Property(8, int.class, "app_opened", false, "APP_OPENED");
        public final static Property Hint_acquired = new Property(9, int.class, "hint_acquired", false, "HINT_ACQUIRED");
        public final static Property Open_date = new Property(10, String.class, "open_date", false, "OPEN_DATE");
        public final static Property Open_day = new Property(11, int.class, "open_day", false, "OPEN_DAY");
        public final static Property Deeplink = new Property(12, String.class, "deeplink", false, "DEEPLINK");
        /**
         * The Java name unLockPicCount becomes column UN_LOCK_PIC_COUNT; ordinal 13 matches bind
         * index 14 and cursor position offset + 13.
         */
        public final static Property UnLockPicCount = new Property(13, int.class, "unLockPicCount", false, "UN_LOCK_PIC_COUNT");
    }


    public UserPropertyBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form also gives the base class the owning DaoSession.
     */
    public UserPropertyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing, so it can run on every open.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only OPEN_DATE and DEEPLINK allow NULL; every int counter is NOT NULL. "_id" INTEGER
        // PRIMARY KEY aliases SQLite's rowid, so inserting a NULL id makes SQLite assign the next
        // row id.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROPERTY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PIC_TAPED\" INTEGER NOT NULL ," + // 1: pic_taped
                "\"PIC_OPENED\" INTEGER NOT NULL ," + // 2: pic_opened
                "\"PIC_FINISHED\" INTEGER NOT NULL ," + // 3: pic_finished
                "\"REWARD_WATCHED\" INTEGER NOT NULL ," + // 4: reward_watched
                "\"INTERSTITIAL_WATCHED\" INTEGER NOT NULL ," + // 5: interstitial_watched
                "\"ACHIEVEMENT_COUNT\" INTEGER NOT NULL ," + // 6: achievement_count
                "\"HINT_USED\" INTEGER NOT NULL ," + // 7: hint_used
                "\"APP_OPENED\" INTEGER NOT NULL ," + // 8: app_opened
                "\"HINT_ACQUIRED\" INTEGER NOT NULL ," + // 9: hint_acquired
                "\"OPEN_DATE\" TEXT," + // 10: open_date
                "\"OPEN_DAY\" INTEGER NOT NULL ," + // 11: open_day
                "\"DEEPLINK\" TEXT," + // 12: deeplink
                "\"UN_LOCK_PIC_COUNT\" INTEGER NOT NULL );"); // 13: unLockPicCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "USER_PROPERTY_BEAN", which
        // succeeds even when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROPERTY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserPropertyBean entity) {
        // The statement is reused across entities, so bindings are cleared first; clearing sets
        // every parameter to NULL, so a skipped null id, open_date or deeplink binds NULL instead
        // of the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so an insert lets SQLite pick the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQL parameters are 1-based, so each index is the Properties ordinal plus one (pic_taped,
        // ordinal 1, binds at 2); int values widen to long.
        stmt.bindLong(2, entity.getPic_taped());
        stmt.bindLong(3, entity.getPic_opened());
        stmt.bindLong(4, entity.getPic_finished());
        stmt.bindLong(5, entity.getReward_watched());
        stmt.bindLong(6, entity.getInterstitial_watched());
        stmt.bindLong(7, entity.getAchievement_count());
        stmt.bindLong(8, entity.getHint_used());
        stmt.bindLong(9, entity.getApp_opened());
        stmt.bindLong(10, entity.getHint_acquired());

        String open_date = entity.getOpen_date();
        if (open_date != null) {
            stmt.bindString(11, open_date);
        }
        stmt.bindLong(12, entity.getOpen_day());

        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(13, deeplink);
        }
        stmt.bindLong(14, entity.getUnLockPicCount());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserPropertyBean entity) {
        // Same mapping as the DatabaseStatement overload, written against Android's
        // SQLiteStatement; the two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPic_taped());
        stmt.bindLong(3, entity.getPic_opened());
        stmt.bindLong(4, entity.getPic_finished());
        stmt.bindLong(5, entity.getReward_watched());
        stmt.bindLong(6, entity.getInterstitial_watched());
        stmt.bindLong(7, entity.getAchievement_count());
        stmt.bindLong(8, entity.getHint_used());
        stmt.bindLong(9, entity.getApp_opened());
        stmt.bindLong(10, entity.getHint_acquired());

        String open_date = entity.getOpen_date();
        if (open_date != null) {
            stmt.bindString(11, open_date);
        }
        stmt.bindLong(12, entity.getOpen_day());

        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(13, deeplink);
        }
        stmt.bindLong(14, entity.getUnLockPicCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of the _id column within the cursor row. A NULL column maps to
        // null rather than to the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserPropertyBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 13 in constructor argument order. NOT NULL int
        // columns are read directly, while the two TEXT columns and the id are checked with isNull
        // so a NULL column yields null.
        UserPropertyBean entity = new UserPropertyBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // pic_taped
                cursor.getInt(offset + 2), // pic_opened
                cursor.getInt(offset + 3), // pic_finished
                cursor.getInt(offset + 4), // reward_watched
                cursor.getInt(offset + 5), // interstitial_watched
                cursor.getInt(offset + 6), // achievement_count
                cursor.getInt(offset + 7), // hint_used
                cursor.getInt(offset + 8), // app_opened
                cursor.getInt(offset + 9), // hint_acquired
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // open_date
                cursor.getInt(offset + 11), // open_day
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // deeplink
                cursor.getInt(offset + 13) // unLockPicCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserPropertyBean entity, int offset) {
        // Refreshes an existing instance in place; every field is overwritten, including
        // achievement_count, so no in-memory value survives the reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPic_taped(cursor.getInt(offset + 1));
        entity.setPic_opened(cursor.getInt(offset + 2));
        entity.setPic_finished(cursor.getInt(offset + 3));
        entity.setReward_watched(cursor.getInt(offset + 4));
        entity.setInterstitial_watched(cursor.getInt(offset + 5));
        entity.setAchievement_count(cursor.getInt(offset + 6));
        entity.setHint_used(cursor.getInt(offset + 7));
        entity.setApp_opened(cursor.getInt(offset + 8));
        entity.setHint_acquired(cursor.getInt(offset + 9));
        entity.setOpen_date(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOpen_day(cursor.getInt(offset + 11));
        entity.setDeeplink(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUnLockPicCount(cursor.getInt(offset + 13));
    }
    
    @Override
    public final Long updateKeyAfterInsert(UserPropertyBean entity, long rowId) {
        // Copies SQLite's new row id onto the entity so later updates and deletes can find the
        // row, and returns it boxed as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserPropertyBean entity) {
        // A null entity yields a null key instead of throwing; hasKey below has no such guard.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserPropertyBean entity) {
        // An entity whose id is still null counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Entities are mutable through setters, which readEntity(cursor, entity, offset) and
        // updateKeyAfterInsert both rely on.
        return true;
    }
    
}
