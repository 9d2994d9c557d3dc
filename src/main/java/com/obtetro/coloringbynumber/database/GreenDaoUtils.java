/*
 * A static data layer over a greenDAO SQLite database. init opens the database once and keeps one
 * dao per entity in static fields, and the other methods read and write through those daos. Query
 * methods do not build new result lists: they clear and refill static lists shared between calls,
 * so the next query that uses the same list empties a list returned earlier. PaintlyInfo,
 * SpecialEventBean and UserPropertyBean are each loaded once and cached, and their update methods
 * write the cached object back. Before init runs, most methods find a null dao and do nothing or
 * return null, an empty list or a fresh default object.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.constants.SaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.Logger;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoUtils {

    /**
     * Cached single-row entities. They are filled lazily by their query methods and written back
     * by the matching update methods, so every caller edits the same instance.
     */
    public static PaintlyInfo sPaintlyInfo;
    /**
     * Reusable result lists. Each query clears its list before refilling it, so callers that keep
     * rows across queries should copy them. sTemplateInfoList is shared by most template queries,
     * and sQueryTemplateInfoList only by queryTemplateByActiveTime and queryTemplateByName.
     */
    public static List<TemplateInfo> sTemplateInfoList;
    public static List<UserWorkInfo> sUserWorkInfoList;
    public static List<TemplateInfo> sQueryTemplateInfoList;
    public static List<UserWorkInfo> sQueryWorkInfoList;
    public static List<TimeInfo> sTimeInfoList;
    public static List<AchievementBean> sAchievementBeanList;
    public static SpecialEventBean sSpecialEventBean;

    /**
     * Daos assigned only by init. Until then they are null, which the null checks below rely on.
     */
    public static TimeInfoDao sTimeInfoDao;
    public static PaintlyInfoDao sPaintlyInfoDao;
    public static TemplateInfoDao sTemplateInfoDao;
    public static UserWorkInfoDao sUserWorkInfoDao;
    public static AchievementBeanDao sAchievementBeanDao;
    public static SpecialEventBeanDao sSpecialEventBeanDao;

    public static UserPropertyBean sUserPropertyBean;
    public static UserPropertyBeanDao sUserPropertyBeanDao;

    public static UserAchievementInfo sUserAchievementInfo;
    public static UserAchievementInfoDao sUserAchievementInfoDao;

    public static void init(Context context) {
        // Opens the database file named "paint.ly-google". getWritableDatabase creates or opens it
        // on this call, so init does disk work and should not be repeated for each query.
        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context, "paint.ly-google", null);
        SQLiteDatabase database = mySQLiteOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        // All daos come from this one session, so they share greenDAO's identity scope. A row
        // loaded twice through them yields the same cached entity object unless detachAll clears
        // it.
        DaoSession mDaoSession = daoMaster.newSession();
        sPaintlyInfoDao = mDaoSession.getPaintlyInfoDao();
        sTemplateInfoDao = mDaoSession.getTemplateInfoDao();
        sUserWorkInfoDao = mDaoSession.getUserWorkInfoDao();
        sTimeInfoDao = mDaoSession.getTimeInfoDao();
        sUserAchievementInfoDao = mDaoSession.getUserAchievementInfoDao();
        sAchievementBeanDao = mDaoSession.getAchievementBeanDao();
        sUserPropertyBeanDao = mDaoSession.getUserPropertyBeanDao();
        sSpecialEventBeanDao = mDaoSession.getSpecialEventBeanDao();

    }

    ///////////////////////////////////////////////////////////////////////////
    // TimeInfo
    ///////////////////////////////////////////////////////////////////////////

    public static void insertTimeInfo(TimeInfo timeInfo) {
        if (sTimeInfoDao != null) {
            // insertOrReplace overwrites any row with the same primary key instead of adding a
            // second one.
            sTimeInfoDao.insertOrReplace(timeInfo);
        }
    }

    public static TimeInfo queryTimeInfo() {
        if (sTimeInfoList == null) {
            sTimeInfoList = new ArrayList<>();
        }
        // Returns the first stored row, or null when the table is empty or init has not run. No
        // ordering is applied, so the "first" row is whatever order SQLite returns.
        sTimeInfoList.clear();
        if (sTimeInfoDao != null) {
            sTimeInfoList.addAll(sTimeInfoDao.queryBuilder().list());
            if (sTimeInfoList.size() > 0) {
                return sTimeInfoList.get(0);
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // PaintlyInfo
    ///////////////////////////////////////////////////////////////////////////

    public static PaintlyInfo queryAppInfoBean() {
        // Loads the row only on the first call, then keeps returning the cached object. When the
        // table is empty, the new PaintlyInfo exists only in memory until it is passed to
        // insertPaintlyInfoBean.
        if (sPaintlyInfo == null) {
            if (sPaintlyInfoDao != null) {
                List<PaintlyInfo> paintlyInfoList = sPaintlyInfoDao.loadAll();
                if (paintlyInfoList != null && paintlyInfoList.size() > 0) {
                    sPaintlyInfo = paintlyInfoList.get(0);
                } else {
                    sPaintlyInfo = new PaintlyInfo();
                }
            } else {
                sPaintlyInfo = new PaintlyInfo();
            }
        }
        return sPaintlyInfo;
    }

    public static void insertPaintlyInfoBean(PaintlyInfo paintlyInfo) {
        if (sPaintlyInfoDao != null) {
            sPaintlyInfoDao.insertOrReplace(paintlyInfo);
        }
    }

    /**
     * Reads the whole table each time rather than using the cached sPaintlyInfo, so it reports
     * what is actually stored.
     */
    public static boolean checkPaintlyInfoBeanExist() {
        if (sPaintlyInfoDao == null) {
            return false;
        }
        List<PaintlyInfo> paintlyInfoList = sPaintlyInfoDao.loadAll();
        if (paintlyInfoList != null && paintlyInfoList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes the cached object from queryAppInfoBean back by primary key. Edits to that object are
     * lost unless this runs.
     */
    public static void updateAppInfoBean() {
        if (sPaintlyInfo != null) {
            if (sPaintlyInfoDao != null) {
                sPaintlyInfoDao.update(sPaintlyInfo);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // TemplateInfo
    ///////////////////////////////////////////////////////////////////////////

    public static List<TemplateInfo> queryTemplateByTypeId(String typeId, String categoryId) {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            // whereOr adds a single (TypeId OR CategoryId) condition, and where adds IsHide = "0".
            // greenDAO joins them with AND, so hidden templates are excluded even when the type or
            // category matches. Results are newest ActiveTime first.
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            builder.orderDesc(TemplateInfoDao.Properties.ActiveTime);
            builder.whereOr(TemplateInfoDao.Properties.TypeId.eq(typeId)
                            , TemplateInfoDao.Properties.CategoryId.eq(categoryId));
            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"));
            sTemplateInfoList.addAll(builder.list());
        }
        return sTemplateInfoList;
    }

    public static List<TemplateInfo> queryTemplateByCategoryId(String categoryId) {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            // Two where conditions joined with AND. The sort keys apply in order: IsNew descending
            // first, then ActiveTime descending, then Sequence ascending as the last tie-breaker.
            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"),
                    TemplateInfoDao.Properties.CategoryId.eq(categoryId));
            builder.orderCustom(TemplateInfoDao.Properties.IsNew, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.ActiveTime, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");
            sTemplateInfoList.addAll(builder.list());
        }
        return sTemplateInfoList;
    }

    public static List<TemplateInfo> queryTemplateByActiveTime(String activeTime) {
        if (sQueryTemplateInfoList == null) {
            sQueryTemplateInfoList = new ArrayList<>();
        }
        // Uses sQueryTemplateInfoList, the same list that queryTemplateByName fills, so either
        // call empties the other's earlier result.
        sQueryTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            sQueryTemplateInfoList.addAll(sTemplateInfoDao.queryBuilder()
                    .where(TemplateInfoDao.Properties.ActiveTime.eq(activeTime)).list());
            return sQueryTemplateInfoList;
        }
        // Unlike most queries here, this returns null rather than an empty list when init has not
        // run.
        return null;
    }

    /**
     * Inserts only the templates whose name is not stored yet.
     */
    public static void insertFeatureTemplateInfo(List<TemplateInfo> templateInfo) {
        if (sTemplateInfoDao != null) {
            for (int i = 0; i < templateInfo.size(); i++) {
                // Runs one count query per item. When the input holds two templates with the same
                // name, the first is inserted, and for the second the count is 1, so it is
                // skipped.
                if (sTemplateInfoDao.queryBuilder()
                        .where(TemplateInfoDao.Properties.Name.eq(templateInfo.get(i).getName())).count() == 0L) {
                    sTemplateInfoDao.insertOrReplace(templateInfo.get(i));
                }
            }
        }
    }

    public static void insertTemplateInfo(List<TemplateInfo> templateInfo) {
        if (sTemplateInfoDao != null) {
            for (int i = 0; i < templateInfo.size(); i++) {
                // queryTemplateByName refills sQueryTemplateInfoList, so this loop empties any
                // list held from queryTemplateByActiveTime.
                TemplateInfo info = queryTemplateByName(templateInfo.get(i).getName());
                if (info == null) {
                    sTemplateInfoDao.insertOrReplaceInTx(templateInfo.get(i));
                } else {
                    // A stored template with the same name keeps its local fields. It takes only
                    // id, thumbnail and content URL from the incoming copy. Because the id is
                    // replaced, insertOrReplace then writes to the row keyed by the incoming id.
                    info.setId(templateInfo.get(i).getId());
                    info.setThumbnail(templateInfo.get(i).getThumbnail());
                    info.setContentUrl(templateInfo.get(i).getContentUrl());
                    // The sale type is left untouched when IsSubscriptionUsed is 1, so a template
                    // already opened by subscription keeps its stored sale type.
                    if (info.getIsSubscriptionUsed()!=1) {
                        info.setSaleType(templateInfo.get(i).getSaleType());
                    }
                    sTemplateInfoDao.insertOrReplaceInTx(info);

                }
            }
        }
    }

    /**
     * Optionally clears the new flag of offline templates, then stores the given templates,
     * skipping those already stored offline when {@code isUseActiveTime} is set.
     */
    public static void insertTemplateInfo(List<TemplateInfo> templateInfo, boolean isReset, boolean isUseActiveTime) {
        // sTemplateInfoList holds the offline templates when either flag is set.
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            if (isReset) {
                // Clears the IsNew flag on every offline template and saves them in one
                // transaction. The loaded rows stay in sTemplateInfoList for the filter below.
                sTemplateInfoList.addAll(sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.IsOffline.eq(1)).list());
                for (int i = 0; i < sTemplateInfoList.size(); i++) {
                    sTemplateInfoList.get(i).setIsNew(0);
                }
                sTemplateInfoDao.insertOrReplaceInTx(sTemplateInfoList);
            }
            if (isUseActiveTime) {
                if (!isReset) {
                    // When isReset already loaded the offline rows, loading them again would add
                    // duplicates, so this load runs only without isReset.
                    sTemplateInfoList.addAll(sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.IsOffline.eq(1)).list());
                }
                if (templateInfo.size() > 0) {
                    List<TemplateInfo> postTemplateList = new ArrayList<>();
                    for (int i = 0; i < templateInfo.size(); i++) {
                        // contains relies on TemplateInfo.equals. Incoming templates equal to a
                        // stored offline one are left out, so the offline copies are not
                        // overwritten.
                        if (!sTemplateInfoList.contains(templateInfo.get(i))) {
                            postTemplateList.add(templateInfo.get(i));
                        }
                    }
                    sTemplateInfoDao.insertOrReplaceInTx(postTemplateList);
                }
            } else {
                // Without isUseActiveTime, every incoming template is written. Any existing row
                // with the same key is replaced.
                sTemplateInfoDao.insertOrReplaceInTx(templateInfo);
            }
            // Clears the dao's identity scope, so later queries build fresh entities instead of
            // returning the cached objects modified above.
            sTemplateInfoDao.detachAll();
        }
    }
    public static List<TemplateInfo> queryTemplateList(int offset, int limit, String typeId,
                                                       String categoryId) {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            // Matches templates that are not hidden and whose TypeId or CategoryId matches.
            // Example: offset 20, limit 10 returns the 21st to 30th rows in ActiveTime-descending,
            // Sequence-ascending order.
            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"),
                    builder.or(TemplateInfoDao.Properties.TypeId.eq(typeId),
                            TemplateInfoDao.Properties.CategoryId.eq(categoryId)));
            builder.orderCustom(TemplateInfoDao.Properties.ActiveTime, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");
            sTemplateInfoList.addAll(builder.offset(offset).limit(limit).list());
        }
        return sTemplateInfoList;
    }

    public static List<TemplateInfo> queryTemplateList(String typeId,
                                                       String categoryId) {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            // Same filter and order as the paged overload, but returns every match.
            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"),
                    builder.or(TemplateInfoDao.Properties.TypeId.eq(typeId),
                            TemplateInfoDao.Properties.CategoryId.eq(categoryId)));
            builder.orderCustom(TemplateInfoDao.Properties.ActiveTime, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");
            sTemplateInfoList.addAll(builder.list());
        }
        return sTemplateInfoList;
    }

    public static List<TemplateInfo> queryTemplateList(String typeId) {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            // Matches on TypeId alone, with no category alternative. Hidden templates are
            // excluded.
            builder.where(TemplateInfoDao.Properties.IsHide.eq("0"),
                    TemplateInfoDao.Properties.TypeId.eq(typeId));
            builder.orderCustom(TemplateInfoDao.Properties.ActiveTime, "DESC");
            builder.orderCustom(TemplateInfoDao.Properties.Sequence, "ASC");
            sTemplateInfoList.addAll(builder.list());
        }
        return sTemplateInfoList;
    }

    public static List<TemplateInfo> querySmallDataList(String typeId, int offset, int limit) {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            // The three conditions are joined with AND, so templates with IsSpecialPic true never
            // appear in these pages. No order is set, so which rows fall on a page follows
            // SQLite's default order.
            builder.where(TemplateInfoDao.Properties.IsHide.eq("0")
                    , TemplateInfoDao.Properties.TypeId.eq(typeId)
                    , TemplateInfoDao.Properties.IsSpecialPic.eq(false));
            sTemplateInfoList.addAll(builder.offset(offset).limit(limit).list());
        }
        return sTemplateInfoList;
    }

    /**
     * Returns how many special templates exist, capped at limit. With limit 1 the result is 0 or
     * 1.
     */
    public static int querySpecialPic(int limit) {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            builder.where(TemplateInfoDao.Properties.IsSpecialPic.eq(true));
            sTemplateInfoList.addAll(builder.limit(limit).list());
        }
        return sTemplateInfoList.size();
    }

    public static boolean isSpecialPicExists() {
        // Without a dao the special picture is assumed to exist
        boolean exists = true;
        if (sTemplateInfoDao != null) {
            if (sTemplateInfoList == null) {
                sTemplateInfoList = new ArrayList<>();
            }
            sTemplateInfoList.clear();
            // limit(1) stops after the first match, since only existence matters here.
            sTemplateInfoList.addAll(sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.IsSpecialPic.eq(true)).limit(1).list());
            if (sTemplateInfoList.size() <= 0) {
                exists = false;
            }
        }
        return exists;
    }

    public static void updateTemplateInfo(TemplateInfo templateInfo) {
        try {
            if (sTemplateInfoDao != null) {
                // Exceptions thrown by the update are caught and discarded, so callers get no sign
                // that the write did not happen.
                sTemplateInfoDao.update(templateInfo);
            }
        } catch (Exception e) {

        }
    }

    public static boolean isFinishAllLifeStyleTemplate() {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        // Passes typeId "type_1" and categoryId "72" to queryTemplateByTypeId. That call fills
        // this same shared list and returns it. The result is true only when every matching
        // non-hidden template has IsPainted equal to 2, and also when none match.
        sTemplateInfoList.addAll(queryTemplateByTypeId("type_1", "72"));
        for (int i = 0; i < sTemplateInfoList.size(); i++) {
            if (sTemplateInfoList.get(i).getIsPainted() != 2) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFinishAllAbstractTemplate() {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        // Same check as isFinishAllLifeStyleTemplate, with typeId "type_10" and categoryId "80".
        sTemplateInfoList.addAll(queryTemplateByTypeId("type_10", "80"));
        for (int i = 0; i < sTemplateInfoList.size(); i++) {
            if (sTemplateInfoList.get(i).getIsPainted() != 2) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFinish1TemplatePerCategory() {
        // Eleven type and category pairs joined by &&. Evaluation stops at the first pair with no
        // template whose IsPainted equals 2, so the later queries are skipped.
        return queryCategoryFinishTemplate("type_1", "72")&&
        queryCategoryFinishTemplate("type_2", "73")&&
        queryCategoryFinishTemplate("type_3", "68")&&
        queryCategoryFinishTemplate("type_4", "69")&&
        queryCategoryFinishTemplate("type_5", "71")&&
        queryCategoryFinishTemplate("type_6", "66")&&
        queryCategoryFinishTemplate("type_7", "81")&&
        queryCategoryFinishTemplate("type_8", "82")&&
        queryCategoryFinishTemplate("type_9", "70")&&
        queryCategoryFinishTemplate("type_10", "80")&&
        queryCategoryFinishTemplate("type_11", "83");
    }

    public static boolean queryCategoryFinishTemplate(String typeId, String categoryId) {
        if (sTemplateInfoDao != null) {
            QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();
            // The condition is (TypeId OR CategoryId) AND IsPainted = 2, with no IsHide filter.
            // One matching row makes the result true. A query exception or a missing dao makes it
            // false.
            builder.whereOr(TemplateInfoDao.Properties.TypeId.eq(typeId)
                    , TemplateInfoDao.Properties.CategoryId.eq(categoryId));
            builder.where(TemplateInfoDao.Properties.IsPainted.eq(2));
            try {
                List<TemplateInfo> templateInfos = builder.list();
                if (templateInfos.size() > 0) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    public static void refreshTemplateTexture(List<TemplateInfo> templateInfo) {
        if (sTemplateInfoDao != null) {
            // Loads the offline templates into a local list, so the shared result lists are left
            // untouched.
            List<TemplateInfo> mList = new ArrayList<>(sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.IsOffline.eq(1)).list());
            if (templateInfo.size() > 0) {
                List<TemplateInfo> postTemplateList = new ArrayList<>();
                for (int i = 0; i < templateInfo.size(); i++) {
                    // Only incoming templates that are not equal to any stored offline template
                    // are written. The transaction is skipped when none are left.
                    if (!mList.contains(templateInfo.get(i))) {
                        postTemplateList.add(templateInfo.get(i));
                    }
                }
                if (postTemplateList.size() > 0) {
                    sTemplateInfoDao.insertOrReplaceInTx(postTemplateList);
                }
            }
        }
    }

    public static void refreshTemplateInfoData(List<TemplateInfo> templateInfos) {
        if (sTemplateInfoList == null) {
            sTemplateInfoList = new ArrayList<>();
        }
        sTemplateInfoList.clear();
        sTemplateInfoList.addAll(sTemplateInfoDao.queryBuilder().where(TemplateInfoDao.Properties.IsOffline.eq(1)).list());
        if (sTemplateInfoList.size() > 0) {
            List<TemplateInfo> postTemplateList = new ArrayList<>();
            if (templateInfos != null && templateInfos.size() > 0) {
                for (int i = 0; i < templateInfos.size(); i++) {
                    // For each incoming template equal to a stored offline one, only its thumbnail
                    // URL is copied onto the stored entity, and that entity is queued for writing.
                    // Incoming templates with no offline match are ignored. When no offline
                    // templates are stored, nothing is written.
                    if (sTemplateInfoList.contains(templateInfos.get(i))) {
                        int index = sTemplateInfoList.indexOf(templateInfos.get(i));
                        sTemplateInfoList.get(index).setThumbnailUrl(templateInfos.get(i).getThumbnailUrl());
                        postTemplateList.add(sTemplateInfoList.get(index));
                    }
                }
                if (postTemplateList.size() > 0) {
                    if (sTemplateInfoDao != null) {
                        sTemplateInfoDao.insertOrReplaceInTx(postTemplateList);
                    }
                }
            }
        }
    }


    public static TemplateInfo queryTemplateByName(String name) {
        if (sQueryTemplateInfoList == null) {
            sQueryTemplateInfoList = new ArrayList<>();
        }
        sQueryTemplateInfoList.clear();
        if (sTemplateInfoDao != null) {
            sQueryTemplateInfoList.addAll(sTemplateInfoDao.queryBuilder()
                    .where(TemplateInfoDao.Properties.Name.eq(name)).list());
            if (sQueryTemplateInfoList.size() > 0) {
                return sQueryTemplateInfoList.get(0);
            }
        }
        return null;
    }

    public static TemplateInfo queryNextSvg(TemplateInfo templateInfo) {
        if (templateInfo != null) {
            if (sTemplateInfoList == null) {
                sTemplateInfoList = new ArrayList<>();
            }
            sTemplateInfoList.clear();
            if (sTemplateInfoDao != null) {
                QueryBuilder<TemplateInfo> builder = sTemplateInfoDao.queryBuilder();

                // The where calls are joined with AND: same type, a larger Id, not hidden,
                // IsSubscriptionUsed 0, and sale type FREE or REWARD. No order is set, so the
                // returned template is the first row SQLite yields, not necessarily the smallest
                // larger Id.
                builder.where(TemplateInfoDao.Properties.TypeId.eq(templateInfo.getTypeId()));
                builder.where(TemplateInfoDao.Properties.Id.gt(templateInfo.getId()));
                builder.where(TemplateInfoDao.Properties.IsHide.eq("0"));
                builder.where(TemplateInfoDao.Properties.IsSubscriptionUsed.eq(0));
                builder.whereOr(TemplateInfoDao.Properties.SaleType.eq(SaleType.FREE)
                        , TemplateInfoDao.Properties.SaleType.eq(SaleType.REWARD));
                sTemplateInfoList.addAll(builder.list());
                if (sTemplateInfoList.size()>0) {
                    return sTemplateInfoList.get(0);
                }
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UserWork
    ///////////////////////////////////////////////////////////////////////////

    public static void insertUserWorkInfo(UserWorkInfo userWorkInfo) {
        if (sUserWorkInfoDao != null) {
            // Replaces any work with the same primary key.
            sUserWorkInfoDao.insertOrReplace(userWorkInfo);
        }
    }

    public static void insertUserWorkInfo(List<UserWorkInfo> userWorkInfo) {
        if (sUserWorkInfoDao != null) {
            // Writes the whole list in one transaction.
            sUserWorkInfoDao.insertOrReplaceInTx(userWorkInfo);
        }
    }

    public static void updateUserWork(UserWorkInfo userWorkInfo) {
        // Update failures are caught and discarded, as in updateTemplateInfo.
        try {
            if (sUserWorkInfoDao != null) {
                sUserWorkInfoDao.update(userWorkInfo);
            }
        } catch (Exception e) {

        }
    }

    public static List<UserWorkInfo> queryUserWork(int offset, int limit, int isFinished) {
        if (sUserWorkInfoList == null) {
            sUserWorkInfoList = new ArrayList<>();
        }
        sUserWorkInfoList.clear();
        // Returns works whose IsFinished equals the argument and whose IsHide is "0", newest
        // PaintTime first. The offset and limit apply after that sort.
        QueryBuilder<UserWorkInfo> builder = sUserWorkInfoDao.queryBuilder();
        builder.where(UserWorkInfoDao.Properties.IsFinished.eq(isFinished),
                UserWorkInfoDao.Properties.IsHide.eq("0"));
        builder.orderDesc(UserWorkInfoDao.Properties.PaintTime).offset(offset).limit(limit);
        sUserWorkInfoList.addAll(builder.list());
        return sUserWorkInfoList;
    }

    public static List<UserWorkInfo> queryAllUserWork(int offset, int limit) {
        // Logs the requested page bounds at warning level on every call.
        Logger.logWarning("XYZ==offset", offset + "==" + limit);
        if (sUserWorkInfoList == null) {
            sUserWorkInfoList = new ArrayList<>();
        }
        sUserWorkInfoList.clear();
        if (sUserWorkInfoDao != null) {
            QueryBuilder<UserWorkInfo> builder = sUserWorkInfoDao.queryBuilder();
            builder.where(UserWorkInfoDao.Properties.IsHide.eq("0"));
            // Same paging as queryUserWork, but finished and unfinished works are both included.
            builder.orderDesc(UserWorkInfoDao.Properties.PaintTime).offset(offset).limit(limit);
            sUserWorkInfoList.addAll(builder.list());
        }
        return sUserWorkInfoList;
    }

    public static UserWorkInfo queryUserWorkByName(String svgFileName) {
        if (sQueryWorkInfoList == null) {
            sQueryWorkInfoList = new ArrayList<>();
        }
        sQueryWorkInfoList.clear();
        if (sUserWorkInfoDao != null) {
            // Returns the first work with this exact file name, or null. The result list is shared
            // only with later calls of this method.
            sQueryWorkInfoList.addAll(sUserWorkInfoDao.queryBuilder().where(UserWorkInfoDao.Properties.SvgFileName.eq(svgFileName)).list());
            if (sQueryWorkInfoList.size() > 0) {
                return sQueryWorkInfoList.get(0);
            }
        }
        return null;
    }


    public static void deleteUserWork(UserWorkInfo userWorkInfo, String fileWorkDir) {
        if (sUserWorkInfoDao != null) {
            sUserWorkInfoDao.delete(userWorkInfo);
        }
        // Removes the database row, then only the file named by the SVG file name followed by
        // "paint". Example: directory "/w" and name "a" give "/w/apaint". The file is still
        // deleted when the dao is missing.
        File filePaint = new File(fileWorkDir + "/" + userWorkInfo.getSvgFileName() + "paint");
        if (filePaint.exists()) {
            filePaint.delete();
        }
    }

    public static void deleteUserWorkAll(UserWorkInfo userWorkInfo, String fileWorkDir) {
        if (sUserWorkInfoDao != null) {
            sUserWorkInfoDao.delete(userWorkInfo);
        }
        // Removes three files built from the same base path. For directory "/w" and name "a" these
        // are "/w/a", "/w/apaint" and "/w/a.svg". Each file is deleted only if it exists.
        File workFile = new File(fileWorkDir + "/" + userWorkInfo.getSvgFileName());
        File filePaint = new File(fileWorkDir + "/" + userWorkInfo.getSvgFileName() + "paint");
        File svgFile = new File(fileWorkDir + "/" + userWorkInfo.getSvgFileName() + ".svg");
        if (filePaint.exists()) {
            filePaint.delete();
        }
        if (workFile.exists()) {
            workFile.delete();
        }
        if (svgFile.exists()) {
            svgFile.delete();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Achievement
    ///////////////////////////////////////////////////////////////////////////

    public static List<AchievementBean> queryAchievementBean() {
        if (sAchievementBeanList == null) {
            sAchievementBeanList = new ArrayList<>();
        }
        sAchievementBeanList.clear();
        if (sAchievementBeanDao != null) {
            // Returns all achievements in ascending Id order.
            sAchievementBeanList.addAll(sAchievementBeanDao.queryBuilder().orderAsc(AchievementBeanDao.Properties.Id).list());
        }
        return sAchievementBeanList;
    }

    public static void insertAchievementBean(List<AchievementBean> achievementBean) {
        if (sAchievementBeanDao != null) {
            // A plain insertInTx in a single transaction. It does not replace rows, so inserting a
            // key that is already stored fails instead of overwriting it.
            sAchievementBeanDao.insertInTx(achievementBean);
        }
    }

    public static void updateAchievement(AchievementBean achievementBean) {
        if (sAchievementBeanDao != null) {
            sAchievementBeanDao.update(achievementBean);
        }
    }

    public static void updateAchievement(List<AchievementBean> achievementBean) {
        if (sAchievementBeanDao != null) {
            // Updates all given achievements in one transaction, matched by primary key.
            sAchievementBeanDao.updateInTx(achievementBean);
        }
    }

    public static AchievementBean queryAchievementBeanByName(String achievementName) {
        if (sAchievementBeanList == null) {
            sAchievementBeanList = new ArrayList<>();
        }
        // Clears the list that queryAchievementBean returned, so a caller still holding that list
        // sees only this lookup's rows.
        sAchievementBeanList.clear();
        if (sAchievementBeanDao != null) {
            sAchievementBeanList.addAll(sAchievementBeanDao
                    .queryBuilder()
                    .where(AchievementBeanDao.Properties.AchievementName.eq(achievementName)).list());
        }
        if (sAchievementBeanList.size() > 0) {
            return sAchievementBeanList.get(0);
        }
        return null;
    }

    public static int queryEnableAchievementCount() {
        if (sAchievementBeanList == null) {
            sAchievementBeanList = new ArrayList<>();
        }
        sAchievementBeanList.clear();
        if (sAchievementBeanDao != null) {
            sAchievementBeanList.addAll(sAchievementBeanDao
                    .queryBuilder()
                    .where(AchievementBeanDao.Properties.IsEnabled.eq(true)).list());
        }
        // Counts achievements whose IsEnabled is true by loading them into the shared list. Like
        // the lookup above, this refills that list.
        return sAchievementBeanList.size();
    }

    ///////////////////////////////////////////////////////////////////////////
    // SpecialEventBean
    ///////////////////////////////////////////////////////////////////////////

    public static void updateSpecialEventBean() {
        if (sSpecialEventBeanDao != null) {
            if (sSpecialEventBean != null) {
                // Writes back the cached bean from querySpecialEventBean. It does nothing before
                // that method has loaded or created the bean.
                sSpecialEventBeanDao.update(sSpecialEventBean);
            }
        }
    }

    public static SpecialEventBean querySpecialEventBean() {
        if (sSpecialEventBeanDao != null) {
            // Unlike the PaintlyInfo and UserPropertyBean loaders, an empty table gets a newly
            // inserted default row, so later updates find a stored row. It returns null, not a
            // default, when init has not run.
            if (sSpecialEventBean == null) {
                List<SpecialEventBean> list = sSpecialEventBeanDao.queryBuilder().list();
                if (list != null && list.size() > 0) {
                    sSpecialEventBean = list.get(0);
                } else {
                    SpecialEventBean bean = new SpecialEventBean();
                    sSpecialEventBeanDao.insert(bean);
                    sSpecialEventBean = bean;
                }
            }
            return sSpecialEventBean;
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UserPropertyBean
    ///////////////////////////////////////////////////////////////////////////
    public static UserPropertyBean queryUserPropertyBean() {
        if (sUserPropertyBean == null) {
            if (sUserPropertyBeanDao != null) {
                // Cached after the first call. When the table is empty, the default bean is not
                // stored until it is passed to insertUserPropertyInfo.
                List<UserPropertyBean> userPropertyBeans = sUserPropertyBeanDao.loadAll();
                if (userPropertyBeans != null && userPropertyBeans.size() > 0) {
                    sUserPropertyBean = userPropertyBeans.get(0);
                } else {
                    sUserPropertyBean = new UserPropertyBean();
                }
            } else {
                sUserPropertyBean = new UserPropertyBean();
            }
        }
        return sUserPropertyBean;
    }

    public static void insertUserPropertyInfo(UserPropertyBean userPropertyBean) {
        if (sUserPropertyBeanDao != null) {
            // Uses a plain insert, so it does not replace an existing row with the same key.
            sUserPropertyBeanDao.insert(userPropertyBean);
        }
    }

    public static void updateUserPropertyBean() {
        if (sUserPropertyBeanDao != null) {
            if (sUserPropertyBean != null) {
                // Writes the cached bean back by key. Edits made to the object from
                // queryUserPropertyBean are stored only by this call.
                sUserPropertyBeanDao.update(sUserPropertyBean);
            }
        }
    }
}
