/*
 * Supplies device and app facts to the analytics code: the running Application, Android ID, IMEI
 * or device id, package and version names, a timestamp and a phone/tablet label. init must run
 * first. It stores the Application, opens the preferences that AdjustAdImpressionData uses, and
 * starts asynchronous OAID and Google ad id lookups whose callbacks save results through
 * AnalyticsPrefers. When init has not run, getApplication falls back to reflection.
 */
package com.priletec.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DeviceUtil {

    public static Application application;
    /**
     * Opened by init; it stays null before then, which makes AdjustAdImpressionData return without
     * effect.
     */
    public static SharedPreferences mSharedPreferences;

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String ANDROID_ID = "";
        try {
            // Any failure, including a null Application rejected by requireNonNull, yields the
            // empty string.
            ANDROID_ID = Settings.Secure.getString(Objects.requireNonNull(getApplication()).getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return ANDROID_ID;
    }

    public static Application getApplication() {
        if(application != null){
            return application;
        }
        // Asks the framework for the running Application through
        // ActivityThread.currentApplication, then AppGlobals.getInitialApplication. It returns
        // null if both reflective calls fail.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            @SuppressLint("DiscouragedPrivateApi") final Method app1 = activityThread.getMethod("currentApplication");
            return (Application) app1.invoke(null);
        } catch (Exception e) {
            Log.e("Ads","getApplication error"+e.getMessage());
            try {
                Class<?> globals = Class.forName("android.app.AppGlobals");
                final Method app2 = globals.getMethod("getInitialApplication");
                return (Application) app2.invoke(null);
            } catch (Exception e2) {
                Log.e("Ads","getApplication error"+e2.getMessage());
                return null;
            }
        }
    }

    public static String getCreateDate() {
        Date curDate = new Date();
        // A new formatter is built per call, so callers never share one; the time zone is the
        // device default.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return dateFormat.format(curDate);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId() {
        String deviceId;
        // From Android Q on, only the Android ID is read; earlier versions try the telephony id
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(Objects.requireNonNull(getApplication()).getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager tm = (TelephonyManager) Objects.requireNonNull(getApplication()).getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without READ_PHONE_STATE on M and later, the method returns an empty string
                // instead of falling back to the Android ID.
                if (getApplication().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }

            // A null telephony id falls back to the Android ID. On O and later the IMEI getter is
            // used instead of getDeviceId.
            if (tm.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = tm.getImei();
                } else {
                    deviceId = tm.getDeviceId();
                }
            } else {
                deviceId = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }

    public static String getIMEI(int IMEI) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressLint("MissingPermission")
            Class<?> telephonyClass = telephonyManager.getClass();
            // getImei(int) is looked up reflectively and read for slots 0 and 1. Any exception,
            // such as a missing method or permission, returns an empty string.
            Method method = telephonyClass.getMethod("getImei", int.class);
            String imei0 = (String)method.invoke(telephonyManager, 0);
            String imei1 = (String)method.invoke(telephonyManager, 1);
            // Argument 0 asks for both slots: ("A","B") returns "A,B" and ("A","") returns "A".
            // Any other argument returns slot 0 only.
            if (IMEI == 0) {
                if (TextUtils.isEmpty(imei1)) {
                    return imei0;
                }
                return imei0 + "," + imei1;
            } else {
                return imei0;
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName() {
        try {
            // Returns null, not an empty string, when the lookup fails; getVersionName does the
            // same.
            return getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName() {
        try {
            return getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();

        if (application == null) {
            Log.e("ads","DeviceUtil application 不能为空");
            return;
        }
        // The file name is the om_app_id manifest meta-data plus "_adjust_impression". A missing
        // key makes readValueFromManifestToString return null, which concatenation turns into
        // "null_adjust_impression".
        mSharedPreferences = context.getSharedPreferences(readValueFromManifestToString(context, "om_app_id") + "_adjust_impression", Context.MODE_PRIVATE);

        // The OAID lookup runs only while no OAID is stored, and setUserOAID ignores the empty
        // string that OaidHelper reports on failure.
        if (TextUtils.isEmpty(AnalyticsPrefers.getUserOAID(application))) {
            OaidHelper.getOaid(getApplication(), oaid -> AnalyticsPrefers.setUserOAID(context, oaid));
        }

        if (TextUtils.isEmpty(AnalyticsPrefers.getUserGAID(application))) {
            // The Google ad id is fetched the same way. When Adjust reports an empty id, the
            // Adjust adid is stored instead.
            Adjust.getGoogleAdId(getApplication(), googleAdId -> {
                if (!TextUtils.isEmpty(googleAdId)) {
                    AnalyticsPrefers.setUserGAID(getApplication(),googleAdId);
                } else {
                    AnalyticsPrefers.setUserGAID(getApplication(),Adjust.getAdid());
                }
            });
        }
    }

    public  static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public static String isTablet() {
        // Masks the screen-size bits and labels LARGE or XLARGE as "pad"; SMALL, NORMAL or
        // undefined give "phone".
        return ((getApplication().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "pad" : "phone";
    }

    public static String readValueFromManifestToString(Context context, String key) {
        String value = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    Object metaValue = ai.metaData.get(key);
                    // Returns "" when the context, key or metaData is missing, but null when
                    // metaData lacks the key. Other values go through toString, so integer
                    // meta-data comes back as its decimal text.
                    value = metaValue == null ? null : metaValue.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    public static void setApplication(Context mContext) {
        init(mContext);
    }

    public static String getGpsAdId() {
        return "";
    }


}
