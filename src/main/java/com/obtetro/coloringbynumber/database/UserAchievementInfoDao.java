/*
 * Maps UserAchievementInfo objects to rows of USER_ACHIEVEMENT_INFO for greenDAO, with one
 * nullable autoincrement key and fourteen INTEGER NOT NULL columns. Writes go through bindValues,
 * which stores each int as it is and each boolean as 1 or 0. Reads go through readKey and the two
 * readEntity methods, which turn a cursor row back into a key or an object and read each boolean
 * as true when its value is nonzero. Properties, createTable, bindValues and readEntity must all
 * list the fields in the same order: _id first at position 0, isShowRedDotTips last at 14, bind
 * index equal to position plus 1, cursor column equal to offset plus position. After an insert,
 * updateKeyAfterInsert writes the assigned row id back into the object.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserAchievementInfoDao extends AbstractDao<UserAchievementInfo, Long> {

    public static final String TABLENAME = "USER_ACHIEVEMENT_INFO";

    /**
     * Ordinals 0 to 14 match the column order in createTable and the cursor positions in
     * readEntity, and the Java types record whether each field is stored as an int or a boolean.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserUseHintColorToolCount = new Property(1, int.class, "userUseHintColorToolCount", false, "USER_USE_HINT_COLOR_TOOL_COUNT");
        public final static Property GetHintColorToolCountAchievement = new Property(2, boolean.class, "getHintColorToolCountAchievement", false, "GET_HINT_COLOR_TOOL_COUNT_ACHIEVEMENT");
        public final static Property UserFinishTemplateCount = new Property(3, int.class, "userFinishTemplateCount", false, "USER_FINISH_TEMPLATE_COUNT");
        public final static Property GetFinish1TemplateCountAchievement = new Property(4, boolean.class, "getFinish1TemplateCountAchievement", false, "GET_FINISH1_TEMPLATE_COUNT_ACHIEVEMENT");
        public final static Property GetFinish50TemplateCountAchievement = new Property(5, boolean.class, "getFinish50TemplateCountAchievement", false, "GET_FINISH50_TEMPLATE_COUNT_ACHIEVEMENT");
        public final static Property GetFinish200TemplateCountAchievement = new Property(6, boolean.class, "getFinish200TemplateCountAchievement", false, "GET_FINISH200_TEMPLATE_COUNT_ACHIEVEMENT");
        public final static Property UserFinishOneTemplatePerCategoryAchievement = new Property(7, boolean.class, "userFinishOneTemplatePerCategoryAchievement", false, "USER_FINISH_ONE_TEMPLATE_PER_CATEGORY_ACHIEVEMENT");
        public final static Property UserFinishAllLifeStyleTemplateAchievement = new Property(8, boolean.class, "userFinishAllLifeStyleTemplateAchievement", false, "USER_FINISH_ALL_LIFE_STYLE_TEMPLATE_ACHIEVEMENT");
        public final static Property UserFinishAllAbstractTemplateAchievement = new Property(9, boolean.class, "userFinishAllAbstractTemplateAchievement", false, "USER_FINISH_ALL_ABSTRACT_TEMPLATE_ACHIEVEMENT");
        public final static Property UserFinishTemplateTheSameDay = new Property(10, int.class, "userFinishTemplateTheSameDay", false, "USER_FINISH_TEMPLATE_THE_SAME_DAY");
        public final static Property GetFinish5TemplateTheSameDayAchievement = new Property(11, boolean.class, "getFinish5TemplateTheSameDayAchievement", false, "GET_FINISH5_TEMPLATE_THE_SAME_DAY_ACHIEVEMENT");
        public final static Property IsOldUser = new Property(12, boolean.class, "isOldUser", false, "IS_OLD_USER");
        public final static Property GetUserStatusAchievementAchievement = new Property(13, boolean.class, "getUserStatusAchievementAchievement", false, "GET_USER_STATUS_ACHIEVEMENT_ACHIEVEMENT");
        public final static Property IsShowRedDotTips = new Property(14, boolean.class, "isShowRedDotTips", false, "IS_SHOW_RED_DOT_TIPS");
    }

    public UserAchievementInfoDao(DaoConfig config) {
        super(config);
    }

    public UserAchievementInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table leaves the
        // table and its rows untouched; with false the same call fails with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ACHIEVEMENT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_USE_HINT_COLOR_TOOL_COUNT\" INTEGER NOT NULL ," + // 1: userUseHintColorToolCount
                "\"GET_HINT_COLOR_TOOL_COUNT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 2: getHintColorToolCountAchievement
                "\"USER_FINISH_TEMPLATE_COUNT\" INTEGER NOT NULL ," + // 3: userFinishTemplateCount
                "\"GET_FINISH1_TEMPLATE_COUNT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 4: getFinish1TemplateCountAchievement
                "\"GET_FINISH50_TEMPLATE_COUNT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 5: getFinish50TemplateCountAchievement
                "\"GET_FINISH200_TEMPLATE_COUNT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 6: getFinish200TemplateCountAchievement
                "\"USER_FINISH_ONE_TEMPLATE_PER_CATEGORY_ACHIEVEMENT\" INTEGER NOT NULL ," + // 7: userFinishOneTemplatePerCategoryAchievement
                "\"USER_FINISH_ALL_LIFE_STYLE_TEMPLATE_ACHIEVEMENT\" INTEGER NOT NULL ," + // 8: userFinishAllLifeStyleTemplateAchievement
                "\"USER_FINISH_ALL_ABSTRACT_TEMPLATE_ACHIEVEMENT\" INTEGER NOT NULL ," + // 9: userFinishAllAbstractTemplateAchievement
                "\"USER_FINISH_TEMPLATE_THE_SAME_DAY\" INTEGER NOT NULL ," + // 10: userFinishTemplateTheSameDay
                "\"GET_FINISH5_TEMPLATE_THE_SAME_DAY_ACHIEVEMENT\" INTEGER NOT NULL ," + // 11: getFinish5TemplateTheSameDayAchievement
                "\"IS_OLD_USER\" INTEGER NOT NULL ," + // 12: isOldUser
                "\"GET_USER_STATUS_ACHIEVEMENT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 13: getUserStatusAchievementAchievement
                "\"IS_SHOW_RED_DOT_TIPS\" INTEGER NOT NULL );"); // 14: isShowRedDotTips
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error instead of
        // doing nothing; either way all stored achievement rows are removed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ACHIEVEMENT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserAchievementInfo entity) {
        // Only the id slot can be left unbound here, so clearing matters for it: a reused
        // statement would otherwise carry the previous entity's id into this write.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as NULL so SQLite assigns the row id, while a set id is written
        // as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Ints go in unchanged; for flags, an object with isOldUser true and isShowRedDotTips
        // false binds 1 at index 13 and 0 at index 15.
        stmt.bindLong(2, entity.getUserUseHintColorToolCount());
        stmt.bindLong(3, entity.getGetHintColorToolCountAchievement() ? 1L : 0L);
        stmt.bindLong(4, entity.getUserFinishTemplateCount());
        stmt.bindLong(5, entity.getGetFinish1TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(6, entity.getGetFinish50TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(7, entity.getGetFinish200TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(8, entity.getUserFinishOneTemplatePerCategoryAchievement() ? 1L : 0L);
        stmt.bindLong(9, entity.getUserFinishAllLifeStyleTemplateAchievement() ? 1L : 0L);
        stmt.bindLong(10, entity.getUserFinishAllAbstractTemplateAchievement() ? 1L : 0L);
        stmt.bindLong(11, entity.getUserFinishTemplateTheSameDay());
        stmt.bindLong(12, entity.getGetFinish5TemplateTheSameDayAchievement() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsOldUser() ? 1L : 0L);
        stmt.bindLong(14, entity.getGetUserStatusAchievementAchievement() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsShowRedDotTips() ? 1L : 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserAchievementInfo entity) {
        // Makes the same bindings as the DatabaseStatement overload, but on the platform
        // SQLiteStatement; any change to the columns or their order must be made in both
        // overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserUseHintColorToolCount());
        stmt.bindLong(3, entity.getGetHintColorToolCountAchievement() ? 1L : 0L);
        stmt.bindLong(4, entity.getUserFinishTemplateCount());
        stmt.bindLong(5, entity.getGetFinish1TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(6, entity.getGetFinish50TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(7, entity.getGetFinish200TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(8, entity.getUserFinishOneTemplatePerCategoryAchievement() ? 1L : 0L);
        stmt.bindLong(9, entity.getUserFinishAllLifeStyleTemplateAchievement() ? 1L : 0L);
        stmt.bindLong(10, entity.getUserFinishAllAbstractTemplateAchievement() ? 1L : 0L);
        stmt.bindLong(11, entity.getUserFinishTemplateTheSameDay());
        stmt.bindLong(12, entity.getGetFinish5TemplateTheSameDayAchievement() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsOldUser() ? 1L : 0L);
        stmt.bindLong(14, entity.getGetUserStatusAchievementAchievement() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsShowRedDotTips() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the row's offset and returns null for a row whose _id is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAchievementInfo readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its position, so with offset 0 a full row gives id from
        // column 0 and isShowRedDotTips from column 14. Booleans come back true for any nonzero
        // value, so a stored 2 also reads as true.
        UserAchievementInfo entity = new UserAchievementInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userUseHintColorToolCount
                cursor.getShort(offset + 2) != 0, // getHintColorToolCountAchievement
                cursor.getInt(offset + 3), // userFinishTemplateCount
                cursor.getShort(offset + 4) != 0, // getFinish1TemplateCountAchievement
                cursor.getShort(offset + 5) != 0, // getFinish50TemplateCountAchievement
                cursor.getShort(offset + 6) != 0, // getFinish200TemplateCountAchievement
                cursor.getShort(offset + 7) != 0, // userFinishOneTemplatePerCategoryAchievement
                cursor.getShort(offset + 8) != 0, // userFinishAllLifeStyleTemplateAchievement
                cursor.getShort(offset + 9) != 0, // userFinishAllAbstractTemplateAchievement
                cursor.getInt(offset + 10), // userFinishTemplateTheSameDay
                cursor.getShort(offset + 11) != 0, // getFinish5TemplateTheSameDayAchievement
                cursor.getShort(offset + 12) != 0, // isOldUser
                cursor.getShort(offset + 13) != 0, // getUserStatusAchievementAchievement
                cursor.getShort(offset + 14) != 0 // isShowRedDotTips
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAchievementInfo entity, int offset) {
        // Fills an existing object in place and overwrites every field, including setting id to
        // null when the key column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserUseHintColorToolCount(cursor.getInt(offset + 1));
        entity.setGetHintColorToolCountAchievement(cursor.getShort(offset + 2) != 0);
        entity.setUserFinishTemplateCount(cursor.getInt(offset + 3));
        entity.setGetFinish1TemplateCountAchievement(cursor.getShort(offset + 4) != 0);
        entity.setGetFinish50TemplateCountAchievement(cursor.getShort(offset + 5) != 0);
        entity.setGetFinish200TemplateCountAchievement(cursor.getShort(offset + 6) != 0);
        entity.setUserFinishOneTemplatePerCategoryAchievement(cursor.getShort(offset + 7) != 0);
        entity.setUserFinishAllLifeStyleTemplateAchievement(cursor.getShort(offset + 8) != 0);
        entity.setUserFinishAllAbstractTemplateAchievement(cursor.getShort(offset + 9) != 0);
        entity.setUserFinishTemplateTheSameDay(cursor.getInt(offset + 10));
        entity.setGetFinish5TemplateTheSameDayAchievement(cursor.getShort(offset + 11) != 0);
        entity.setIsOldUser(cursor.getShort(offset + 12) != 0);
        entity.setGetUserStatusAchievementAchievement(cursor.getShort(offset + 13) != 0);
        entity.setIsShowRedDotTips(cursor.getShort(offset + 14) != 0);
    }

    @Override
    public final Long updateKeyAfterInsert(UserAchievementInfo entity, long rowId) {
        // rowId is the row id SQLite returned for the insert; for example, if the row is stored as
        // 5, getId then returns 5 and later update or delete calls find the row by it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAchievementInfo entity) {
        // getKey accepts null and returns null, while hasKey below needs a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAchievementInfo entity) {
        // False when id is null, as for an object built with the empty constructor and never
        // inserted.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells greenDAO that the object's fields may be set after construction, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }



}
