/*
 * A mutable per-user record of usage counters: pictures tapped, opened and finished, ads watched,
 * hints used and acquired, achievements, app opens and unlocked pictures. It also holds an open
 * date, a day count and a deeplink string. UserPropertyBeanDao stores each instance as one row of
 * USER_PROPERTY_BEAN. The dao builds instances through the full constructor when reading rows and
 * reads every getter when writing them. It calls the setters when refreshing an existing instance
 * or filling in the key after an insert.
 */
package com.obtetro.coloringbynumber.database;

public class UserPropertyBean {
    /**
     * Primary key, null until the row is inserted; UserPropertyBeanDao.updateKeyAfterInsert then
     * writes the SQLite row id here, and the dao's hasKey treats null as unsaved.
     */
    public Long id;

    //点击过多少张小图
    public int pic_taped;

    //打开过多少张大图
    public int pic_opened;

    //完成过多少张大图
    public int pic_finished;

    //观看过多少激励广告
    public int reward_watched;

    //观看过多少插屏广告
    public int interstitial_watched;

    //完成过多少个成就
    public int achievement_count = 1;

    //使用过多少次hint
    public int hint_used;

    //打开多少次app
    public int app_opened;

    //获取多少次hint
    public int hint_acquired;

    //加载成功打开app的时间
    public String open_date;

    //app打开天数
    public int open_day;

    //deeplink
    public String deeplink;

    //已解锁图片数量
    public int unLockPicCount;

    /**
     * Arguments follow the table's column order 0 to 13, which UserPropertyBeanDao.readEntity
     * relies on when passing cursor values positionally; the achievement_count argument replaces
     * the field's default of 1.
     */
    public UserPropertyBean( Long id, int pic_taped, int pic_opened, int pic_finished, int reward_watched, int interstitial_watched, int achievement_count, int hint_used, int app_opened, int hint_acquired, String open_date, int open_day, String deeplink, int unLockPicCount) {
        this.id = id;
        this.pic_taped = pic_taped;
        this.pic_opened = pic_opened;
        this.pic_finished = pic_finished;
        this.reward_watched = reward_watched;
        this.interstitial_watched = interstitial_watched;
        this.achievement_count = achievement_count;
        this.hint_used = hint_used;
        this.app_opened = app_opened;
        this.hint_acquired = hint_acquired;
        this.open_date = open_date;
        this.open_day = open_day;
        this.deeplink = deeplink;
        this.unLockPicCount = unLockPicCount;
    }

    /**
     * The dao binds and refreshes through these accessors rather than the public fields, so any
     * logic added here also applies to database reads and writes.
     */
    public int getAchievement_count() {
        return this.achievement_count;
    }

    public int getApp_opened() {
        return this.app_opened;
    }

    public String getDeeplink() {
        return this.deeplink;
    }

    public int getHint_acquired() {
        return this.hint_acquired;
    }

    public int getHint_used() {
        return this.hint_used;
    }

    public Long getId() {
        return this.id;
    }

    public int getInterstitial_watched() {
        return this.interstitial_watched;
    }

    public String getOpen_date() {
        return this.open_date;
    }

    public int getOpen_day() {
        return this.open_day;
    }

    public int getPic_finished() {
        return this.pic_finished;
    }

    public int getPic_opened() {
        return this.pic_opened;
    }

    public int getPic_taped() {
        return this.pic_taped;
    }

    public int getReward_watched() {
        return this.reward_watched;
    }

    public int getUnLockPicCount() {
        return this.unLockPicCount;
    }

    public void setAchievement_count(int achievement_count) {
        this.achievement_count = achievement_count;
    }

    public void setApp_opened(int app_opened) {
        this.app_opened = app_opened;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setHint_acquired(int hint_acquired) {
        this.hint_acquired = hint_acquired;
    }

    public void setHint_used(int hint_used) {
        this.hint_used = hint_used;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterstitial_watched(int interstitial_watched) {
        this.interstitial_watched = interstitial_watched;
    }

    public void setOpen_date(String open_date) {
        this.open_date = open_date;
    }

    public void setOpen_day(int open_day) {
        this.open_day = open_day;
    }

    public void setPic_finished(int pic_finished) {
        this.pic_finished = pic_finished;
    }

    public void setPic_opened(int pic_opened) {
        this.pic_opened = pic_opened;
    }

    public void setPic_taped(int pic_taped) {
        this.pic_taped = pic_taped;
    }

    public void setReward_watched(int reward_watched) {
        this.reward_watched = reward_watched;
    }

    public void setUnLockPicCount(int unLockPicCount) {
        this.unLockPicCount = unLockPicCount;
    }

    /**
     * Leaves every counter at 0 except achievement_count, which starts at 1 from its initializer;
     * id, open_date and deeplink stay null, and the dao stores them as SQL NULL.
     */
    public UserPropertyBean() {
    }
}
