/*
 * Wraps Adjust, AppsFlyer, a ThinkingData instance and the a_2 API used by initReyun behind one
 * lazily created singleton. Each init method reads the DEBUG_MODEL manifest flag to choose verbose
 * logging or the sandbox environment. It then wires an attribution callback that saves the network
 * in AnalyticsPrefers and pushes network, campaign and IDs into ThinkingData through
 * ThinkingManager and the user_set and user_setOnce helpers here. initThinkingData should run
 * first, because the other init methods log ThinkingData events and every ThinkingData wrapper
 * only logs an error while the instance is null. uploadAdjustUserDataToServer posts device
 * identifiers and passes the server reply, or a fixed error JSON, to a Unity GameObject by
 * reflection.
 */
package com.priletec.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.priletec.analytics.thinking.ThinkingManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import t4.a_2;

/**
 * Implements the lifecycle callbacks only to forward resume and pause to Adjust; the other
 * callbacks are empty.
 */
public class Analytics implements Application.ActivityLifecycleCallbacks{

    /**
     * Null until initThinkingData succeeds; every ThinkingData wrapper below checks it and logs an
     * error instead of tracking, so events sent earlier are dropped, not queued.
     */
    public ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    /**
     * Created on the first call to instance(); since it is public, code can also read or replace
     * it directly.
     */
    public static Analytics instance;
    public final String TAG = "Analytics";
    /**
     * USER_SOURCE and USER_CAMPAIGN are written with user_set and overwritten on each attribution,
     * while USER_ONCE_SOURCE goes through user_setOnce and so keeps the first network recorded for
     * the user.
     */
    public static final String USER_SOURCE = "kk_user_source";
    public static final String USER_ONCE_SOURCE = "user_once_source";
    public static final String USER_CAMPAIGN = "user_campaign";

    /**
     * Later calls return the same object, so the ThinkingData instance stored in it is shared by
     * all callers.
     */
    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * 获取谷歌广告ID, 为空时使用Adjust ADID
     *
     * @param complete
     */
    public void getGAID(Activity activity, GetIDFAComplete complete) {
        // Asks Adjust for the Google advertising ID and answers through the callback, which may
        // run after this method returns. A non-empty ID is stored both as the user IDFA and as the
        // GPS ad ID. When it is empty, the Adjust ADID is handed to the callback and saved as the
        // user IDFA instead.
        Adjust.getGoogleAdId(activity, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String s) {
                if (!TextUtils.isEmpty(s)) {
                    AnalyticsPrefers.setUserIDFA(activity, s);
                    AnalyticsPrefers.setGpsAdId(activity, s);
                    complete.onSucceed(s);
                } else {
                    complete.onSucceed(Adjust.getAdid());
                    AnalyticsPrefers.setUserIDFA(activity, Adjust.getAdid());
                    AnalyticsPrefers.setGpsAdId(activity, s);
                }
            }
        });
    }

    private void setThinkingDataAutoTrack(ThinkingAnalyticsSDK thinkingAnalyticsSDK) {
        // Enables automatic install, start, end and crash events; called right after the instance
        // is created in initThinkingData.
        if (thinkingAnalyticsSDK != null) {
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
            thinkingAnalyticsSDK.enableAutoTrack(eventTypeList);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void getAdjustNetwork() {
        Application application = DeviceUtil.getApplication();
        AnalyticsPrefers.getTrackNetwork(application);
    }

    public String getAdjustNetWorkName() {
        // Reads the current Adjust attribution and, as a side effect, stores its network through
        // setAdjustNetwork; returns an empty string while Adjust has no attribution yet.
        if (Adjust.getAttribution() != null) {
            setAdjustNetwork(Adjust.getAttribution().network);
            return Adjust.getAttribution().network;
        } else {
            return "";
        }
    }

    public void setAdjustNetwork(String network) {
        Application application = DeviceUtil.getApplication();
        // The DEBUG_MODEL flag only decides whether the incoming value is logged; the network is
        // persisted either way.
        boolean isDebug = readValueFromManifestForBool(application, "DEBUG_MODEL");
        if (isDebug) {
            Log.e(TAG, "unity 调用归因信息: " + network);
        }
        AnalyticsPrefers.setTrackNetwork(application, network);
    }

    /**
     * The network is always written and the campaign only when non-empty, so a null campaign
     * leaves any earlier campaign value in ThinkingData untouched.
     */
    private void setUserSource(String network, String campaignName) {
        JSONObject userSource = new JSONObject();
        try {
            userSource.put(USER_SOURCE, network);
            if (!TextUtils.isEmpty(campaignName)) {
                userSource.put(USER_CAMPAIGN, campaignName);
            }
            Analytics.instance().setThinkingDataUserProperty(userSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setUserOnceSource(String source){
        // Written with user_setOnce, so only the first network sent for this user sticks; later
        // attributions do not change it.
        JSONObject userSource = new JSONObject();
        try {
            userSource.put(USER_ONCE_SOURCE, source);
            Analytics.instance().setThinkingDataUserOnceProperty(userSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input. Every value is turned into text with String.valueOf,
     * so numbers, booleans and nested objects arrive as strings; for example {"a":1} yields a =
     * "1".
     */
    public Bundle convertJsonToBundle(String json) {
        if (json == null || TextUtils.isEmpty(json)) {
            return null;
        }
        // 解析失败时返回已填入的部分
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()){
                String key = it.next();
                String value = String.valueOf(jsonObject.get(key));
                bundle.putString(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * 初始化adjust
     *
     * @param application
     * @param appToken
     * @param network
     */
    public void initAdjust(Application application, String appToken, String network) {
        // Logs INIT_ADJUST first, which reaches ThinkingData only if initThinkingData already ran.
        // With a non-empty network, attribution listening is skipped: the network becomes Adjust's
        // default tracker and is written to ThinkingData at once. Otherwise the listener below
        // fills in the source when Adjust reports attribution.
        logThinkingDataEvent("INIT_ADJUST", (JSONObject) null);
        // Fetches an OAID asynchronously only if none is stored yet; Adjust init does not wait for
        // it.
        setOaId(application);
        boolean debug_model = readValueFromManifestForBool(application, "DEBUG_MODEL");
        // Start time for the elapsed seconds logged by the attribution listener.
        long startTimeStamp = System.currentTimeMillis();
        AdjustConfig config = new AdjustConfig(application, appToken, debug_model ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        if (debug_model) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        if (TextUtils.isEmpty(network)) {
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    // Elapsed seconds since init; for example, 2500 ms gives 2.5. Used only in the
                    // debug logs.
                    double timoutDift = (System.currentTimeMillis() - startTimeStamp) / 1000f;
                    // Attributions with an empty network are ignored entirely, so nothing is
                    // stored until a real network arrives.
                    if (!TextUtils.isEmpty(attribution.network)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("attribution_id", Adjust.getAdid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // attribution_id carries the Adjust ADID as read when the callback fires.
                        ThinkingManager.instance().setUserProperty(jsonObject,false);
                        if (debug_model) {
                            Log.e(TAG, "归因信息:" + attribution.network);
                            Log.e(TAG, "初始化时长:" + timoutDift);
                            Log.e(TAG, "Adjust ADID:" + Adjust.getAdid());
                        }
                        AnalyticsPrefers.setTrackNetwork(application, attribution.network);
                        ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);//更新归因参数到数数
                        setUserSource(attribution.network, attribution.campaign);
                        setUserOnceSource(attribution.network);
                    }
                }
            });
        } else {
            config.setDefaultTracker(network);
            setUserSource(network, null);
            setUserOnceSource(network);
        }
        // Adjust starts here, and the registration right after lets onResume and onPause reach it.
        // Each call of an Adjust init method registers this instance again.
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 初始化adjust
     *
     * @param application
     * @param appToken
     * @param isChinaRegion 中国区延迟启动
     * @param network
     */
    public void initAdjust(Application application, String appToken, long i1, long i2, long i3, long i4, long i5,boolean isChinaRegion, String network) {
        // Same flow as the three-argument overload, with additions. It sets an app secret from the
        // five long values. When isChinaRegion is set, it also adds device ID reads and a start
        // delay. Right after Adjust starts, it writes an attribution_id user property.
        logThinkingDataEvent("INIT_ADJUST", (JSONObject) null);
        setOaId(application);
        boolean debug_model = readValueFromManifestForBool(application, "DEBUG_MODEL");
        long startTimeStamp = System.currentTimeMillis();
        if (isChinaRegion) {
            // Enables OAID and IMEI reading in Adjust before the config is built, only on the
            // China path.
            AdjustOaid.readOaid();
            AdjustImei.readImei();
        }
        if (debug_model) {
            Log.e(TAG, isChinaRegion ? "中国区延迟5秒" : "海外直接初始化Adjust:");
        }
        AdjustConfig config = new AdjustConfig(application, appToken, debug_model ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        // Passes the five values unchanged to Adjust as its app secret.
        config.setAppSecret(i1, i2, i3, i4, i5);
        if (isChinaRegion) {
            // Adjust delays its start by 5 seconds, matching the debug log above.
            config.setDelayStart(5);
        }
        if (TextUtils.isEmpty(network)) {
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    double timoutDift = (System.currentTimeMillis() - startTimeStamp) / 1000f;
                    if (!TextUtils.isEmpty(attribution.network)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("attribution_id", Adjust.getAdid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ThinkingManager.instance().setUserProperty(jsonObject,false);
                        if (debug_model) {
                            Log.e(TAG, "归因信息:" + attribution.network);
                            Log.e(TAG, "初始化时长:" + timoutDift);
                            Log.e(TAG, "Adjust ADID:" + Adjust.getAdid());
                        }
                        AnalyticsPrefers.setTrackNetwork(application, attribution.network);
                        //网络参数
                        ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);//更新归因参数到数数
                        setUserSource(attribution.network, attribution.campaign);
                        setUserOnceSource(attribution.network);
                    }
                }
            });
        } else {
            config.setDefaultTracker(network);
            setUserSource(network, null);
            setUserOnceSource(network);
        }
        // Verbose logging only has to be set before Adjust.onCreate, so placing it after the
        // listener is enough.
        if (debug_model) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(this);
        //每次初始化给数数设置adjust_id属性
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attribution_id", Adjust.getAdid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses setUserPropertyAds, not setUserProperty. The ADID is read right after onCreate, so
        // it holds whatever Adjust returns at that moment. The listener writes the same key again
        // through setUserProperty when attribution arrives.
        ThinkingManager.instance().setUserPropertyAds(jsonObject,false);
    }

    /**
     * 记录adjust广告收入
     *
     * @param json
     */
    public void logAdjustAdsRevenue(JSONObject json) {
        // Null revenue data is ignored; otherwise the JSON is forwarded to Adjust under the fixed
        // source name "mopub".
        if (json != null) {
            Adjust.trackAdRevenue("mopub", json);
        }
    }

    /**
     * 记录adjust打点事件
     *
     * @param token
     */
    public void logAdjustEvent(String token) {
        // Empty tokens are only logged. Until AdjustAdImpressionData reports it is initialised,
        // the token is handed to it with type "other" instead of being tracked, so nothing reaches
        // Adjust directly on that path.
        if (!TextUtils.isEmpty(token)) {
            if (AdjustAdImpressionData.isInit) {
                AdjustEvent event = new AdjustEvent(token);
                Adjust.trackEvent(event);
            } else {
                AdjustAdImpressionData.addAdImpressionData("other", token, null, null);
            }
        } else {
            AsdLog.LogE(TAG, "logAdjustEvent: token不能为空");
        }
    }

    /**
     * 记录带钱的打点事件
     *
     * @param token
     * @param revenue
     * @param currency
     */
    public void logAdjustRevenueEvent(String token, double revenue, String currency) {
        if (!TextUtils.isEmpty(token)) {
            // Unlike logAdjustEvent, the revenue event is both recorded in AdjustAdImpressionData
            // and tracked with Adjust at once, whatever the isInit state. The amount is recorded
            // as text, so 0.99 becomes "0.99".
            AdjustAdImpressionData.addAdImpressionData("revenue", token, String.valueOf(revenue), currency);
            AdjustEvent event = new AdjustEvent(token);
            event.setRevenue(revenue, currency);
            Adjust.trackEvent(event);
        } else {
            AsdLog.LogE(TAG, "logAdjustRevenueEvent: token不能为空");
        }
    }

    /**
     * 初始化数数
     */
    public void initThinkingData(Context context, String appId) {
        // Creates the ThinkingData instance once and only for a non-empty appId. A second call, or
        // an empty appId, leaves the field as it is and logs the same error.
        if (thinkingAnalyticsSDK == null && !TextUtils.isEmpty(appId)) {
            thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, appId, "https://collector.example/");
            setThinkingDataAutoTrack(thinkingAnalyticsSDK);
        } else {
            Log.e(TAG, "请不要重复初始化数数");
        }
    }

    /**
     * 追踪数数事件
     *
     * @param eventName  事件名称
     * @param properties json字符串
     */
    public void logThinkingDataEvent(String eventName, String properties) {
        // Empty or malformed JSON becomes null, so the event is then tracked without properties.
        logThinkingDataEvent(eventName, convertJsonStringToJsonObject(properties));
    }

    /**
     * 追踪数数事件
     *
     * @param eventName   事件名称
     * @param eventObject json对象
     */
    public void logThinkingDataEvent(String eventName, JSONObject eventObject) {
        if (thinkingAnalyticsSDK != null) {
            // A null object selects the track overload without properties.
            if (eventObject != null) {
                thinkingAnalyticsSDK.track(eventName, eventObject);
            } else {
                thinkingAnalyticsSDK.track(eventName);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 追踪数数时间事件
     *
     * @param eventName 事件名称
     */
    public void logThinkingDataTimeEvent(String eventName) {
        if (thinkingAnalyticsSDK != null) {
            // Starts timing eventName; ThinkingData attaches the duration when an event with the
            // same name is tracked later.
            thinkingAnalyticsSDK.timeEvent(eventName);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }


    /**
     * 设置数数用户ID
     *
     * @param accountId
     */
    public void setThinkingDataUserID(String accountId) {
        if (thinkingAnalyticsSDK != null) {
            // Empty account IDs are skipped silently, without the uninitialised error log.
            if (!TextUtils.isEmpty(accountId)) {
                thinkingAnalyticsSDK.login(accountId);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 设置数数游客ID
     *
     * @param visitor
     */
    public void setThinkingDataVisitorID(String visitor) {
        if (thinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(visitor)) {
                thinkingAnalyticsSDK.identify(visitor);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 注销数数ID
     */
    public void setThinkingDataLogout() {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.logout();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 获取数数的distinctId
     *
     * @return
     */
    public String getThinkingDataDistinctId() {
        if (thinkingAnalyticsSDK != null) {
            // Returns an empty string, not null, when ThinkingData is not initialised.
            return thinkingAnalyticsSDK.getDistinctId();
        } else {
            Log.e(TAG, "获取ThinkingDataDistinctId失败,请先初始化ThinkingData");
            return "";
        }
    }

    /**
     * 设置用户属性
     *
     * @param properties
     */
    public void setThinkingDataUserProperty(String properties) {
        // The string overloads parse with convertJsonStringToJsonObject. For user_set and super
        // properties a failed parse passes null on, whereas the add and once overloads drop null.
        setThinkingDataUserProperty(convertJsonStringToJsonObject(properties));
    }

    public void setThinkingDataUserAdd(String properties) {
        setThinkingDataUserAdd(convertJsonStringToJsonObject(properties));
    }

    public void setThinkingDataUserOnce(String properties) {
        setThinkingDataUserOnce(convertJsonStringToJsonObject(properties));
    }

    public void setThinkingDataUserSuperProperty(String properties) {
        setThinkingDataUserSuperProperty(convertJsonStringToJsonObject(properties));
    }


    /**
     * 设置数数debug日志
     */
    public void setThinkingDataDebugLog() {
        if (thinkingAnalyticsSDK != null) {
            // Turns on the SDK-wide track log only once an instance exists; before
            // initThinkingData this does nothing and logs nothing.
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    public JSONObject convertJsonStringToJsonObject(String json) {
        // Returns null for null, empty or unparsable input; callers treat null as no properties.
        if (json == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除用户
     */
    public void deleteThinkingDataUser() {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.user_delete();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 累加用户属性
     *
     * @param properties
     */
    public void setThinkingDataUserAdd(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            // user_add adds numeric values onto the existing ones; a null payload is skipped.
            if (properties != null) {
                thinkingAnalyticsSDK.user_add(properties);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataUserProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            // properties is passed through even when null.
            thinkingAnalyticsSDK.user_set(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataUserOnceProperty(JSONObject properties) {
        // Used by setUserOnceSource; unlike setThinkingDataUserOnce, it does not check properties
        // for null.
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.user_setOnce(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataUserOnce(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.user_setOnce(properties);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 设置公共事件属性
     *
     * @param properties
     */
    public void setThinkingDataUserSuperProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            // Super properties are attached to every later track call from this instance.
            thinkingAnalyticsSDK.setSuperProperties(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }


    /**
     * 删除公共事件属性
     *
     * @param event
     */
    public void unSetThinkingDataUserSuperProperty(String event) {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.unsetSuperProperty(event);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void logAppFlyerEvent(String event) {
        // Events go through the Application from DeviceUtil with no values map.
        Context context = DeviceUtil.getApplication();
        AppsFlyerLib.getInstance().logEvent(context, event, null);
    }

    public void logAppFlyerRevenue(String event, double revenue, String currency) {
        Context context = DeviceUtil.getApplication();
        // Revenue and currency go under AppsFlyer's af_revenue and af_currency keys, for example
        // 1.99 and "USD".
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(context, event, eventValue);
    }

    /**
     * 初始化reYun
     */
    public void initReyun(Context context, String appKey, String channel) {
        // A null context ends the call at once. a_2.H runs only for an Activity (through its
        // Application) or an Application. Other Context types skip it but still run the rest,
        // including the callback registration.
        if (context == null) {
            return;
        }
        // Start time for the elapsed time logged in debug mode when the callback fires.
        long startTimeStamp = System.currentTimeMillis();
        if (context instanceof Activity) {
            a_2.H(((Activity) context).getApplication(), appKey, channel);
        } else if (context instanceof Application) {
            a_2.H(((Application) context), appKey, channel);
        }
        boolean debug_model = readValueFromManifestForBool(context, "DEBUG_MODEL");
        if (debug_model) {
            Log.e(TAG, " 初始化热云:" + a_2.E());
        }
        JSONObject jsonObject = new JSONObject();
        // ry_id is written here only when a_2.E() is already non-empty; the callback writes it
        // again later.
        if (!TextUtils.isEmpty(a_2.E())) {
            try {
                jsonObject.put("ry_id", a_2.E());
                ThinkingManager.instance().setUserProperty(jsonObject, false);
            } catch (Exception e) {
                Log.e("ads", "convertJsonStringToJsonObject  JSONException = " + e.getLocalizedMessage());
            }
        }
        // Marks the start with a reyunstart task event before the result listener is attached.
        ThinkingManager.instance().logTaskEventWithPageAds("reyun", "content", "reyunstart", true, "");
        a_2.X((status, result) -> {
            // Elapsed milliseconds as a float, divided by 1000 in the log; for example, 3200
            // becomes 3.2.
            float timoutDift = System.currentTimeMillis() - startTimeStamp;
            if (debug_model) {
                Log.e(TAG, "用户数据回传成功: " + timoutDift / 1000f);
                Log.e(TAG, "热云回传结果 ==== " + result);
                Log.e(TAG, "热云用户ID: " + a_2.E());
            }
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("ry_id", a_2.E());
                JSONObject resultJson = new JSONObject();
                resultJson.put("httpStatus", status);
                resultJson.put("tech", "1");
                // The result string has to parse to JSON holding an info object. Otherwise
                // getJSONObject, or the null resultJsonObj, throws, the empty catch swallows it,
                // and nothing is reported.
                JSONObject resultJsonObj = convertJsonStringToJsonObject(result);
                JSONObject infoFormObj = resultJsonObj.getJSONObject("info");
                String resultMsg = infoFormObj.optString("result");
                // Only a non-empty result that is not the literal text "null" is reported; that
                // check covers a JSON null value, which optString turns into that text.
                if (!TextUtils.isEmpty(resultMsg) && !resultMsg.equals("null")) {
                    // Both spellings map to network "organic" with no campaign details.
                    if (resultMsg.equals("organic") || resultMsg.equals("Organic")) {
                        ThinkingManager.instance().updateTrackerNetwork("organic", null, null, null);
                        setUserSource("organic", null);
                    } else {
                        String spreadname = infoFormObj.optString("spreadname");
                        String groupName = infoFormObj.optString("groupname");
                        String groupId = infoFormObj.optString("groupid");
                        String planId = infoFormObj.optString("planid");
                        String planName = infoFormObj.optString("planname");
                        String creativeId = infoFormObj.optString("creativeid");
                        String creativeName = infoFormObj.optString("creativename");
                        // Names are combined as name(id); for example, groupname "g1" with groupid
                        // "12" gives "g1(12)". optString reads missing fields as empty, giving
                        // "()".
                        String campaignName = groupName + "(" + groupId + ")";
                        String adGroupName = planName + "(" + planId + ")";
                        String creative = creativeName + "(" + creativeId + ")";
                        ThinkingManager.instance().updateTrackerNetwork(spreadname, campaignName, adGroupName, creative);//更新归因参数到数数
                        setUserSource(spreadname, campaignName);
                    }
                    // ry_id and the reyunresult event, which carries the HTTP status, go out only
                    // on this reported path.
                    ThinkingManager.instance().setUserProperty(jsonObject1, false);
                    ThinkingManager.instance().logTaskEventWithPageAds("reyun", "content", "reyunresult", true, resultJson.toString());
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * 记录热云支付收入
     */
    public void logReYunRevenue(String currency, String transactionId, String productName, float price) {
        a_2.k0(currency, transactionId, productName, price);
    }

    public void logReYunRegister(String registerId) {
        a_2.m0(registerId);
    }

    public void setTrackingEvent(String trackingId) {
        a_2.b0(trackingId);
    }

    /**
     * Any failure, including an app without meta-data, yields false, so DEBUG_MODEL counts as off
     * unless it is set.
     */
    public boolean readValueFromManifestForBool(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the meta-data string, which is null when the key is absent; "" comes back only when
     * the lookup throws.
     */
    public String readValueFromManifestToString(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void setOaId(Context context) {
        // Skips the lookup when an OAID is already stored; otherwise OaidHelper reports it later
        // through the callback, which persists it.
        if (TextUtils.isEmpty(AnalyticsPrefers.getUserOAID(context))) {
            OaidHelper.getOaid(context, oaid -> {
                AnalyticsPrefers.setUserOAID(context, oaid);
            });
        }
    }

    /**
     * Callback for getGAID; it receives the Google ad ID or, when that is empty, the Adjust ADID.
     */
    public static interface GetIDFAComplete {
        void onSucceed(String idfa);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Forwards resume to Adjust so its session tracking sees the app in the foreground;
     * onActivityPaused does the same for background.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Receives the attribution from initAdjustInChina once its network is non-empty.
     */
    public interface AdjustInitCallback {
        void onSuccess(AdjustAttribution attribution);
    }

    /**
     * 初始化 Adjust
     *
     * @param application
     * @param config
     * @param callback
     */
    public void initAdjustInChina(Application application, AdjustConfig config, AdjustInitCallback callback) {
        // Takes a caller-built AdjustConfig and adds only the attribution listener and, in debug
        // mode, verbose logging; token, environment and delay stay as the caller set them. IMEI
        // and OAID reading are enabled first so they apply to the Adjust start below.
        AdjustImei.readImei();
        AdjustOaid.readOaid();
        boolean debug_model = readValueFromManifestForBool(application, "DEBUG_MODEL");
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                if (!TextUtils.isEmpty(attribution.network)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("attribution_id", Adjust.getAdid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ThinkingManager.instance().setUserProperty(jsonObject,false);
                    // AdjustAdImpressionData is told to update before the callback and the
                    // ThinkingData calls run.
                    AdjustAdImpressionData.updateAdImpressionData();
                    if (debug_model) {
                        AsdLog.LogE(TAG, "归因信息: " + attribution.network);
                    }
                    // callback may be null; it runs before the network is stored and sent to
                    // ThinkingData.
                    if (callback != null) {
                        callback.onSuccess(attribution);
                    }
                    ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);//更新归因参数到数数
                    AnalyticsPrefers.setTrackNetwork(application, attribution.network);
                    setUserSource(attribution.network, attribution.campaign);//更新归因参数到数数
                    setUserOnceSource(attribution.network);
                }
            }
        });
        if (debug_model) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(this);
        // 每次初始化给数数设置adjust_id属性
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attribution_id", Adjust.getAdid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThinkingManager.instance().setUserPropertyAds(jsonObject,false);
    }

    /**
     * 初始化af
     *
     * @param application
     * @param devKey
     */
    public void initAppsFlyer(Application application, String devKey) {
        // Logs INIT_AF and records the AppsFlyer UID through ThinkingManager.setAfId and as the
        // af_id user property before init, so the ID is set before any conversion data arrives.
        logThinkingDataEvent("INIT_AF", (JSONObject) null);
        ThinkingManager.instance().setAfId(AppsFlyerLib.getInstance().getAppsFlyerUID(application));
        long startTimeStamp = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("af_id", AppsFlyerLib.getInstance().getAppsFlyerUID(application));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThinkingManager.instance().setUserProperty(jsonObject,false);
        boolean debug_model = readValueFromManifestForBool(application, "DEBUG_MODEL");
        if (debug_model) {
            Log.e(TAG, "initAppsFlyer:用户id" + AppsFlyerLib.getInstance().getAppsFlyerUID(application));
        }
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Duration is stored in seconds; for example, 4200 ms elapsed becomes 4.2.
                float timoutDift = System.currentTimeMillis() - startTimeStamp;
                JSONObject jsonObject = new JSONObject();
                // Defaults are empty strings, so missing keys reach updateTrackerNetwork as ""
                // rather than null.
                String media_source = "";
                String adgroup = "";
                String adset = "";
                String campaign = "";
                try {
                    jsonObject.put("duration", timoutDift / 1000f);
                    // Each known key is copied only when present, keeping its original value type.
                    if (conversionData.containsKey("is_first_launch")) {
                        jsonObject.put("is_first_launch", conversionData.get("is_first_launch"));
                    }
                    if (conversionData.containsKey("af_status")) {
                        jsonObject.put("af_status", conversionData.get("af_status"));
                        // af_status fills media_source first, and a media_source key further down
                        // overwrites it. Without that key, the af_status value, for example
                        // "Organic", is used as the network.
                        media_source = (String) conversionData.get("af_status");
                    }
                    if (conversionData.containsKey("af_message")) {
                        jsonObject.put("af_message", conversionData.get("af_message"));
                    }
                    if (conversionData.containsKey("campaign")) {
                        jsonObject.put("campaign", conversionData.get("campaign"));
                        campaign = (String) conversionData.get("campaign");
                    }
                    if (conversionData.containsKey("campaign_id")) {
                        jsonObject.put("campaign_id", conversionData.get("campaign_id"));
                    }
                    if (conversionData.containsKey("adgroup")) {
                        jsonObject.put("adgroup", conversionData.get("adgroup"));
                        adgroup = (String) conversionData.get("adgroup");
                    }
                    if (conversionData.containsKey("adgroup_id")) {
                        jsonObject.put("adgroup_id", conversionData.get("adgroup_id"));
                    }
                    if (conversionData.containsKey("adset")) {
                        jsonObject.put("adset", conversionData.get("adset"));
                        adset = (String) conversionData.get("adset");
                    }
                    if (conversionData.containsKey("adset_id")) {
                        jsonObject.put("adset_id", conversionData.get("adset_id"));
                    }
                    if (conversionData.containsKey("af_cpi")) {
                        jsonObject.put("af_cpi", conversionData.get("af_cpi"));
                    }
                    if (conversionData.containsKey("match_type")) {
                        jsonObject.put("match_type", conversionData.get("match_type"));
                    }
                    if (conversionData.containsKey("advertising_id")) {
                        jsonObject.put("advertising_id", conversionData.get("advertising_id"));
                    }
                    if (conversionData.containsKey("media_source")) {
                        jsonObject.put("media_source", conversionData.get("media_source"));
                        media_source = (String) conversionData.get("media_source");
                    }
                } catch (JSONException e) {
                    // A JSON error stops copying the remaining keys, yet the partial object is
                    // still logged below.
                    e.printStackTrace();
                }

                if (debug_model) {
                    Log.e(TAG, "用户数据回传成功: " + timoutDift / 1000f);
                    for (String key : conversionData.keySet()) {
                        Log.e(TAG, "键：" + key + "===值:" + conversionData.get(key));
                    }
                }
                // The event is logged first, then the network details. adset is passed in the
                // fourth slot, where the Adjust paths pass the creative.
                logThinkingDataEvent("INIT_AF_RESULT", jsonObject);
                //网络参数
                ThinkingManager.instance().updateTrackerNetwork(media_source, campaign, adgroup, adset);//更新归因参数到数数
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                // Both failure callbacks log INIT_AF_FAIL and differ only in the type field.
                Log.e(TAG, "用户回传数据失败: " + errorMessage);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "onConversionDataFail");
                    jsonObject.put("error_code", errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logThinkingDataEvent("INIT_AF_FAIL", jsonObject);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // Open-attribution data is logged without the DEBUG_MODEL check and is not sent
                // anywhere.
                Log.e(TAG, "用户回传数据打开: ");
                for (String key : conversionData.keySet()) {
                    Log.e(TAG, "键：" + key + "===值:" + conversionData.get(key));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "onAttributionFailure");
                    jsonObject.put("error_code", errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                logThinkingDataEvent("INIT_AF_FAIL", jsonObject);
            }
        };
        // init must come before start; the listener above receives the conversion data once
        // AppsFlyer starts.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, application);
        AppsFlyerLib.getInstance().start(application);
    }

    /**
     * 向Unity发送消息
     * @param gameObjectName GameObject名称
     * @param gameObjectFuncName GameObject 函数名
     * @param message 返回参数
     */
    private void sendUnityMsg(String gameObjectName,String gameObjectFuncName,String message){
        // Empty object or method names skip the send. Unity is reached by reflection, so the Unity
        // player class is needed only at run time; when it is absent, the exception is just
        // logged.
        if(gameObjectName.length() ==0 || gameObjectFuncName.length() ==0){
            return;
        }
        try {
            Class.forName("com.unity3d.player.UnityPlayer")
                    .getMethod("UnitySendMessage", String.class, String.class, String.class)
                    .invoke(null, gameObjectName, gameObjectFuncName, message);
        } catch (Exception e) {
            Log.e(TAG, "sendUnityMessage: 异常");
        }
    }

    /**
     * 上传用户广告数据到服务器
     */

    public void uploadAdjustUserDataToServer(String gameObjectName,String gameObjectFuncName){
        // DeviceUtil.getApplication() has to be non-null here, or requireNonNull throws before any
        // request is built.
        boolean debugModel = readValueFromManifestForBool(Objects.requireNonNull(DeviceUtil.getApplication()),"DEBUG_MODEL");
        // LinkedHashMap keeps the fields in insertion order, as seen in the debug log.
        LinkedHashMap adjustMap = new LinkedHashMap<>();
        adjustMap.put("packageName", DeviceUtil.getPackageName());
        adjustMap.put("deviceType", "android");
        adjustMap.put("androidId", DeviceUtil.getAndroidId());
        adjustMap.put("oaId", AnalyticsPrefers.getUserOAID(DeviceUtil.getApplication()));
        // android_uuid is a fresh random UUID on every call, so it differs between uploads.
        adjustMap.put("android_uuid",UUID.randomUUID().toString());

        adjustMap.put("api_level", Build.VERSION.SDK_INT+"");
        adjustMap.put("api_version", DeviceUtil.getVersionName());
        adjustMap.put("created_at", DeviceUtil.getCreateDate());
        adjustMap.put("device_id", DeviceUtil.getDeviceId());
        adjustMap.put("device_name",Build.BRAND);
        adjustMap.put("device_type",DeviceUtil.isTablet());
        adjustMap.put("event_buffering_enabled", "0");
        adjustMap.put("gps_adid", AnalyticsPrefers.getUserGAID(DeviceUtil.getApplication()));
        adjustMap.put("imei", DeviceUtil.getIMEI(1));
        adjustMap.put("imeis", DeviceUtil.getIMEI(0));
        adjustMap.put("initiated_by", "sdk");
        if(debugModel){
            //打印上传的数据
            AsdLog.LogE("Adjust", "上传的参数" + adjustMap.toString());
        }
        // The request is queued asynchronously, and the callbacks run on an OkHttp worker thread,
        // not the caller's. Each path ends with a message to the given GameObject, except a
        // successful response without a body or a failure while reading it.
        HttpManager.getSingleInstance()
                .getApi("post", "/csl/user/open/strategy", adjustMap)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A connection failure sends a fixed JSON reply with code 1001, strategy
                        // "-2" and empty attribution fields.
                        AsdLog.LogE(TAG, "AdjustReport异常" + e.getMessage());
                        //调用unity接口方法
                        sendUnityMsg(gameObjectName,gameObjectFuncName,"{\n" +
                                "    \"code\": 1001,\n" +
                                "    \"msg\": \"服务器链接异常\",\n" +
                                "    \"records\": {\n" +
                                "        \"networkName\": \"\",\n" +
                                "        \"campaignName\": \"\",\n" +
                                "        \"strategy\": \"-2\",\n" +
                                "        \"adGroup\": \"\",\n" +
                                "        \"creative\": \"\"\n" +
                                "    }\n" +
                                "}");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if(response.isSuccessful()){
                                if(response.body()!=null){
                                    // string() reads the whole body and closes it; the raw server
                                    // text is forwarded unchanged.
                                    String  msg = response.body().string();
                                    AsdLog.LogE(TAG, "AdjustReport  response = " + " " + msg);
                                    sendUnityMsg(gameObjectName,gameObjectFuncName,msg);
                                }
                            }else {
                                // Non-success responses are closed explicitly and answered with
                                // the same fixed error JSON as a connection failure.
                                AsdLog.LogE(TAG, "AdjustReport 服务器异常");
                                response.close();
                                sendUnityMsg(gameObjectName,gameObjectFuncName,"{\n" +
                                        "    \"code\": 1001,\n" +
                                        "    \"msg\": \"服务器链接异常\",\n" +
                                        "    \"records\": {\n" +
                                        "        \"networkName\": \"\",\n" +
                                        "        \"campaignName\": \"\",\n" +
                                        "        \"strategy\": \"-2\",\n" +
                                        "        \"adGroup\": \"\",\n" +
                                        "        \"creative\": \"\"\n" +
                                        "    }\n" +
                                        "}");
                            }
                        }catch (Exception e){
                            // Errors while reading the body are only logged; no message goes to
                            // the game in that case.
                            AsdLog.LogE(TAG, "msg == " + e.getMessage());
                        }

                    }
                });
    }
}
