/*
 * Holds one row of achievement data as plain public fields: three int counters and a set of
 * boolean flags, plus a nullable id. The getters and setters only read and write those fields,
 * with no checks, so counts may be set to any int and the flags change independently of the
 * counts. Accessor names add a Get or Is prefix to the field name, which is why several read as
 * getGet... or getIs.... UserAchievementInfoDao calls these accessors when binding and reading
 * rows, so renaming a field's accessor means changing the DAO as well.
 */
package com.obtetro.coloringbynumber.database;

public class UserAchievementInfo {

    //id
    public Long id;
    //使用颜色提示工具的次数
    public int userUseHintColorToolCount;
    //是否领取了使用颜色提示工具的成就
    public boolean getHintColorToolCountAchievement;
    //一共完成模板的数量
    public int userFinishTemplateCount;
    //是否领取了完成一幅画的成就
    public boolean getFinish1TemplateCountAchievement;
    //是否领取了完成五十幅画的成就
    public boolean getFinish50TemplateCountAchievement;
    //是否领取了完成两百幅画的成就
    public boolean getFinish200TemplateCountAchievement;
    //完成每一种类别的模板，各一种
    public boolean userFinishOneTemplatePerCategoryAchievement;
    //完成全部生活类别的模板
    public boolean userFinishAllLifeStyleTemplateAchievement;
    //完成全部抽象类别的模板
    public boolean userFinishAllAbstractTemplateAchievement;
    //同一天内完成模板的数量
    public int userFinishTemplateTheSameDay;
    //是否领取了一天之内完成五张画的成就
    public boolean getFinish5TemplateTheSameDayAchievement;
    //是否是老用户
    public boolean isOldUser;
    //是否领取了老用户的成就
    public boolean getUserStatusAchievementAchievement;

    //是否需要显示成就的红点
    public boolean isShowRedDotTips;


    /**
     * Takes every persisted value in table column order, id first and isShowRedDotTips last, which
     * is the order the DAO's readEntity passes them in. Many parameters are adjacent booleans, so
     * swapping two arguments still compiles but stores each flag in the other's column.
     */
    public UserAchievementInfo(Long id, int userUseHintColorToolCount,
                               boolean getHintColorToolCountAchievement, int userFinishTemplateCount,
                               boolean getFinish1TemplateCountAchievement,
                               boolean getFinish50TemplateCountAchievement,
                               boolean getFinish200TemplateCountAchievement,
                               boolean userFinishOneTemplatePerCategoryAchievement,
                               boolean userFinishAllLifeStyleTemplateAchievement,
                               boolean userFinishAllAbstractTemplateAchievement,
                               int userFinishTemplateTheSameDay,
                               boolean getFinish5TemplateTheSameDayAchievement, boolean isOldUser,
                               boolean getUserStatusAchievementAchievement, boolean isShowRedDotTips) {
        // id may be null for an object not yet inserted; the DAO then leaves the key to SQLite and
        // writes the assigned value back through setId.
        this.id = id;
        this.userUseHintColorToolCount = userUseHintColorToolCount;
        this.getHintColorToolCountAchievement = getHintColorToolCountAchievement;
        this.userFinishTemplateCount = userFinishTemplateCount;
        this.getFinish1TemplateCountAchievement = getFinish1TemplateCountAchievement;
        this.getFinish50TemplateCountAchievement = getFinish50TemplateCountAchievement;
        this.getFinish200TemplateCountAchievement = getFinish200TemplateCountAchievement;
        this.userFinishOneTemplatePerCategoryAchievement = userFinishOneTemplatePerCategoryAchievement;
        this.userFinishAllLifeStyleTemplateAchievement = userFinishAllLifeStyleTemplateAchievement;
        this.userFinishAllAbstractTemplateAchievement = userFinishAllAbstractTemplateAchievement;
        this.userFinishTemplateTheSameDay = userFinishTemplateTheSameDay;
        this.getFinish5TemplateTheSameDayAchievement = getFinish5TemplateTheSameDayAchievement;
        this.isOldUser = isOldUser;
        this.getUserStatusAchievementAchievement = getUserStatusAchievementAchievement;
        this.isShowRedDotTips = isShowRedDotTips;
    }

    /**
     * Leaves id null, every count 0 and every flag false, the Java defaults, which is exactly what
     * a fresh row would store if inserted unchanged.
     */
    public UserAchievementInfo() {
    }

    /**
     * Getters prefix Get to the field name, so a field that already starts with get ends up with a
     * doubled name; the DAO's bindValues calls these names and writes false as 0 and true as 1.
     */
    public boolean getGetFinish1TemplateCountAchievement() {
        return this.getFinish1TemplateCountAchievement;
    }

    public boolean getGetFinish200TemplateCountAchievement() {
        return this.getFinish200TemplateCountAchievement;
    }

    public boolean getGetFinish50TemplateCountAchievement() {
        return this.getFinish50TemplateCountAchievement;
    }

    public boolean getGetFinish5TemplateTheSameDayAchievement() {
        return this.getFinish5TemplateTheSameDayAchievement;
    }

    public boolean getGetHintColorToolCountAchievement() {
        return this.getHintColorToolCountAchievement;
    }

    public boolean getGetUserStatusAchievementAchievement() {
        return this.getUserStatusAchievementAchievement;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Boolean fields that start with is get a getIs and setIs pair rather than an isX accessor,
     * matching the names the DAO calls.
     */
    public boolean getIsOldUser() {
        return this.isOldUser;
    }

    public boolean getIsShowRedDotTips() {
        return this.isShowRedDotTips;
    }

    public boolean getUserFinishAllAbstractTemplateAchievement() {
        return this.userFinishAllAbstractTemplateAchievement;
    }

    public boolean getUserFinishAllLifeStyleTemplateAchievement() {
        return this.userFinishAllLifeStyleTemplateAchievement;
    }

    public boolean getUserFinishOneTemplatePerCategoryAchievement() {
        return this.userFinishOneTemplatePerCategoryAchievement;
    }

    /**
     * Counts are plain ints with no bounds; the DAO stores them in INTEGER NOT NULL columns, so a
     * count never set is saved as 0 rather than NULL.
     */
    public int getUserFinishTemplateCount() {
        return this.userFinishTemplateCount;
    }

    public int getUserFinishTemplateTheSameDay() {
        return this.userFinishTemplateTheSameDay;
    }

    public int getUserUseHintColorToolCount() {
        return this.userUseHintColorToolCount;
    }

    public void setGetFinish1TemplateCountAchievement(boolean getFinish1TemplateCountAchievement) {
        this.getFinish1TemplateCountAchievement = getFinish1TemplateCountAchievement;
    }

    public void setGetFinish200TemplateCountAchievement(boolean getFinish200TemplateCountAchievement) {
        this.getFinish200TemplateCountAchievement = getFinish200TemplateCountAchievement;
    }

    public void setGetFinish50TemplateCountAchievement(boolean getFinish50TemplateCountAchievement) {
        this.getFinish50TemplateCountAchievement = getFinish50TemplateCountAchievement;
    }

    public void setGetFinish5TemplateTheSameDayAchievement(boolean getFinish5TemplateTheSameDayAchievement) {
        this.getFinish5TemplateTheSameDayAchievement = getFinish5TemplateTheSameDayAchievement;
    }

    public void setGetHintColorToolCountAchievement(boolean getHintColorToolCountAchievement) {
        this.getHintColorToolCountAchievement = getHintColorToolCountAchievement;
    }

    public void setGetUserStatusAchievementAchievement(boolean getUserStatusAchievementAchievement) {
        this.getUserStatusAchievementAchievement = getUserStatusAchievementAchievement;
    }

    /**
     * The DAO's updateKeyAfterInsert calls this with the row id SQLite assigned; setting it by
     * hand on a new object makes the insert bind that id instead of NULL.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIsOldUser(boolean isOldUser) {
        this.isOldUser = isOldUser;
    }

    public void setIsShowRedDotTips(boolean isShowRedDotTips) {
        this.isShowRedDotTips = isShowRedDotTips;
    }

    public void setUserFinishAllAbstractTemplateAchievement(boolean userFinishAllAbstractTemplateAchievement) {
        this.userFinishAllAbstractTemplateAchievement = userFinishAllAbstractTemplateAchievement;
    }

    public void setUserFinishAllLifeStyleTemplateAchievement(boolean userFinishAllLifeStyleTemplateAchievement) {
        this.userFinishAllLifeStyleTemplateAchievement = userFinishAllLifeStyleTemplateAchievement;
    }

    public void setUserFinishOneTemplatePerCategoryAchievement(boolean userFinishOneTemplatePerCategoryAchievement) {
        this.userFinishOneTemplatePerCategoryAchievement = userFinishOneTemplatePerCategoryAchievement;
    }

    public void setUserFinishTemplateCount(int userFinishTemplateCount) {
        this.userFinishTemplateCount = userFinishTemplateCount;
    }

    public void setUserFinishTemplateTheSameDay(int userFinishTemplateTheSameDay) {
        this.userFinishTemplateTheSameDay = userFinishTemplateTheSameDay;
    }

    /**
     * Stores the value as given; raising a count here does not change any achievement flag.
     */
    public void setUserUseHintColorToolCount(int userUseHintColorToolCount) {
        this.userUseHintColorToolCount = userUseHintColorToolCount;
    }


}
