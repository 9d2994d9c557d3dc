/*
 * Static helpers that gather device, app, network and locale facts for analytics and keep a small
 * store of user properties. Most methods read from a passed Context's system services, Build
 * fields, shell commands or /proc files. When a lookup throws, many of them fall back to a default
 * such as "", "unknown" or "armeabi". User properties live in one private SharedPreferences file
 * reached through DeviceUtil's application. A session id is cached in the static mSessionId:
 * getSessionId builds it once from getUniquePsuedoId and the current time, and setSessionId clears
 * it so the next call makes a new one.
 */
package com.priletec.analytics.thinking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds only static members and is used without creating an instance.
 */
public class ThinkingUtil {

    /**
     * Name of the SharedPreferences file opened by getSharedPreferences; values saved under one
     * name are not seen if it changes.
     */
    public static final String THINKING_FILE_NAME = "Thinking_user_property";


    // 第一次打开游戏的时间
    public static final String FIRST_OPEN_APP_TIME = "FIRST_OPEN_APP_TIME";



    // 获取自身包名
    public static String getPackageName(Context context) {
        // Stays "" if the lookup throws; otherwise it is the package name read back through
        // PackageManager for context.getPackageName().
        String packageName = "";
        try {
            PackageManager pkManager = context.getPackageManager();
            PackageInfo packageInfo = pkManager.getPackageInfo(
                    context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
        }
        return packageName;
    }

    public static void setSessionId(){
        // Only clears the cache; the next getSessionId call generates and stores a new id.
        mSessionId = null;
    }

    /**
     * 判断是否为谷歌市场渠道
     *
     * @param context
     *            上下文
     */
    public static int ifGp(Context context) {
        // Returns 1 only when the installer recorded for this app equals the Play Store package
        // name; a null context, another installer or no installer gives 0.
        if (context == null) {
            return 0;
        }
        return ("com.android.vending".equals(context.getPackageManager()
                .getInstallerPackageName(context.getPackageName()))) ? 1 : 0;
    }

    public static boolean isActivityAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean result = false;
        // From API 17 the destroyed flag is checked; older devices fall back to isFinishing, so a
        // finishing but not yet destroyed activity counts as unavailable there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = !activity.isDestroyed();
        } else {
            result = !activity.isFinishing();
        }
        return result;
    }

    public static boolean isPowerSave(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The result is the negation of the GPS provider state, so GPS switched off reads as
        // power-save true.
        boolean isRunning = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return !isRunning;
    }



    // 是否为非正常状态
    public static boolean isRoot() {
        boolean bool = false;

        // /system/bin/su is tried first; /system/xbin/su is checked only if the first is missing
        // or not executable. Either one existing and executable gives true.
        if ((!new File("/system/bin/su").exists()) || (!ThinkingUtil.isCanExecute("/system/bin/su"))) {
            if (new File("/system/xbin/su").exists() && ThinkingUtil.isCanExecute("/system/xbin/su")) {
                bool = true;
            }
        } else {
            return true;
        }
        return bool;

    }

    public static boolean isCanExecute(String path) {
        boolean ret = false;
        Process localProcess = null;
        BufferedReader localBufferedReader = null;
        try {
            // Lists the file with ls -l and inspects only the first line of output.
            localProcess = Runtime.getRuntime().exec("ls -l " + path);
            InputStreamReader localInputStreamReader = new InputStreamReader(
                    localProcess.getInputStream(), Charset.forName("UTF-8"));
            localBufferedReader = new BufferedReader(localInputStreamReader);
            String str = localBufferedReader.readLine();
            if (str != null && str.length() >= 4) {
                // Index 3 of an ls -l line is the owner execute slot, e.g. "-rwsr-xr-x" has 's'
                // there and "-rw-r--r--" has '-'. No output or a line under 4 characters leaves
                // false.
                char p = str.charAt(3);
                if ((p == 's') || (p == 'x')) {
                    ret = true;
                }
            }
            localBufferedReader.close();
        } catch (Exception e) {
        } finally {
            if (localProcess != null) {
                try {
                    // exitValue throws while the child is still running; in that case the process
                    // is destroyed so it does not linger.
                    localProcess.exitValue();
                } catch (Exception localException2) {
                    try {
                        localProcess.destroy();
                    } catch (Exception localException3) {
                    }
                }
            }
        }
        return ret;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getNetworkOperatorName(Context context) {
        String name = "unknown";
        // Without a SIM operator code the table lookup is skipped and "unknown" is returned.
        if (!hasSim(context)) {
            return name;
        }
        String oper = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimOperator();
        // The SIM operator code (MCC+MNC string) is compared against three fixed lists; a code in
        // none of them returns "unknown".
        if ("46001".equals(oper) || "46006".equals(oper) || "46009".equals(oper)) {
            return "中国联通";
        } else if ("46000".equals(oper) || "46002".equals(oper)
                || "46004".equals(oper) || "46007".equals(oper)) {
            return "中国移动";
        } else if ("46003".equals(oper) || "46005".equals(oper)
                || "46011".equals(oper)) {
            return "中国电信";
        }
        return name;
    }

    public static String getAPNType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network the label is "未知".
        if (networkInfo == null) {
            return "未知";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any mobile subtype not listed, and CDMA while roaming, falls through to "2G".
            // Non-WiFi, non-mobile networks return "未知".
            if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                // LTE is the only subtype reported as "4G".
                return "4G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS ||
                    subType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    subType == TelephonyManager.NETWORK_TYPE_HSUPA ||
                    subType == TelephonyManager.NETWORK_TYPE_HSPA ||
                    subType == TelephonyManager.NETWORK_TYPE_HSPAP ||
                    subType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                    subType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                    subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                return "3G";
            } else if ( subType == TelephonyManager.NETWORK_TYPE_GPRS ||
                    subType == TelephonyManager.NETWORK_TYPE_EDGE ||
                    (subType == TelephonyManager.NETWORK_TYPE_CDMA && !tm.isNetworkRoaming())) {
                return "2G";
            } else {
                return "2G";
            }
        }
        return "未知";
    }

    public static boolean hasSim(Context context) {
        String simOperator = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // TextUtils.isEmpty treats both null and "" as no SIM.
        if (TextUtils.isEmpty(simOperator)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String versionName = "";
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught and logged, returning ""; other exceptions
            // reach the caller.
            AsdLog.LogE("getVersionName",e);
        }

        return versionName;
    }

    // cpu核数
    public static int getNumberOfCPUCores() {
        // Counts processors available to the runtime at call time, which can be fewer than the
        // physical cores.
        return Runtime.getRuntime().availableProcessors();
    }


    public static String getCpuType() {
        String str = "armeabi";

        try {
            // Reads the primary ABI system property through getprop.
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String abi = br.readLine();
            br.close();
            process.destroy();
            // Maps the ABI to one of three labels, folding 64-bit ARM into "armeabi-v7a". If
            // getprop prints nothing, readLine returns null, contains throws, and the catch leaves
            // "armeabi".
            if(abi.contains("x86")) {
                str = "x86";
            } else if(abi.contains("armeabi-v7a") || abi.contains("arm64-v8a")) {
                str = "armeabi-v7a";
            } else {
                str = "armeabi";
            }
        } catch (Exception e) {
        }

        return str;
    }

    // 总内存
    public static String getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes are turned into a human-readable string by forMateFileSize, not returned as a
        // number.
        return forMateFileSize(context, memoryInfo.totalMem);
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        String imeiId = "";
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26+ uses getImei and API 23 to 25 use getDeviceId; below 23 no call is made and
            // "" is returned. Any exception, such as a SecurityException without phone permission,
            // also yields "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imeiId = telMgr.getImei();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imeiId = telMgr.getDeviceId();
            }
        } catch (Exception e) {
        }
        return imeiId;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            // Reads ANDROID_ID from secure settings; "" if the lookup throws.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return deviceId;
    }

    public static String getGpsAdId(Context context) {
        String gpsAdId = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            if (packageInfo == null) {
                return gpsAdId;
            }
        } catch (Exception e) {

        }
        return gpsAdId;
    }

    // 可用内存
    public static String getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return forMateFileSize(context, memoryInfo.availMem);
    }

    // 总存储
    public static String getAvailTotalSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Total bytes of the data partition are block size times block count, e.g. 4096 ×
        // 1,000,000 = 4,096,000,000 bytes.
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return forMateFileSize(context, blockSize * totalBlocks);
    }

    // 可用存储
    public static String getAvailSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        // Uses the blocks available to applications, which can be fewer than the free blocks.
        long availableBlocks = stat.getAvailableBlocksLong();
        return forMateFileSize(context, blockSize * availableBlocks);

    }

    public static String forMateFileSize(Context context, long size) {
        // Formatter.formatFileSize picks the unit and number format from the context's locale.
        return Formatter.formatFileSize(context, size);
    }

    @SuppressWarnings("deprecation")
    public static String getBatteryLevel(Context context) {
        int level;
        // On API 21+ the capacity percentage is read directly from BatteryManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // Registering a null receiver returns the last sticky battery broadcast without
            // subscribing. Level is scaled to a percent, e.g. level 45 of scale 50 gives 90.
            Intent batteryIntent = new ContextWrapper(context.getApplicationContext()).registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            level = batteryIntent.getIntExtra("level", -1) * 100 / batteryIntent.getIntExtra("scale", -1);
        }
        return "" + level;
    }


    public static void saveUserProperty(String propName, String propVal) {
        SharedPreferences prefs = getSharedPreferences();
        // apply writes to disk in the background; getUserProperty sees the new value at once.
        prefs.edit().putString(propName, propVal).apply();
    }

    public static String getUserProperty(String propName) {
        SharedPreferences prefs = getSharedPreferences();
        // A key never saved reads as "".
        return prefs.getString(propName, "");
    }

    public static SharedPreferences getSharedPreferences() {
        // Each call goes through DeviceUtil.getApplication(), so that must return the application
        // before any property is saved or read.
        return DeviceUtil.getApplication().getSharedPreferences(THINKING_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    // 返回int 类型的时区。
    public static int getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault(); // 获取手机设置的时区,即获取当前时间所在时区
        long time = System.currentTimeMillis();

        int offset = tz.getOffset(time);
        // The offset includes daylight saving at the current instant, and integer division
        // truncates toward zero, e.g. +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
        return offset / (60 * 60 * 1000);
    }

    public static String getTimeZone() {
        TimeZone defaultTimeZone = TimeZone.getDefault(); // 获取手机设置的时区,即获取当前时间所在时区
        // Returns the zone ID, e.g. "Asia/Shanghai", rather than an offset.
        return defaultTimeZone.getID();
    }

    public static String getSessionId() {
        // The high 64 bits come from the pseudo id's hash and the low 64 bits from the creation
        // time in ms, so ids from one build share their first 16 hex digits.
        if (null == mSessionId) {
            UUID deviceUuid = new UUID(getUniquePsuedoId().hashCode(),
                    System.currentTimeMillis());
            mSessionId = deviceUuid.toString();
        }
        return mSessionId;
    }

    public static String getUniquePsuedoId() {
        // Concatenates "35" with the last digit of each of the 13 Build field lengths, e.g. a
        // 12-character field adds "2". It depends only on build fields, so devices with identical
        // builds produce the same string.
        String id = "35"
                + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        try {

            // SERIAL is read by reflection and its hash fills the low 64 bits. If reading it
            // throws, a fixed constant takes its place.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(id.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(id.hashCode(), -905839116).toString();
        }
    }

    /**
     * 得到 64位
     */
    public static boolean is64bit() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, listing any 64-bit ABI means true.
            if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            boolean is64bit = false;
            try {
                // 通过读取/proc/cpuinfo文件读取CPU的位数
                BufferedReader rfReader = new BufferedReader(new FileReader(
                        "/proc/cpuinfo"));
                // Before API 21 only the first line of /proc/cpuinfo is checked for "aarch64"; an
                // IOException is printed and leaves false.
                is64bit = rfReader.readLine().contains("aarch64");
                rfReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return is64bit;
        }
    }

    // 得到 uuid 通用唯一识别码

    public static String generateUid() {
        // Random each call and, unlike getSessionId, independent of device data.
        return UUID.randomUUID().toString();

    }

    public static void openBrowser(Context context, String url) {
        // A null or empty url returns at once, and a null context also makes the call do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-Activity context, such as the application, start the viewer
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    public static long getTimeExpend(long startTime, long endTime) {
        long expendTime = 0;
        try {
            // Each time is truncated to whole seconds before subtracting, so 1,999 ms and 3,001 ms
            // give 2 seconds though the gap is 1,002 ms. A start later than the end gives a
            // negative result.
            long timeStart = startTime / 1000;
            long timeEnd = endTime / 1000;
            expendTime = timeEnd - timeStart;
        } catch (Exception ex) {
            return 0;
        }
        return expendTime;
    }

    /**
     * Session id cache written by getSessionId and cleared by setSessionId; it is public, so other
     * code can read or replace it directly.
     */
    public static String mSessionId;
}
