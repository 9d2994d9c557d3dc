/*
 * Maps TimeInfo objects to rows of the TIME_INFO table for greenDAO. The static methods create and
 * drop the table, bindValues copies an entity's fields into a prepared statement for writing, and
 * readKey and the two readEntity methods turn a cursor row back into a key or an entity. Column
 * order is the contract all of them share: _id, TIME and TNAME sit at positions 0 to 2, which
 * become bind indexes 1 to 3 and cursor columns offset+0 to offset+2. After an insert,
 * updateKeyAfterInsert writes the generated row id back into the entity.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TimeInfoDao extends AbstractDao<TimeInfo, Long> {

    public static final String TABLENAME = "TIME_INFO";

    /**
     * Property ordinals follow the table's column order, and greenDAO query conditions use these
     * objects to name the columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, String.class, "time", false, "TIME");
        public final static Property Tname = new Property(2, String.class, "tname", false, "TNAME");
    }

    public TimeInfoDao(DaoConfig config) {
        super(config);
    }

    public TimeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement reads CREATE TABLE IF NOT EXISTS "TIME_INFO" (...), so calling
        // it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" TEXT," + // 1: time
                "\"TNAME\" TEXT);"); // 2: tname
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TimeInfo entity) {
        // Clearing first matters because a null field is simply left unbound; without it, a reused
        // statement would keep the previous entity's value in that slot instead of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the INTEGER PRIMARY KEY slot as NULL, so SQLite assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }

        String tname = entity.getTname();
        if (tname != null) {
            stmt.bindString(3, tname);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TimeInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }

        String tname = entity.getTname();
        if (tname != null) {
            stmt.bindString(3, tname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, at the row's offset, so this works even when the cursor
        // holds other tables' columns before this one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TimeInfo readEntity(Cursor cursor, int offset) {
        TimeInfo entity = new TimeInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // tname
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TimeInfo entity, int offset) {
        // Refills an existing object in place and overwrites all three fields, so a NULL column
        // resets the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(TimeInfo entity, long rowId) {
        // Example: an entity inserted with a null id that SQLite stores as row 7 now returns 7
        // from getId, so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TimeInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimeInfo entity) {
        // Unlike getKey, this dereferences entity, so the caller must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
