/*
 * Holds one record of per-user counters, a float level and an opening date, in public fields with
 * matching getters and setters and no logic of its own. SpecialEventBeanDao stores each instance
 * as one row of SPECIAL_EVENT_BEAN and rebuilds it through the full constructor.
 */
package com.obtetro.coloringbynumber.database;

/**
 * Fields are public as well as wrapped by accessors, so callers may change them directly without
 * any setter running.
 */
public class SpecialEventBean {
    //主键
    public Long id;

    //插屏次数
    public int interstitialCount;
    //激励次数
    public int rewardCount;
    //banner次数
    public int bannerCount;
    //原生次数
    public int nativeCount;
    //用户收益等级
    public float userRevenueLevel;
    //点击pic的次数
    public int tapPicCount;
    //进入pic的页面次数
    public int enterPicCount;
    //进入非免费图片的页面次数
    public int enterNotFreePicCount;
    //完成图片次数
    public int finishPicCount;
    //使用Hint次数
    public int hintUseCount;
    //获取Hint次数
    public int hintGetCount;
    //用户留存天数
    public int userRetentionDay;
    /**
     * Free text that is never parsed here. It is the only field besides id that may be null, and a
     * null is stored as NULL in OPEN_DATE.
     */
    public String openDate;

    /**
     * Parameter order matches the column order SpecialEventBeanDao.readEntity passes positionally.
     * Reordering the parameters without that call would swap values silently, because most of them
     * are int.
     */
    public SpecialEventBean(Long id, int interstitialCount, int rewardCount,
            int bannerCount, int nativeCount, float userRevenueLevel,
            int tapPicCount, int enterPicCount, int enterNotFreePicCount,
            int finishPicCount, int hintUseCount, int hintGetCount,
            int userRetentionDay, String openDate) {
        this.id = id;
        this.interstitialCount = interstitialCount;
        this.rewardCount = rewardCount;
        this.bannerCount = bannerCount;
        this.nativeCount = nativeCount;
        this.userRevenueLevel = userRevenueLevel;
        this.tapPicCount = tapPicCount;
        this.enterPicCount = enterPicCount;
        this.enterNotFreePicCount = enterNotFreePicCount;
        this.finishPicCount = finishPicCount;
        this.hintUseCount = hintUseCount;
        this.hintGetCount = hintGetCount;
        this.userRetentionDay = userRetentionDay;
        this.openDate = openDate;
    }

    /**
     * Leaves every counter at 0, userRevenueLevel at 0.0f, and id and openDate null. A null id
     * lets an insert take a key from the database.
     */
    public SpecialEventBean() {
    }

    public int getBannerCount() {
        return this.bannerCount;
    }

    public int getEnterNotFreePicCount() {
        return this.enterNotFreePicCount;
    }

    public int getEnterPicCount() {
        return this.enterPicCount;
    }

    public int getFinishPicCount() {
        return this.finishPicCount;
    }

    public int getHintGetCount() {
        return this.hintGetCount;
    }

    public int getHintUseCount() {
        return this.hintUseCount;
    }

    /**
     * Null until the object is inserted or loaded; after an insert the DAO writes the new row id
     * back through setId.
     */
    public Long getId() {
        return this.id;
    }

    public int getInterstitialCount() {
        return this.interstitialCount;
    }

    public int getNativeCount() {
        return this.nativeCount;
    }

    public String getOpenDate() {
        return this.openDate;
    }

    public int getRewardCount() {
        return this.rewardCount;
    }

    public int getTapPicCount() {
        return this.tapPicCount;
    }

    public int getUserRetentionDay() {
        return this.userRetentionDay;
    }

    /**
     * Held as float but stored in a REAL column; float to double and back returns the same value,
     * so it round-trips unchanged.
     */
    public float getUserRevenueLevel() {
        return this.userRevenueLevel;
    }

    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public void setEnterNotFreePicCount(int enterNotFreePicCount) {
        this.enterNotFreePicCount = enterNotFreePicCount;
    }

    public void setEnterPicCount(int enterPicCount) {
        this.enterPicCount = enterPicCount;
    }

    public void setFinishPicCount(int finishPicCount) {
        this.finishPicCount = finishPicCount;
    }

    public void setHintGetCount(int hintGetCount) {
        this.hintGetCount = hintGetCount;
    }

    public void setHintUseCount(int hintUseCount) {
        this.hintUseCount = hintUseCount;
    }

    /**
     * Besides other callers, the DAO calls this with the row id SQLite assigned at insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public void setNativeCount(int nativeCount) {
        this.nativeCount = nativeCount;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setTapPicCount(int tapPicCount) {
        this.tapPicCount = tapPicCount;
    }

    public void setUserRetentionDay(int userRetentionDay) {
        this.userRetentionDay = userRetentionDay;
    }

    public void setUserRevenueLevel(float userRevenueLevel) {
        this.userRevenueLevel = userRevenueLevel;
    }

}
