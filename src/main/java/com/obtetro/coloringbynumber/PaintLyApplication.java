package com.obtetro.coloringbynumber;

import android.app.Application;
import android.content.pm.PackageManager;

import com.mitavio.sdk.mobileads.TTAdManagerHolder;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.PaintlyInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;

import app.util.AppUtils;
import common.AppConstants;

public class PaintLyApplication extends Application {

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
        }
        UserPropertyBean userPropertyBean = GreenDaoUtils.queryUserPropertyBean();
        if (userPropertyBean.getId() == null) {
            GreenDaoUtils.insertUserPropertyInfo(userPropertyBean);
        }
        GreenDaoUtils.querySpecialEventBean();

        AppConstants.screenWidth = AppUtils.getScreenWidth(this);
        AppConstants.screenHeight = AppUtils.getScreenHeight(this);
        // Two square cells per row with 12dp gaps at both edges and between them.
        AppConstants.itemSize = (AppConstants.screenWidth - 3 * AppUtils.dpToPx(this, 12)) / 2;

        startAdSdk();

        // The daily reminder is scheduled here once it comes in (notification issue).
    }

    /**
     * Starts the ad network SDK with the manifest's app id; the ad adapter (AdController) loads its
     * ads on it when a screen first asks for one.
     */
    private void startAdSdk() {
        try {
            String appId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("tt_app_id");
            // Manifest ids carry a two-letter prefix that keeps them strings, as the adapter reads them.
            TTAdManagerHolder.init(this, appId.substring(2));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
