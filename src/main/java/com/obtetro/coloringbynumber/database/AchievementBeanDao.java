/*
 * Maps AchievementBean to the ACHIEVEMENT_BEAN table: createTable and dropTable manage the schema,
 * the bindValues pair writes an entity into a prepared statement, and readKey and the readEntity
 * pair build or refill entities from a cursor. All of them share one column order, given by the
 * Properties ordinals, so a column's bind index is its ordinal plus one and its cursor position is
 * offset plus its ordinal. After an insert, updateKeyAfterInsert copies the row id back into the
 * entity.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AchievementBeanDao extends AbstractDao<AchievementBean, Long> {

    public static final String TABLENAME = "ACHIEVEMENT_BEAN";

    /**
     * Properties of entity AchievementBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps id to the _id column and is the only primary key; each later ordinal must
         * match the column's place in createTable and in the bind and read code.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EnableUrl = new Property(1, int.class, "enableUrl", false, "ENABLE_URL");
        public final static Property DisableUrl = new Property(2, int.class, "disableUrl", false, "DISABLE_URL");
        public final static Property IsNew = new Property(3, boolean.class, "isNew", false, "IS_NEW");
        public final static Property AchievementName = new Property(4, String.class, "achievementName", false, "ACHIEVEMENT_NAME");
        public final static Property IsHideAchievement = new Property(5, boolean.class, "isHideAchievement", false, "IS_HIDE_ACHIEVEMENT");
        public final static Property IsEnabled = new Property(6, boolean.class, "isEnabled", false, "IS_ENABLED");
        public final static Property Sequence = new Property(7, int.class, "sequence", false, "SEQUENCE");
    }


    public AchievementBeanDao(DaoConfig config) {
        super(config);
    }

    public AchievementBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // table is left alone instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id and ACHIEVEMENT_NAME are the only nullable columns; booleans are stored as INTEGER 0
        // or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"ACHIEVEMENT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ENABLE_URL\" INTEGER NOT NULL ," + // 1: enableUrl
                "\"DISABLE_URL\" INTEGER NOT NULL ," + // 2: disableUrl
                "\"IS_NEW\" INTEGER NOT NULL ," + // 3: isNew
                "\"ACHIEVEMENT_NAME\" TEXT," + // 4: achievementName
                "\"IS_HIDE_ACHIEVEMENT\" INTEGER NOT NULL ," + // 5: isHideAchievement
                "\"IS_ENABLED\" INTEGER NOT NULL ," + // 6: isEnabled
                "\"SEQUENCE\" INTEGER NOT NULL );"); // 7: sequence
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACHIEVEMENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AchievementBean entity) {
        // The statement is reused, so values from the previous entity are cleared first; otherwise
        // a null id or name would keep the last row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound (NULL), so the AUTOINCREMENT key assigns a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEnableUrl());
        stmt.bindLong(3, entity.getDisableUrl());
        stmt.bindLong(4, entity.getIsNew() ? 1L: 0L);

        String achievementName = entity.getAchievementName();
        if (achievementName != null) {
            stmt.bindString(5, achievementName);
        }
        stmt.bindLong(6, entity.getIsHideAchievement() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsEnabled() ? 1L: 0L);
        // Sequence has ordinal 7, so it goes to bind index 8.
        stmt.bindLong(8, entity.getSequence());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AchievementBean entity) {
        // Same bindings as the Database overload, for a raw SQLiteStatement; any column change
        // must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEnableUrl());
        stmt.bindLong(3, entity.getDisableUrl());
        stmt.bindLong(4, entity.getIsNew() ? 1L: 0L);

        String achievementName = entity.getAchievementName();
        if (achievementName != null) {
            stmt.bindString(5, achievementName);
        }
        stmt.bindLong(6, entity.getIsHideAchievement() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsEnabled() ? 1L: 0L);
        stmt.bindLong(8, entity.getSequence());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so they can follow other
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
     
    @Override
    public AchievementBean readEntity(Cursor cursor, int offset) {
        // Argument order follows the constructor, not the field list; a boolean reads as true for
        // any nonzero stored value, such as 1.
        AchievementBean entity = new AchievementBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // enableUrl
            cursor.getInt(offset + 2), // disableUrl
            cursor.getShort(offset + 3) != 0, // isNew
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // achievementName
            cursor.getShort(offset + 5) != 0, // isHideAchievement
            cursor.getShort(offset + 6) != 0, // isEnabled
            cursor.getInt(offset + 7) // sequence
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AchievementBean entity, int offset) {
        // Overwrites every field of the given object from the cursor row, in the same column
        // order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnableUrl(cursor.getInt(offset + 1));
        entity.setDisableUrl(cursor.getInt(offset + 2));
        entity.setIsNew(cursor.getShort(offset + 3) != 0);
        entity.setAchievementName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsHideAchievement(cursor.getShort(offset + 5) != 0);
        entity.setIsEnabled(cursor.getShort(offset + 6) != 0);
        entity.setSequence(cursor.getInt(offset + 7));
    }
    
    @Override
    public final Long updateKeyAfterInsert(AchievementBean entity, long rowId) {
        // The entity's id becomes the new row id, so a later update or delete finds the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AchievementBean entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AchievementBean entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows update calls on this entity type.
        return true;
    }
    
}
