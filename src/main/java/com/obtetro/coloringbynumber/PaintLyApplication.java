/*
 * Process-wide start-up that records the singleton and the session start, then prepares the
 * database and its first rows. It caches screen metrics and the grid cell size in AppConstants,
 * registers activity tracking and schedules a daily notification job. GreenDaoUtils.init must run
 * before any of the queries that follow it.
 */
package com.obtetro.coloringbynumber;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.PaintlyInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.notificationComponent.ActivityStack;
import com.obtetro.coloringbynumber.notificationComponent.NotificationScheduler;

import app.util.AppPreferences;
import app.util.AppUtils;
import common.AppConstants;

import java.util.concurrent.TimeUnit;

public class PaintLyApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static PaintLyApplication instance;

    /** When this process started; the interstitial interval is measured from it. */
    private long sessionStartTime;

    public static PaintLyApplication getInstance() {
        return instance;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sessionStartTime = System.currentTimeMillis();

        GreenDaoUtils.init(this);
        // The first rows: the screens update these cached beans, which needs them stored.
        PaintlyInfo paintlyInfo = GreenDaoUtils.queryAppInfoBean();
        if (!GreenDaoUtils.checkPaintlyInfoBeanExist()) {
            GreenDaoUtils.insertPaintlyInfoBean(paintlyInfo);
        } else {
            // The row is there from an earlier start: the first session has ended.
            AppPreferences.setFirstSession(this, false);
        }
        UserPropertyBean userPropertyBean = GreenDaoUtils.queryUserPropertyBean();
        // A null id means the bean has not been stored yet, so it is inserted once.
        if (userPropertyBean.getId() == null) {
            GreenDaoUtils.insertUserPropertyInfo(userPropertyBean);
        }
        GreenDaoUtils.querySpecialEventBean();

        AppConstants.screenWidth = AppUtils.getScreenWidth(this);
        AppConstants.screenHeight = AppUtils.getScreenHeight(this);
        // Two square cells per row with 12dp gaps at both edges and between them.
        AppConstants.itemSize = (AppConstants.screenWidth - 3 * AppUtils.dpToPx(this, 12)) / 2;

        ActivityStack.register(this);
        // WorkManager's own start-up provider may have initialised it already (it doesn't run in tests).
        try {
            // A second initialize throws IllegalStateException, which is caught so start-up
            // continues either way.
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        // Schedules the notification work with a one-day interval.
        NotificationScheduler.schedule(1, TimeUnit.DAYS);
    }
}
