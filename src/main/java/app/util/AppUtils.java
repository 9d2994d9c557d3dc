/*
 * Static helpers used across the app: interstitial ad gating and analytics calls, link and share
 * intents, template type mapping, device and screen queries, and toast display. Both interstitial
 * methods run a fixed chain of gates before asking InterstitialAdManager to show an ad: user
 * flags, channel, stored switches, the stored app info user type, and time elapsed since the
 * session start. Template type names are compared with string resources read through the given
 * context, so toTypeKey and typeToCode follow the current resources, and the keys from toTypeKey
 * feed typeKeyToCategory. Two static fields hold process-wide state: one reused Toast and the time
 * of the last accepted click.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import ads.InterstitialAdManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.color.by.number.paint.ly.pixel.art.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obtetro.coloringbynumber.PaintLyApplication;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.pay.PurchaseBean;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.ads.AdController;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Created lazily from the application context and shared by both showToast overloads; later
     * calls reuse it and only change its text before showing it again.
     */
    public static Toast toast;

    /**
     * Epoch milliseconds of the last click accepted by isDoubleClick; it is shared by every caller
     * in the process, so taps on different views count against each other.
     */
    public static long lastClickTime;

    public static String formatDate(long mills, String pattern) {
        // The pattern is applied with the device's default locale, so month and day names follow
        // the user's language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(mills));
    }

    //带有购买记录的商店埋点，同时更新用户总支付数
    public static void trackPurchase(Context context, PurchaseBean purchaseBean) {
        if (purchaseBean == null) {
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_PURCHASE_EVENT_TOKEN"); //支付商店成功，上报revenue
        adjustEvent.setRevenue(purchaseBean.getPurchaseRealPrice(), "CNY");
        Adjust.trackEvent(adjustEvent);

        // The stored total is divided by 6.87 and rounded to the nearest whole number before being
        // set as the total_spend user property; for example 68.7 becomes 10, and 100 becomes 15
        // (14.56 rounded).
        double userTotalSpend = AppPreferences.getUserTotalSpend(context);

        //按美元汇率换算后取整
        EventUtils.setUserProperties(context, "total_spend", Math.round(userTotalSpend / 6.87));
    }

    /**
     * Writes the token to the warning log, then sends a parameterless Adjust event for it; the
     * interstitial methods below use it for their trigger token.
     */
    public static void trackAdjustEvent(String token) {
        Logger.logWarning("TAG==adjust", token);
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public static void logSpecialEvent(Context context,String event){

        Logger.logWarning("TAG==special",event);
    }

    public static void logAdEvent(Context context,String eventName){

    }

    public static void logEventWithBundle(Context context,String eventName,  Bundle bundle){


    }

    public static void logEventWithParams(Context context,String eventName, String key, String value){

    }

    public static void logEventPair(Context context,String eventName,  String param){


    }
    /**
     * Records that an interstitial was due but no ad was ready; isOut picks the out event name,
     * otherwise the in name is used.
     */
    public static void logInterstitialState(Context context,boolean isOut){
        if (isOut) {
            logSpecialEvent(context,"ad_interstitial_out_notready1");
            logSpecialEvent(context,"ad_interstitial_out_notready1");
            logAdEvent(context,"ad_interstitial_out_notready1");
        } else {

            logSpecialEvent(context,"ad_interstitial_in_notready1");
            logAdEvent(context,"ad_interstitial_in_notready1");
        }
    }

    public static void logInterstitialDone2(Context context){

        logSpecialEvent(context,"ad_interstitial_done_notready2");
        logAdEvent(context,"ad_interstitial_done_notready2");
    }

    /**
     * Called by showInterstitialOnDone whenever the ad it checked is not ready.
     */
    public static void logInterstitialDone1(Context context){

        logSpecialEvent(context,"ad_interstitial_done_notready1");
        logAdEvent(context,"ad_interstitial_done_notready1");
    }

    /**
     * 显示插屏广告的逻辑：
     * 1. 判断特殊用户，直接跳过，不显示插屏广告
     * 2. 判断特殊渠道，直接跳过，不显示插屏广告
     * 3. 判断插屏广告类型是否开启，未开启则不显示插屏广告，如 从绘画页面回到主页的开关和从主页进入绘画页面开关
     * 4. 判断是否首次进入绘画，不是则显示插屏广告
     * 5. 根据运营配置判断距离上次的时间是否超过插屏广告的指定间隔，不是则不显示插屏广告
     *
     * @param activity 当前 Activity
     * @param isOut    是否为从绘画页面回到主页，true - 从绘画页面回到主页，false - 从主页进入绘画页面
     * @param listener 插屏广告的回调监听器
     */
    public static void showInterstitialAd(AppCompatActivity activity, boolean isOut, AdController.VideoAdListener listener) {

        // 特殊用户不显示广告
        if (AppPreferences.isSpecialUser(activity)) return;

        // 针对特定渠道，不显示广告
        if (ChannelUtil.isRestrictedChannel(activity)) return;

        // Entering painting for the first time never shows an ad; this check applies only to the
        // in direction and runs before the stored switches, so it wins over them.
        if (!isOut && AppPreferences.isFirstEnterPaint(activity)) {
            return;
        }

        // Each direction has its own stored on/off switch; a disabled switch ends the call without
        // touching the listener.
        if (isOut && !AppPreferences.isBackInter(activity)) {
            return;
        }
        if (!isOut && !AppPreferences.isEnterInter(activity)) {
            return;
        }

        // Without stored app info no ad is shown, and user type 700 is excluded outright on the
        // next line.
        if (GreenDaoUtils.queryAppInfoBean() == null) return;
        if (GreenDaoUtils.queryAppInfoBean().getUserType() == 700) return;

        if (PaintLyApplication.getInstance() != null) {

            long sessionStartTime = PaintLyApplication.getInstance().getSessionStartTime();
            // User type 100 reads its own interval setting and every other type reads the general
            // one; both are in seconds, hence the 1000L factor below.
            long intervalTime = (GreenDaoUtils.queryAppInfoBean().getUserType() == 100 ? ConfigPrefs.getInterstitialInterval100(activity) : ConfigPrefs.getInterstitialInterval(activity));
            long currentTime = System.currentTimeMillis();

            // Time is measured from the session start, not from the last ad, and must be strictly
            // greater: with an interval of 30, an elapsed 30000 ms does not pass but 30001 does.
            // Trigger events and the Adjust token are sent whenever the threshold is passed, even
            // if no ad turns out to be ready.
            if ((currentTime - sessionStartTime) > (intervalTime * 1000L)) {
                if (isOut) {
                    EventUtils.trackInterstitialTrigger(activity, "out");
                    logSpecialEvent(activity,"ad_intersitial_out_should_show");
                    logAdEvent(activity,"ad_intersitial_out_should_show");

                } else {
                    EventUtils.trackInterstitialTrigger(activity, "in");
                    logSpecialEvent(activity,"ad_intersitial_in_should_show");
                    logAdEvent(activity,"ad_intersitial_in_should_show");
                }
                trackAdjustEvent("ADJUST_INTERSTITIAL_EVENT_TOKEN");
                if (InterstitialAdManager.isAdReady(activity)) {
                    InterstitialAdManager.showAd(activity,listener);

                } else {
                    // When no ad is ready only the miss is logged; the listener is not called, so
                    // callers get no close callback from this method on any skip path.
                    logInterstitialState(activity,isOut);

                }

            }

        } else {
                // With no application instance there is no session start time, so the time gate is
                // skipped and any ready ad is shown.
                trackAdjustEvent("ADJUST_INTERSTITIAL_EVENT_TOKEN");
                if (InterstitialAdManager.isAdReady(activity)) {
                    InterstitialAdManager.showAd(activity, listener);
                } else {
                    logInterstitialState(activity,isOut);

                }

        }

    }

    /**
     * 用户点击绘画结束时显示插屏广告，不显示广告时直接回调 onClose
     *
     * @param activity 当前Activity
     * @param listener 广告回调监听器
     */
    public static void showInterstitialOnDone(AppCompatActivity activity, AdController.VideoAdListener listener) {
        // 特殊用户不显示广告
        if (AppPreferences.isSpecialUser(activity)) {
            // Unlike showInterstitialAd, every path here that does not pass the listener to
            // InterstitialAdManager.showAd calls onClose itself, so the caller's follow-up runs
            // whether or not an ad appears. This method has no first-paint or direction-switch
            // checks.
            if (listener != null) listener.onClose();
            return;
        }

        // 针对特定渠道，不显示广告
        if (ChannelUtil.isRestrictedChannel(activity)) {
            if (listener != null) listener.onClose();
            return;
        }

        if (GreenDaoUtils.queryAppInfoBean() == null) {
            if (listener != null) listener.onClose();
            return;
        }

        if (GreenDaoUtils.queryAppInfoBean().getUserType() == 700) {
            if (listener != null) listener.onClose();
            return;
        }

        if (PaintLyApplication.getInstance() != null) {

            long sessionStartTime = PaintLyApplication.getInstance().getSessionStartTime();
            long intervalTime = (GreenDaoUtils.queryAppInfoBean().getUserType() == 100 ? ConfigPrefs.getInterstitialInterval100(activity) : ConfigPrefs.getInterstitialInterval(activity));
            long currentTime = System.currentTimeMillis();

            // Same strict session-time gate as showInterstitialAd, but readiness is checked with
            // isDoneAdReady.
            if ((currentTime - sessionStartTime) > (intervalTime * 1000L)) {
                EventUtils.trackInterstitialTrigger(activity, "done");
                logSpecialEvent(activity,"ad_intersitial_down_should_show");
                logAdEvent(activity,"ad_intersitial_down_should_show");
                trackAdjustEvent("ADJUST_INTERSTITIAL_EVENT_TOKEN");
                if (InterstitialAdManager.isDoneAdReady(activity)) {
                    InterstitialAdManager.showAd(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onClose();
                    }
                    logInterstitialDone1(activity);
                }
            } else {
                // Interval not yet passed: nothing is logged and the listener is simply closed.
                if (listener != null) {
                    listener.onClose();
                }
            }

        } else {
            // No application instance: the time gate is skipped, as in showInterstitialAd.
            trackAdjustEvent("ADJUST_INTERSTITIAL_EVENT_TOKEN");
            if (InterstitialAdManager.isAdReady(activity)) {
                logSpecialEvent(activity,"ad_interstitial_done");
                logAdEvent(activity,"ad_interstitial_done");
                InterstitialAdManager.showAd(activity, listener);
            } else {
                if (listener != null) {
                    listener.onClose();
                }
                logInterstitialDone1(activity);
            }
        }

    }

    /**
     * Open a link via an intent
     *
     * @param context context
     * @param senderApp package of the app to open the link with; empty for any app
     * @param link The link to open; can be an internet URL or local uri
     * @param mimeType Optional MIME type of the link
     */
    public static void openLink(@NonNull Context context, String senderApp, String link, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link);
        // An empty mimeType leaves the type unset, so resolution uses the URI alone; a non-empty
        // senderApp limits resolution to that package.
        if(TextUtils.isEmpty(mimeType)){
            intent.setData(uri);
        }else {
            intent.setDataAndType(uri, mimeType);
        }

        if (!TextUtils.isEmpty(senderApp)) {
            intent.setPackage(senderApp);
        }

        // A null from resolveActivity means no installed activity accepts the intent, and the call
        // then does nothing, with no error passed back to the caller; a failure in startActivity
        // is only logged.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.logWarning("TAG==", e.getMessage());
            }
        }
    }

    /**
     * 只有包名存在，且 enable == true 时认为 App 已经安装，返回 true
     */
    public static boolean isAppEnabled(Context context,String packName){
        // A missing package makes getApplicationInfo throw NameNotFoundException, which is caught,
        // so both not installed and disabled give false.
        if (packName.isEmpty()){return false;}
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packName, 0);
            if (info.enabled){
                return true;
            }
        } catch (Exception e) {
            Logger.logWarning("TAG==", e.getMessage());
        }

        return false;
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return !(bitmap == null || bitmap.isRecycled());
    }

    /**
     * 判断 Activity 是否已经销毁
     * @param activity 当前正在运行的Activity
     * @return true - Activity 销毁，false - Activity 未销毁
     */
    public static boolean isActivityGone(Activity activity) {
        // Null counts as gone, so callers can pass a reference that may already have been
        // released.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isTextureTemplate(Context context, TemplateInfo templateInfo) {
        if (templateInfo == null) {
            return false;
        }
        // A template counts as texture if its type name equals the type_11 string or its category
        // is Texture, both ignoring case; Texture is also the category that typeKeyToCategory
        // gives for type_11.
        return context.getString(R.string.type_11).equalsIgnoreCase(templateInfo.getTypeName()) ||
            "Texture".equalsIgnoreCase(templateInfo.getCategoryName());
    }

    /**
     * Null is ignored and close errors are printed and swallowed, so this can run in a finally
     * block for a reader that may never have been opened.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Application getApplication() {
        // Prefers the app's own singleton; if it is not set yet, asks the framework by reflection,
        // which can give null, so showToast checks for null before using it.
        if (PaintLyApplication.getInstance() != null) {
            return PaintLyApplication.getInstance();
        } else {
            return getApplicationByReflection();
        }
    }

    public static Application getApplicationByReflection() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver, and
            // getApplication is then invoked on its result; any failure along the way returns
            // null.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            return (Application) activityThreadClass.getMethod("getApplication").invoke(activityThread);
        } catch (Exception e){
            return null;
        }
    }

    public static String readAssetText(Context context, String assetName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                assetManager.open(assetName)));
            String line;
            // readLine strips line endings and they are not added back, so an asset with lines a
            // and b yields ab. On an IOException the text read so far is returned, which is empty
            // if the asset could not be opened.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bf);
        }
        return stringBuilder.toString();
    }

    public static String toTypeKey(Context context, String typeName) {
        // Each type string is compared ignoring case, in a fixed order, and the first match wins;
        // with no match the result is the empty string, which typeKeyToCategory maps to an empty
        // category.
        if (context.getString(R.string.type_1).equalsIgnoreCase(typeName)) {
            return "type_1";
        }
        if (context.getString(R.string.type_2).equalsIgnoreCase(typeName)) {
            return "type_2";
        }
        if (context.getString(R.string.type_3).equalsIgnoreCase(typeName)) {
            return "type_3";
        }
        if (context.getString(R.string.type_4).equalsIgnoreCase(typeName)) {
            return "type_4";
        }
        if (context.getString(R.string.type_5).equalsIgnoreCase(typeName)) {
            return "type_5";
        }
        if (context.getString(R.string.type_6).equalsIgnoreCase(typeName)) {
            return "type_6";
        }
        if (context.getString(R.string.type_7).equalsIgnoreCase(typeName)) {
            return "type_7";
        }
        if (context.getString(R.string.type_8).equalsIgnoreCase(typeName)) {
            return "type_8";
        }
        if (context.getString(R.string.type_9).equalsIgnoreCase(typeName)) {
            return "type_9";
        }
        if (context.getString(R.string.type_10).equalsIgnoreCase(typeName)) {
            return "type_10";
        }
        if (context.getString(R.string.type_11).equalsIgnoreCase(typeName)) {
            return "type_11";
        }
        if (context.getString(R.string.type_12).equalsIgnoreCase(typeName)) {
            return "type_12";
        }
        if (context.getString(R.string.type_jw_1).equalsIgnoreCase(typeName)) {
            return "type_jw_1";
        }


        return "";
    }
    public static String typeKeyToCategory(String typeKey){
        String targetCategory = "";
        // type_c and type_theme are accepted here but never produced by toTypeKey, and unknown
        // keys fall to default and give the empty string. Example: a name matching R.string.type_6
        // becomes type_6 in toTypeKey, then Animal here.
        switch (typeKey) {
            case "type_jw_1":
                targetCategory = "commend";
                break;
            case "type_1":
                targetCategory = "Lifestyle";
                break;
            case "type_2":
                targetCategory = "Modern";
                break;
            case "type_3":
                targetCategory = "Art";
                break;
            case "type_4":
                targetCategory = "Cute";
                break;
            case "type_5":

                targetCategory = "Floral";
                break;
            case "type_6":

                targetCategory = "Animal";
                break;
            case "type_7":

                targetCategory = "Mandala";
                break;
            case "type_8":

                targetCategory = "Place";
                break;
            case "type_9":
                targetCategory = "Doodle";
                break;
            case "type_10":
                targetCategory = "Abstract";
                break;
            case "type_11":

                targetCategory = "Texture";
                break;
            case "type_c":

                targetCategory = "Calendar";
                break;
            case "type_theme":
                targetCategory = "theme_";
                break;
            case "type_12":
                targetCategory = "Feature";
                break;
            default:
                break;
        }
        return targetCategory;
    }
    public static String getCountryCode(Context context) {
        // Reads the region of the configuration's locale, which is empty when that locale has no
        // country.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            // ANDROID_ID is tried first; only when it is null or empty is the Wi-Fi MAC used with
            // its colons removed, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff. On any exception the
            // stack trace is printed and the value held at that moment is returned, which may be
            // empty or null.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    deviceId = wifiManager.getConnectionInfo().getMacAddress().replace(":", "");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeapBudgetMb() {
        Runtime runtime = Runtime.getRuntime();

        // Both figures are truncated to whole megabytes before subtracting, then halved with
        // integer division: a 512 MB limit with 128 MB already allocated gives (512 - 128) / 2 =
        // 192.
        int maxMemory = (int) (runtime.maxMemory() / 1024 / 1024);
        int totalMemory = (int) (runtime.totalMemory() / 1024 / 1024);

        return (maxMemory - totalMemory) / 2;
    }

    public static Gson createGsonWithListAdapter(Gson parentGson) {
        GsonBuilder builder = new GsonBuilder();

        // ListTypeAdapter, built around parentGson, is registered for the raw List type; every
        // other type uses this new builder's defaults, not the settings of parentGson.
        builder.registerTypeAdapter(TypeToken.get(List.class).getType(), new ListTypeAdapter(parentGson));

        return builder.create();
    }

    public static String typeToCode(Context context, String typeName) {
        // Same resource order and case-insensitive matching as toTypeKey, but returns numeric code
        // strings; an unmatched name gives "-1" rather than an empty string.
        if (context.getString(R.string.type_1).equalsIgnoreCase(typeName)) {
            return "72";
        }
        if (context.getString(R.string.type_2).equalsIgnoreCase(typeName)) {
            return "73";
        }
        if (context.getString(R.string.type_3).equalsIgnoreCase(typeName)) {
            return "68";
        }
        if (context.getString(R.string.type_4).equalsIgnoreCase(typeName)) {
            return "69";
        }
        if (context.getString(R.string.type_5).equalsIgnoreCase(typeName)) {
            return "71";
        }
        if (context.getString(R.string.type_6).equalsIgnoreCase(typeName)) {
            return "66";
        }
        if (context.getString(R.string.type_7).equalsIgnoreCase(typeName)) {
            return "81";
        }
        if (context.getString(R.string.type_8).equalsIgnoreCase(typeName)) {
            return "82";
        }
        if (context.getString(R.string.type_9).equalsIgnoreCase(typeName)) {
            return "70";
        }
        if (context.getString(R.string.type_10).equalsIgnoreCase(typeName)) {
            return "80";
        }
        if (context.getString(R.string.type_11).equalsIgnoreCase(typeName)) {
            return "89";
        }
        if (context.getString(R.string.type_12).equalsIgnoreCase(typeName)) {
            return "90";
        }
        if (context.getString(R.string.type_jw_1).equalsIgnoreCase(typeName)) {
            return "1000";
        }

        return "-1";
    }

    /**
     * 根据StringId获取用户当前选择语言的字符串
     * @param stringId 字符串StringId
     */
    public static String getStringRes(@StringRes int stringId) {
        return getApplication().getString(stringId);
    }

    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click less than 800 ms after the last accepted one is reported as a double and does
        // not update lastClickTime. So with a click accepted at 1000, taps at 1500 and 1700 are
        // doubles and a tap at 1800 is accepted. A zero or negative gap, for example after the
        // clock moves back, counts as a new click.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isAdAllowed(Context context) {
        // Outside the first session ads are always allowed; in the first session only when the
        // configured flag equals 1.
        return !AppPreferences.isFirstSession(context)
                || ConfigPrefs.getFirstSessionShowInterstitial(context) == 1;
    }

    /**
     * 判断网络是否可用
     *
     * @param context context
     * @return true - 网络已连接，false - 网络未连接
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            // A null context reads as offline; otherwise an active network must exist and report
            // itself connected.
            ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            return networkInfo != null && networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 判断是否是Tablet设备
     */
    public static boolean isTablet(Context context){
        // Masks the size bits of screenLayout; both large and xlarge count as tablet, since xlarge
        // has the higher value.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    /**
     * 分享到社交媒体(FB或者INS）
     * @param senderType 类型：FB或者INS
     * @param linkUrl 链接Url
     */
    public static void shareToSocial(@NonNull Context context, String senderType, String linkUrl){
        String packageName;
        // Only "fb" and "ins" are handled, ignoring case; any other type returns without opening
        // anything.
        if (senderType.equalsIgnoreCase("fb")){
            packageName = "com.facebook.katana";
        }else if (senderType.equalsIgnoreCase("ins")){
            packageName = "com.instagram.android";
        }else {
            return;
        }

        //包名是否存在且可用
        try {
            // If the target app is missing or disabled, packageName becomes null and the plain
            // link is opened by any app that handles it; the fb prefix is added only when that app
            // is present and enabled.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (!info.enabled){
                packageName = null;
            }else {
                if (senderType.equalsIgnoreCase("fb")){
                    linkUrl="fb://facewebmodal/f?href=" + linkUrl;
                }
            }
        } catch (Exception e) {
            Logger.logWarning("TAG==", e.getMessage());

            packageName = null;
        }

        openLink(context,packageName,linkUrl,"");

    }

    @SuppressLint("ShowToast")
    public static void showToast(@StringRes int msgId) {
        try {
            // The toast is built once here; every later call skips this block and only changes the
            // text.
            if (toast == null) {
                if (getApplication() == null) {
                    return;
                }

                toast = Toast.makeText(getApplication(), msgId, Toast.LENGTH_SHORT);
            }
            toast.setText(msgId);
            toast.show();
        }
        catch (Exception e) {
            // This path runs when the Toast cannot be shown on the current thread, which has no
            // looper: the toast is made and shown from the main thread instead.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (toast == null) {
                    if (getApplication() == null) {
                        return;
                    }

                    toast = Toast.makeText(getApplication(), msgId, Toast.LENGTH_SHORT);
                }
                toast.setText(msgId);
                toast.show();
            });
        }
    }

    @SuppressLint("ShowToast")
    public static void showToast(String msg) {
        try {
            if (toast == null) {
                if (getApplication() == null) {
                    return;
                }

                toast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
            }
            toast.setText(msg);
            toast.show();
        }
        catch (Exception e) {
            // Same main-thread retry as in the resource-id overload above.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (toast == null) {
                    if (getApplication() == null) {
                        return;
                    }

                    toast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
                }
                toast.setText(msg);
                toast.show();
            });
        }
    }
}
