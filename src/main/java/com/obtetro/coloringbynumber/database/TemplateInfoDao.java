/*
 * Maps TemplateInfo records to the TEMPLATE_INFO SQLite table for greenDAO's AbstractDao.
 * Properties, createTable, both bindValues overloads and both readEntity methods describe the same
 * 27 columns in the same order. Property ordinal n is cursor column offset + n and statement bind
 * index n + 1, so any column change must be made in all of them together. On insert, a null id is
 * left unbound so SQLite assigns the key, and updateKeyAfterInsert copies it back to the record.
 * Booleans are stored as 0 or 1 integers, and nullable strings are stored as NULL.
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
 * The Long key type matches the _id column that readKey, getKey and updateKeyAfterInsert work
 * with.
 */
public class TemplateInfoDao extends AbstractDao<TemplateInfo, Long> {

    /**
     * Must match the table name that createTable and dropTable spell out literally.
     */
    public static final String TABLENAME = "TEMPLATE_INFO";

    /**
     * Properties of entity TemplateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0-26 are the cursor column offsets used by readEntity. The true flag marks id
         * as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property ContentUrl = new Property(3, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property ThumbnailUrl = new Property(4, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property UpdateTime = new Property(5, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ActiveTime = new Property(6, String.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property SaleType = new Property(7, int.class, "saleType", false, "SALE_TYPE");
        public final static Property Sequence = new Property(8, int.class, "sequence", false, "SEQUENCE");
        public final static Property Path = new Property(9, String.class, "path", false, "PATH");
        public final static Property TypeName = new Property(10, String.class, "typeName", false, "TYPE_NAME");
        public final static Property TypeId = new Property(11, String.class, "typeId", false, "TYPE_ID");
        public final static Property IsPainted = new Property(12, int.class, "isPainted", false, "IS_PAINTED");
        public final static Property PaintTime = new Property(13, String.class, "paintTime", false, "PAINT_TIME");
        public final static Property IsOffline = new Property(14, int.class, "isOffline", false, "IS_OFFLINE");
        public final static Property IsSvgDone = new Property(15, int.class, "isSvgDone", false, "IS_SVG_DONE");
        public final static Property IsPngDone = new Property(16, int.class, "isPngDone", false, "IS_PNG_DONE");
        public final static Property IsSubscriptionUsed = new Property(17, int.class, "isSubscriptionUsed", false, "IS_SUBSCRIPTION_USED");
        public final static Property IsNew = new Property(18, int.class, "isNew", false, "IS_NEW");
        public final static Property PaintProgress = new Property(19, float.class, "paintProgress", false, "PAINT_PROGRESS");

        /**
         * These columns receive the results of getCategoryId and getCategoryName, which come from
         * an attached category when there is one.
         */
        public final static Property CategoryId = new Property(20, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(21, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IsHide = new Property(22, String.class, "isHide", false, "IS_HIDE");
        public final static Property Signature = new Property(23, String.class, "signature", false, "SIGNATURE");

        public final static Property Unlock_thumbnail = new Property(24, String.class, "unlock_thumbnail", false, "UNLOCK_THUMBNAIL");
        /**
         * boolean.class properties map to INTEGER columns holding 1 or 0.
         */
        public final static Property Colorful = new Property(25, boolean.class, "colorful", false, "COLORFUL");

        public final static Property IsSpecialPic = new Property(26, boolean.class, "isSpecialPic", false, "IS_SPECIAL_PIC");
    }


    public TemplateInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning session to AbstractDao along with the table config.
     */
    public TemplateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly the eleven primitive fields, which bindValues always
        // binds. TEXT columns and _id may stay unbound and so hold NULL. AUTOINCREMENT stops the
        // id of a deleted row from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"CONTENT_URL\" TEXT," + // 3: contentUrl
                "\"THUMBNAIL_URL\" TEXT," + // 4: thumbnailUrl
                "\"UPDATE_TIME\" TEXT," + // 5: updateTime
                "\"ACTIVE_TIME\" TEXT," + // 6: activeTime
                "\"SALE_TYPE\" INTEGER NOT NULL ," + // 7: saleType
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 8: sequence
                "\"PATH\" TEXT," + // 9: path
                "\"TYPE_NAME\" TEXT," + // 10: typeName
                "\"TYPE_ID\" TEXT," + // 11: typeId
                "\"IS_PAINTED\" INTEGER NOT NULL ," + // 12: isPainted
                "\"PAINT_TIME\" TEXT," + // 13: paintTime
                "\"IS_OFFLINE\" INTEGER NOT NULL ," + // 14: isOffline
                "\"IS_SVG_DONE\" INTEGER NOT NULL ," + // 15: isSvgDone
                "\"IS_PNG_DONE\" INTEGER NOT NULL ," + // 16: isPngDone
                "\"IS_SUBSCRIPTION_USED\" INTEGER NOT NULL ," + // 17: isSubscriptionUsed
                "\"IS_NEW\" INTEGER NOT NULL ," + // 18: isNew
                "\"PAINT_PROGRESS\" REAL NOT NULL ," + // 19: paintProgress

                "\"CATEGORY_ID\" TEXT," + // 20: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 21: categoryName
                "\"IS_HIDE\" TEXT," + // 22: isHide
                "\"SIGNATURE\" TEXT," + // 23: signature
                "\"UNLOCK_THUMBNAIL\" TEXT," + // 24: unlock_thumbnail
                "\"COLORFUL\" INTEGER NOT NULL ," + // 25: colorful
                "\"IS_SPECIAL_PIC\" INTEGER NOT NULL );"); // 26: isSpecialPic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement for one record. The bind index is the property ordinal
     * plus one because SQLite parameters count from 1; for example, Name has ordinal 1 and goes to
     * index 2.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, TemplateInfo entity) {
        // A statement can be reused for many records, so earlier bindings are cleared first.
        // Without this, a null field would keep the previous record's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the column gets NULL and SQLite assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
 
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(7, activeTime);
        }
        // Primitive ints are always bound, matching their NOT NULL columns.
        stmt.bindLong(8, entity.getSaleType());
        stmt.bindLong(9, entity.getSequence());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(11, typeName);
        }
 
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(12, typeId);
        }
        stmt.bindLong(13, entity.getIsPainted());
 
        String paintTime = entity.getPaintTime();
        if (paintTime != null) {
            stmt.bindString(14, paintTime);
        }
        stmt.bindLong(15, entity.getIsOffline());
        stmt.bindLong(16, entity.getIsSvgDone());
        stmt.bindLong(17, entity.getIsPngDone());
        stmt.bindLong(18, entity.getIsSubscriptionUsed());
        stmt.bindLong(19, entity.getIsNew());
        // The float progress is widened to double for binding, and readEntity narrows it back with
        // getFloat.
        stmt.bindDouble(20, entity.getPaintProgress());

        // Read through the getter, so an attached category supplies this value rather than the
        // stored field.
        String categoryId = entity.getCategoryId();
        if (categoryId != null){
            stmt.bindString(21, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null){
            stmt.bindString(22, categoryName);
        }
        String isHide = entity.getIsHide();
        if (isHide != null){
            stmt.bindString(23, isHide);
        }
        // getSignature never returns null, so this branch always binds, and a missing signature is
        // saved as an empty string.
        String signature = entity.getSignature();
        if (signature != null){
            stmt.bindString(24, signature);
        }
        String unlock_thumbnail = entity.getUnlock_thumbnail();
        if (unlock_thumbnail != null){
            stmt.bindString(25, unlock_thumbnail);
        }
        // Booleans become 1 or 0; for example, colorful true binds 1L.
        stmt.bindLong(26, entity.getColorful() ? 1L: 0L);
        stmt.bindLong(27, entity.getIsSpecialPic() ? 1L: 0L);
    }

    /**
     * Same binding as the overload above, but on a raw Android SQLiteStatement. The two must stay
     * identical column for column.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, TemplateInfo entity) {

        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
 
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(7, activeTime);
        }
        stmt.bindLong(8, entity.getSaleType());
        stmt.bindLong(9, entity.getSequence());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(11, typeName);
        }
 
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(12, typeId);
        }
        stmt.bindLong(13, entity.getIsPainted());
 
        String paintTime = entity.getPaintTime();
        if (paintTime != null) {
            stmt.bindString(14, paintTime);
        }
        stmt.bindLong(15, entity.getIsOffline());
        stmt.bindLong(16, entity.getIsSvgDone());
        stmt.bindLong(17, entity.getIsPngDone());
        stmt.bindLong(18, entity.getIsSubscriptionUsed());
        stmt.bindLong(19, entity.getIsNew());
        stmt.bindDouble(20, entity.getPaintProgress());
        // Category values come through the getters here too, so an attached category overrides the
        // stored fields.
        String categoryId = entity.getCategoryId();
        if (categoryId != null){
            stmt.bindString(21, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null){
            stmt.bindString(22, categoryName);
        }
        String isHide = entity.getIsHide();
        if (isHide != null){
            stmt.bindString(23, isHide);
        }
        String signature = entity.getSignature();
        if (signature != null){
            stmt.bindString(24, signature);
        }
        String unlock_thumbnail = entity.getUnlock_thumbnail();
        if (unlock_thumbnail != null){
            stmt.bindString(25, unlock_thumbnail);
        }
        // Same 1 or 0 encoding as the other overload, which readEntity turns back into booleans.
        stmt.bindLong(26, entity.getColorful() ? 1L: 0L);
        stmt.bindLong(27, entity.getIsSpecialPic() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a cursor where this table's columns start later, as in
        // a joined query. A NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TemplateInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the TemplateInfo constructor's parameter order, which matches column
        // offsets 0-26. A NULL TEXT column becomes a null field, replacing defaults such as isHide
        // "0". The last two columns become true for any nonzero stored value.
        TemplateInfo entity = new TemplateInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnailUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // activeTime
            cursor.getInt(offset + 7), // saleType
            cursor.getInt(offset + 8), // sequence
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // path
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // typeName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // typeId
            cursor.getInt(offset + 12), // isPainted
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // paintTime
            cursor.getInt(offset + 14), // isOffline
            cursor.getInt(offset + 15), // isSvgDone
            cursor.getInt(offset + 16), // isPngDone
            cursor.getInt(offset + 17), // isSubscriptionUsed
            cursor.getInt(offset + 18), // isNew
            cursor.getFloat(offset + 19), // paintProgress


            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // categoryId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // categoryName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // isHide
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // signature
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // unlock_thumbnail
            cursor.getShort(offset + 25) != 0, // colorful
            cursor.getShort(offset + 26) != 0 // isSpecialPic
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TemplateInfo entity, int offset) {
        // Refills an existing record in place through the setters. Fields with no column, such as
        // category and the memory-only flags, keep their current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnailUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActiveTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSaleType(cursor.getInt(offset + 7));
        entity.setSequence(cursor.getInt(offset + 8));
        entity.setPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTypeName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTypeId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsPainted(cursor.getInt(offset + 12));
        entity.setPaintTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsOffline(cursor.getInt(offset + 14));
        entity.setIsSvgDone(cursor.getInt(offset + 15));
        entity.setIsPngDone(cursor.getInt(offset + 16));
        entity.setIsSubscriptionUsed(cursor.getInt(offset + 17));
        entity.setIsNew(cursor.getInt(offset + 18));
        entity.setPaintProgress(cursor.getFloat(offset + 19));

        // setCategoryId and setCategoryName ignore these column values when the record already has
        // a category attached, keeping the category's id and name.
        entity.setCategoryId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCategoryName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsHide(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSignature(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUnlock_thumbnail(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // Any nonzero stored value reads as true; for example, a stored 1 gives colorful true.
        entity.setColorful(cursor.getShort(offset + 25) != 0);
        entity.setIsSpecialPic(cursor.getShort(offset + 26) != 0);
    }

    @Override
    public final Long updateKeyAfterInsert(TemplateInfo entity, long rowId) {
        // Called after an insert with the row id SQLite assigned, so the in-memory record can
        // afterwards be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TemplateInfo entity) {
        // A null record yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateInfo entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null record. It reports false
        // for a record whose id was never assigned.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
      // Returning true tells AbstractDao that stored records may be written back with update
      // calls.
      return true;
    }
}
