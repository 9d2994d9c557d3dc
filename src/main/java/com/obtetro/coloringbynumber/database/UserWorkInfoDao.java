/*
 * Data-access object that moves UserWorkInfo entities in and out of SQLite for greenDAO.
 * createTable and dropTable manage the schema. On save, bindValues copies the fields into the
 * prepared statement at indexes 1 to 19, and updateKeyAfterInsert writes the new row id back. On
 * load, readEntity and readKey read the same columns from a cursor, starting at offset. The
 * nineteen columns appear in one fixed order in Properties, the CREATE statement, both binders and
 * both readers, so a change to one must be made in all of them.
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
 * Maps UserWorkInfo rows to USER_WORK_INFO. The Properties ordinals follow UserWorkInfo's full
 * constructor order; each is the column's position in createTable, its cursor offset, and its bind
 * index less one.
 */
public class UserWorkInfoDao extends AbstractDao<UserWorkInfo, Long> {

    /**
     * The table name is also spelled out inside the createTable and dropTable SQL, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "USER_WORK_INFO";

    public static class Properties {
        /**
         * The only primary-key property; its column _id holds the SQLite row id, and the Long type
         * lets it be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeName = new Property(1, String.class, "typeName", false, "TYPE_NAME");
        public final static Property TypeId = new Property(2, String.class, "typeId", false, "TYPE_ID");
        public final static Property PaintPathJson = new Property(3, String.class, "paintPathJson", false, "PAINT_PATH_JSON");
        public final static Property SvgFileName = new Property(4, String.class, "svgFileName", false, "SVG_FILE_NAME");
        /**
         * Properties with primitive types (long, int, float) match the NOT NULL columns and are
         * bound and read without null checks. Properties with object types match nullable columns.
         */
        public final static Property PaintTime = new Property(5, long.class, "paintTime", false, "PAINT_TIME");
        public final static Property IsFinished = new Property(6, int.class, "isFinished", false, "IS_FINISHED");
        public final static Property FinishColorJson = new Property(7, String.class, "finishColorJson", false, "FINISH_COLOR_JSON");
        public final static Property ImgInfoId = new Property(8, long.class, "imgInfoId", false, "IMG_INFO_ID");
        /**
         * Stored as REAL and bound through bindDouble, but read back with getFloat, so any
         * precision beyond float is dropped.
         */
        public final static Property PaintProgress = new Property(9, float.class, "paintProgress", false, "PAINT_PROGRESS");
        public final static Property CategoryId = new Property(10, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(11, String.class, "categoryName", false, "CATEGORY_NAME");
        /**
         * A String property stored as TEXT, unlike the INTEGER column of isFinished.
         */
        public final static Property IsHide = new Property(12, String.class, "isHide", false, "IS_HIDE");
        public final static Property ChallengeFinishTime = new Property(13, long.class, "challengeFinishTime", false, "CHALLENGE_FINISH_TIME");
        public final static Property Extend1 = new Property(14, String.class, "extend1", false, "EXTEND1");
        public final static Property Extend2 = new Property(15, String.class, "extend2", false, "EXTEND2");
        public final static Property Extend3 = new Property(16, String.class, "extend3", false, "EXTEND3");
        public final static Property Signature = new Property(17, String.class, "signature", false, "SIGNATURE");
        public final static Property ActiveTime = new Property(18, String.class, "activeTime", false, "ACTIVE_TIME");
    }

    public UserWorkInfoDao(DaoConfig config) {
        super(config);
    }

    public UserWorkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists false, the CREATE fails when the table already exists, so callers drop it
     * first. With true, an existing table is left as it is, even if its columns differ.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_WORK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE_NAME\" TEXT ," + // 1: typeName
                "\"TYPE_ID\" TEXT ," + // 2: typeId
                "\"PAINT_PATH_JSON\" TEXT ," + // 3: paintPathJson
                "\"SVG_FILE_NAME\" TEXT ," + // 4: svgFileName
                "\"PAINT_TIME\" INTEGER NOT NULL ," + // 5: paintTime
                "\"IS_FINISHED\" INTEGER NOT NULL ," + // 6: isFinished
                "\"FINISH_COLOR_JSON\" TEXT ," + // 7: finishColorJson
                "\"IMG_INFO_ID\" INTEGER NOT NULL ," + // 8: imgInfoId
                "\"PAINT_PROGRESS\" REAL NOT NULL ," + // 9: paintProgress
                "\"CATEGORY_ID\" TEXT ," + // 10: categoryId
                "\"CATEGORY_NAME\" TEXT ," + // 11: categoryName
                "\"IS_HIDE\" TEXT ," + // 12: isHide
                "\"CHALLENGE_FINISH_TIME\" INTEGER NOT NULL ," + // 13: challengeFinishTime
                "\"EXTEND1\" TEXT ," + // 14: extend1
                "\"EXTEND2\" TEXT ," + // 15: extend2
                "\"EXTEND3\" TEXT ," + // 16: extend3
                "\"SIGNATURE\" TEXT ," + // 17: signature
                "\"ACTIVE_TIME\" TEXT);"); // 18: activeTime
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_WORK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserWorkInfo entity) {
        // Statements are reused between entities, and a null field is skipped rather than bound,
        // so clearing first turns every skipped index into NULL. Without it, an entity with a null
        // typeName would be saved with the previous entity's typeName.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id stays NULL, so an insert lets SQLite choose the next id; a set id targets
        // that row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }

        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(3, typeId);
        }

        String paintPathJson = entity.getPaintPathJson();
        if (paintPathJson != null) {
            stmt.bindString(4, paintPathJson);
        }

        String svgFileName = entity.getSvgFileName();
        if (svgFileName != null) {
            stmt.bindString(5, svgFileName);
        }
        // Primitive fields are always bound, 0 included, so these columns never hold NULL.
        stmt.bindLong(6, entity.getPaintTime());
        stmt.bindLong(7, entity.getIsFinished());

        String finishColorJson = entity.getFinishColorJson();
        if (finishColorJson != null) {
            stmt.bindString(8, finishColorJson);
        }
        stmt.bindLong(9, entity.getImgInfoId());
        // The float is widened to double for binding, so 0.1f is stored as 0.10000000149011612 and
        // reads back as 0.1f through getFloat.
        stmt.bindDouble(10, entity.getPaintProgress());

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(11, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(12, categoryName);
        }

        String isHide = entity.getIsHide();
        if (isHide != null) {
            stmt.bindString(13, isHide);
        }
        stmt.bindLong(14, entity.getChallengeFinishTime());

        String extend1 = entity.getExtend1();
        if (extend1 != null) {
            stmt.bindString(15, extend1);
        }

        String extend2 = entity.getExtend2();
        if (extend2 != null) {
            stmt.bindString(16, extend2);
        }

        String extend3 = entity.getExtend3();
        if (extend3 != null) {
            stmt.bindString(17, extend3);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(18, signature);
        }

        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            // Bind indexes start at 1, so each index is the property ordinal plus one; activeTime,
            // ordinal 18, binds at 19.
            stmt.bindString(19, activeTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for the Android SQLiteStatement type. The two
     * must stay identical, or saved rows would differ by which statement type wrote them.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UserWorkInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }

        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(3, typeId);
        }

        String paintPathJson = entity.getPaintPathJson();
        if (paintPathJson != null) {
            stmt.bindString(4, paintPathJson);
        }

        String svgFileName = entity.getSvgFileName();
        if (svgFileName != null) {
            stmt.bindString(5, svgFileName);
        }
        stmt.bindLong(6, entity.getPaintTime());
        stmt.bindLong(7, entity.getIsFinished());

        String finishColorJson = entity.getFinishColorJson();
        if (finishColorJson != null) {
            stmt.bindString(8, finishColorJson);
        }
        stmt.bindLong(9, entity.getImgInfoId());
        stmt.bindDouble(10, entity.getPaintProgress());

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(11, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(12, categoryName);
        }

        String isHide = entity.getIsHide();
        if (isHide != null) {
            stmt.bindString(13, isHide);
        }
        stmt.bindLong(14, entity.getChallengeFinishTime());

        String extend1 = entity.getExtend1();
        if (extend1 != null) {
            stmt.bindString(15, extend1);
        }

        String extend2 = entity.getExtend2();
        if (extend2 != null) {
            stmt.bindString(16, extend2);
        }

        String extend3 = entity.getExtend3();
        if (extend3 != null) {
            stmt.bindString(17, extend3);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(18, signature);
        }

        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(19, activeTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: 0 for a plain query,
        // larger when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserWorkInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the ordinals, so
        // cursor column offset + n holds ordinal n. Object columns check isNull and give null,
        // while primitive columns are read directly.
        UserWorkInfo entity = new UserWorkInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typeName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // paintPathJson
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // svgFileName
            cursor.getLong(offset + 5), // paintTime
            cursor.getInt(offset + 6), // isFinished
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // finishColorJson
            cursor.getLong(offset + 8), // imgInfoId
            cursor.getFloat(offset + 9), // paintProgress
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // categoryId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // categoryName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // isHide
            cursor.getLong(offset + 13), // challengeFinishTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // extend1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // extend2
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extend3
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // signature
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // activeTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserWorkInfo entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, reloading that object in
        // place rather than building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPaintPathJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSvgFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPaintTime(cursor.getLong(offset + 5));
        entity.setIsFinished(cursor.getInt(offset + 6));
        entity.setFinishColorJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImgInfoId(cursor.getLong(offset + 8));
        entity.setPaintProgress(cursor.getFloat(offset + 9));
        entity.setCategoryId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCategoryName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsHide(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChallengeFinishTime(cursor.getLong(offset + 13));
        entity.setExtend1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtend2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtend3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSignature(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setActiveTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    public final Long updateKeyAfterInsert(UserWorkInfo entity, long rowId) {
        // The row id returned by the insert is the _id value, because _id is the INTEGER PRIMARY
        // KEY. Storing it on the entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserWorkInfo entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserWorkInfo entity) {
        // Unlike getKey, this needs a non-null entity; a null id means no row id has been assigned
        // to the object.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh these entities in place.
        return true;
    }
}
