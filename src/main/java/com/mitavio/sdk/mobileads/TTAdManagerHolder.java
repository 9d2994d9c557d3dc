/*
 * Starts TTAdSdk once per process through the static sInit flag and returns its TTAdManager. init
 * ignores a null context, doInit builds the config and starts the SDK, and get throws until that
 * has been done.
 */
package com.mitavio.sdk.mobileads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    public static boolean sInit;

    public static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .directDownloadNetworkType(4, 3,
                        1,
                        2, 5)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }


    public static void doInit(Context context, String appId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            // Set only after init returns, so if init throws the flag stays false and a later call
            // tries again.
            sInit = true;
        }
    }

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        if (context == null) {
            return;
        }
        doInit(context, appId);
    }
}
