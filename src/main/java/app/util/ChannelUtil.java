/*
 * Classifies the build's distribution channel, read from the CHANNEL_NAME meta-data entry of the
 * app manifest, and maps it to an app-store package name. Each check re-reads the meta-data
 * through getChannelName. The checks compare case-insensitively, except getMarketPackage, whose
 * switch matches exact case. isRestrictedChannel combines the channel with flags kept in
 * AppPreferences.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    public static boolean isHuawei(Context context) {
        return HUAWEI_MARKET.equalsIgnoreCase(getChannelName(context));
    }

    public static boolean isVivo(Context context) {
        return "vivo".equalsIgnoreCase(getChannelName(context));
    }

    public static boolean isToufang(Context context) {
        return "toufang".equalsIgnoreCase(getChannelName(context));
    }

    public static boolean isQudao233(Context context) {
        return "qudao_233".equalsIgnoreCase(getChannelName(context));
    }

    /**
     * A single meta-data read serves both comparisons.
     */
    public static boolean isDouyinOrQudao(Context context) {
        String channelName = getChannelName(context);
        return "douyin".equalsIgnoreCase(channelName) || QUDAO_233.equalsIgnoreCase(channelName);
    }

    /**
     * True for the HUAWEI_MARKET channel or the channel that isVivo tests, unless the matching
     * AppPreferences flag is set; any other channel gives false. Example: a value equal to the
     * isVivo literal in upper case, with isVivoOptedOut false, returns true.
     */
    public static boolean isRestrictedChannel(Context context) {
        String channelName = getChannelName(context);
        if (HUAWEI_MARKET.equalsIgnoreCase(channelName)) {
            return !isHuaweiOptedOut(context);
        }
        if ("vivo".equalsIgnoreCase(channelName)) {
            return !isVivoOptedOut(context);
        }
        return false;
    }

    /**
     * Passes on the AppPreferences value unchanged; a true value makes isRestrictedChannel return
     * false.
     */
    public static boolean isHuaweiOptedOut(Context context) {
        return AppPreferences.isShowHuaweiAd(context);
    }

    public static boolean isVivoOptedOut(Context context) {
        return AppPreferences.isShowVivoAd(context);
    }

    /**
     * Returns "" for a null context, a failed lookup or missing meta-data. Returns null when the
     * meta-data lacks CHANNEL_NAME or holds a non-string value there, because Bundle.getString
     * gives null in both cases.
     */
    public static String getChannelName(Context context) {
        if (context == null) {
            return "";
        }
        String channelName = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager != null) {
                // Without GET_META_DATA, metaData would be null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    channelName = applicationInfo.metaData.getString("CHANNEL_NAME");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static String getMarketPackage(Context context) {
        String channelName = getChannelName(context);
        // Guards the switch, which throws NullPointerException on a null string; getChannelName
        // returns null when the key is absent.
        if (channelName == null) {
            return "";
        }
        // Matching is exact here, so a value that differs only in case falls to the default and
        // returns "".
        switch (channelName) {
            case "vivo":
                return AD_PKG_VIVO;
            case "yingyongbao":
                return AD_PKG_TENCENT;
            case "oppo":
                return AD_PKG_OPPO;
            case "huawei":
                return AD_PKG_HUAWEI;
            case "xiaomi":
                return "com.xiaomi.market";
            case "meizu":
                return AD_PKG_MEIZU;
            case "sanliuling":
                return AD_PKG_360;
            default:
                return "";
        }
    }

    //channel
    private static final String HUAWEI_MARKET = "huawei";
    private static final String QUDAO_233 = "qudao_233";

    //MarketPackage
    private static final String AD_PKG_360 = "com.qihoo.appstore";
    /**
     * Store package names returned by getMarketPackage; one entry is written inline in the switch
     * instead.
     */
    private static final String AD_PKG_VIVO = "com.bbk.appstore";
    private static final String AD_PKG_OPPO = "com.oppo.market";
    private static final String AD_PKG_HUAWEI = "com.huawei.appmarket";
    private static final String AD_PKG_MEIZU = "com.meizu.mstore";
    private static final String AD_PKG_TENCENT = "com.tencent.android.qqdownloader";

}
