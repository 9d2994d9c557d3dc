/*
 * Holds one row of per-user app state: subscription and no-ad purchase flags, a local and a
 * server-sourced user type, interstitial ad spacing, and counters for launches, subscription
 * screen displays, days without a watched video and finished works. Fields are public and also
 * reachable through getters and setters, so callers may use either. PaintlyInfoDao, which
 * MySQLiteOpenHelper creates and drops with the other tables, stores it. The full constructor sets
 * every field at once, while the empty one keeps the field defaults.
 */
package com.obtetro.coloringbynumber.database;

/**
 * 用户属性表
 */
public class PaintlyInfo {
    /**
     * Boxed Long, so an object can exist without an id; it stays null after the empty constructor
     * until setId is called.
     */
    public Long id;

    public boolean isUserSubscription;
    public int userType;//用户类型
    public int editHintCount;
    public long downLoadJosnTime;//下载JSON的时间
    public int initAppCount;//启动次数
    public int displaySubscriptionCount;//订阅界面弹出次数
    /**
     * Starts at 10 only through the empty constructor; the full constructor overwrites it with
     * whatever is passed, including 0.
     */
    public int interstitialIntervalTime = 10;//插屏广告的间隔时间
    /**
     * Kept apart from userType; nothing in this class copies one into the other.
     */
    public int userTypeFromNet;//用户类型是否同步服务器上的用户类型
    public int notWatchVideoCount;//连续未观看广告的天数 单位/天
    public int notWatchCountFromNet;//从服务器获取的未看广告的天数
    public boolean isPurchaseNoAd;//是否购买去广告
    /**
     * Same pattern as interstitialIntervalTime: 5 holds after the empty constructor, while the
     * full constructor replaces it.
     */
    public int an_InterstitialActiveInterval_100 = 5;//插屏广告播放间隙
    public int finishTemplatePaintCount;//完成作品的个数
    /**
     * Declared as int although the other flags are booleans; its getter and setter use int as
     * well.
     */
    public int isFirstShowShareSocialWindow;//是否弹出社交分享界面

    /**
     * Takes one argument per field in declaration order and copies each in without checks; because
     * many parameters are int, swapping two of them still compiles and silently stores the wrong
     * counts.
     */
    public PaintlyInfo(Long id, boolean isUserSubscription, int userType,
            int editHintCount, long downLoadJosnTime, int initAppCount,
            int displaySubscriptionCount, int interstitialIntervalTime,
            int userTypeFromNet, int notWatchVideoCount, int notWatchCountFromNet,
            boolean isPurchaseNoAd, int an_InterstitialActiveInterval_100,
            int finishTemplatePaintCount, int isFirstShowShareSocialWindow) {
        this.id = id;
        this.isUserSubscription = isUserSubscription;
        this.userType = userType;
        this.editHintCount = editHintCount;
        this.downLoadJosnTime = downLoadJosnTime;
        this.initAppCount = initAppCount;
        this.displaySubscriptionCount = displaySubscriptionCount;
        this.interstitialIntervalTime = interstitialIntervalTime;
        this.userTypeFromNet = userTypeFromNet;
        this.notWatchVideoCount = notWatchVideoCount;
        this.notWatchCountFromNet = notWatchCountFromNet;
        this.isPurchaseNoAd = isPurchaseNoAd;
        this.an_InterstitialActiveInterval_100 = an_InterstitialActiveInterval_100;
        this.finishTemplatePaintCount = finishTemplatePaintCount;
        this.isFirstShowShareSocialWindow = isFirstShowShareSocialWindow;
    }
    /**
     * Leaves numbers at 0, booleans false and id null, except the two interval fields, which keep
     * 10 and 5.
     */
    public PaintlyInfo() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * Boolean accessors put get before the is prefix, as in getIsUserSubscription, instead of
     * using a bare isUserSubscription() form.
     */
    public boolean getIsUserSubscription() {
        return this.isUserSubscription;
    }
    public void setIsUserSubscription(boolean isUserSubscription) {
        this.isUserSubscription = isUserSubscription;
    }
    public int getUserType() {
        return this.userType;
    }
    public void setUserType(int userType) {
        this.userType = userType;
    }
    public int getEditHintCount() {
        return this.editHintCount;
    }
    public void setEditHintCount(int editHintCount) {
        this.editHintCount = editHintCount;
    }
    public long getDownLoadJosnTime() {
        return this.downLoadJosnTime;
    }
    public void setDownLoadJosnTime(long downLoadJosnTime) {
        this.downLoadJosnTime = downLoadJosnTime;
    }
    public int getInitAppCount() {
        return this.initAppCount;
    }
    public void setInitAppCount(int initAppCount) {
        this.initAppCount = initAppCount;
    }
    public int getDisplaySubscriptionCount() {
        return this.displaySubscriptionCount;
    }
    public void setDisplaySubscriptionCount(int displaySubscriptionCount) {
        this.displaySubscriptionCount = displaySubscriptionCount;
    }
    public int getInterstitialIntervalTime() {
        return this.interstitialIntervalTime;
    }
    public void setInterstitialIntervalTime(int interstitialIntervalTime) {
        this.interstitialIntervalTime = interstitialIntervalTime;
    }
    public int getUserTypeFromNet() {
        return this.userTypeFromNet;
    }
    public void setUserTypeFromNet(int userTypeFromNet) {
        this.userTypeFromNet = userTypeFromNet;
    }
    public int getNotWatchVideoCount() {
        return this.notWatchVideoCount;
    }
    public void setNotWatchVideoCount(int notWatchVideoCount) {
        this.notWatchVideoCount = notWatchVideoCount;
    }
    /**
     * Separate from notWatchVideoCount; setting either one leaves the other unchanged.
     */
    public int getNotWatchCountFromNet() {
        return this.notWatchCountFromNet;
    }
    public void setNotWatchCountFromNet(int notWatchCountFromNet) {
        this.notWatchCountFromNet = notWatchCountFromNet;
    }
    public boolean getIsPurchaseNoAd() {
        return this.isPurchaseNoAd;
    }
    public void setIsPurchaseNoAd(boolean isPurchaseNoAd) {
        this.isPurchaseNoAd = isPurchaseNoAd;
    }
    public int getAn_InterstitialActiveInterval_100() {
        return this.an_InterstitialActiveInterval_100;
    }
    public void setAn_InterstitialActiveInterval_100(int an_InterstitialActiveInterval_100) {
        this.an_InterstitialActiveInterval_100 = an_InterstitialActiveInterval_100;
    }
    public int getFinishTemplatePaintCount() {
        return this.finishTemplatePaintCount;
    }
    public void setFinishTemplatePaintCount(int finishTemplatePaintCount) {
        this.finishTemplatePaintCount = finishTemplatePaintCount;
    }
    /**
     * Returns the raw int, so callers decide which values count as shown or not shown.
     */
    public int getIsFirstShowShareSocialWindow() {
        return this.isFirstShowShareSocialWindow;
    }
    public void setIsFirstShowShareSocialWindow(int isFirstShowShareSocialWindow) {
        this.isFirstShowShareSocialWindow = isFirstShowShareSocialWindow;
    }
}
