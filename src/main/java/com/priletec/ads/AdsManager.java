/*
 * Connects the game layer to an ad SDK for splash, banner and native ads, and turns every ad event
 * into state codes and analytics events. Callers use the shared instance from instance() and must
 * call initAds first, which registers it for impression data and creates the store that
 * onImpression fills. Each ad format follows the same path: an ad id is checked, the SDK object is
 * built with a listener, and the listener's callbacks report the matching code to
 * mAdsStateChangeListener and AdsCallbackCenter.sendMessageToEngine. Reward, interstitial and
 * inters-page callbacks come from the superclass; each override calls super first and then does
 * the same reporting. The view fields are shared across calls, so view work is posted to the UI
 * thread.
 */
package com.priletec.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitavio.sdk.ImpressionData;
import com.mitavio.sdk.ImpressionDataListener;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.banner.BannerAd;
import com.mitavio.sdk.banner.BannerAdListener;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.core.imp.splash.SplashAdManager;
import com.mitavio.sdk.nativead.AdInfo;
import com.mitavio.sdk.nativead.NativeAd;
import com.mitavio.sdk.nativead.NativeAdHelper;
import com.mitavio.sdk.nativead.NativeAdListener;
import com.mitavio.sdk.splash.SplashAd;
import com.mitavio.sdk.splash.SplashAdListener;
import com.mitavio.sdk.utils.DensityUtil;
import com.mitavio.sdk.utils.KKSplashUtil;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.thinking.ThinkingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * open mediation sdk 适配器
 */
public class AdsManager extends BaseAdsEvent implements SplashAdListener, ImpressionDataListener {

    /**
     * The static singleton keeps views built from an Activity's context, and that is what the lint
     * warning about a static field leak refers to.
     */
    @SuppressLint("StaticFieldLeak")
    public static AdsManager instance;

    /**
     * Created lazily by showBanner(Activity, boolean) and reused after that. Each call detaches it
     * from its old parent and adds it to the content view again.
     */
    public ViewGroup bannerContainer;
    /**
     * Shared by both loadNativeAd overloads, showNativeAd, hideNative and hasNative. hideNative
     * sets it to null when cleanup throws, so the next three-argument load builds a new one.
     */
    public ViewGroup mNativeContainer;
    /**
     * Destroyed and replaced on each banner load, and set to null by hideBanner.
     */
    public BannerAd bannerAd;
    /*原生广告部分*/
    public NativeAd mNativeAd;
    /**
     * Holds the loaded native view, already detached from any parent, until showNativeAd adds it.
     * Failure or close sets it back to null.
     */
    public View mNativeAdView;

    //开屏相关
    public FrameLayout splashContainer;
    public ImageView splashImage;
    /**
     * Holds epoch milliseconds from System.currentTimeMillis(), stored as a double so
     * onSplashAdLoad can work out the load time in seconds.
     */
    public double startRequestSplashTime;
    //真实国家
    public String mRealCountry;

    /**
     * Set by the native listener callbacks and cleared at once by hideNative. hasNative reads it
     * together with the container.
     */
    public boolean nativeLoaded = false;

    /**
     * Builds the instance on the first call and returns the same object after that. The public
     * static field can also be read directly before this method has run.
     */
    public static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    @Override
    public void initAds(Activity activity) {
        super.initAds(activity);
        // Registers this object for impression callbacks. Without this call onImpression is never
        // called.
        OmAds.addImpressionDataListener(this);
        // Creates the store only once, so earlier impression data survives repeated initAds calls.
        // If initAds never runs, onImpression throws on the null store, and its catch block only
        // logs the error.
        if (mAdImpressionData == null) {
            mAdImpressionData = new AdImpressionData();
        }
    }

    public void onDestroy(Activity activity) {

    }

    /**
     * 加载开屏广告
     */
    public void loadSplash(Activity activity, boolean isShowPreLogo) {
        // An empty splash id stops the call before any view is inflated or added.
        if (TextUtils.isEmpty(mSplashId)) {
            log("splash id 不能为空");
            return;
        }
        // Inflation and addContentView change the view tree, so they run on the UI thread.
        // requestSplash is also called from inside this block, so the splash request happens after
        // the layout is in place.
        activity.runOnUiThread(() -> {
            View mSplashContentView = LayoutInflater.from(activity).inflate(R.layout.open_mediation_splash, null, true);
            LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout flContainer = mSplashContentView.findViewById(R.id.sp_container);
            splashImage = mSplashContentView.findViewById(R.id.iv_logo);
            // Clears the container of an earlier splash. The new layout is still added on top as a
            // separate content view.
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            // The logo in the inflated layout is made visible only when isShowPreLogo is false.
            // Otherwise its visibility stays as the layout file sets it.
            if (! isShowPreLogo) {
                splashImage.setVisibility(View.VISIBLE);
            }

            // The splash layout fills the whole content area, so it covers the game until
            // onSplashAdDismissed or onSplashAdFailed clears the container.
            activity.addContentView(mSplashContentView, flParams);
            requestSplash(flContainer);
        });
    }

    /**
     * 请求开屏广告
     */
    public void loadSplash(ViewGroup splashView) {
        log("请求开屏广告");
        // A null parent logs and returns without a request. A non-null parent still has to be a
        // FrameLayout, or requestSplash reports a failure.
        if (splashView == null) {
            log("splashView 父view不能为空");
            return;
        }
        requestSplash(splashView);
    }

    /**
     * 显示开屏广告
     */
    public void showSplash(Activity activity) {
        // This check only logs. The posted block checks again and skips showAd when no container
        // exists.
        if (splashContainer == null) {
            log("开屏 === showSplash  splashContainer 不能为空");
        }
        // showAd runs on the main looper, so this method can be called from any thread.
        // splashContainer is read when the block runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashContainer != null) {
                log("开屏展示 showSplash");
                SplashAd.showAd(activity, mSplashId, splashContainer);
            }
        });

    }

    /**
     * banner部分
     */
    public void showBanner(Activity activity, boolean isTop) {
        // The container is created once and kept, so later calls reuse the same FrameLayout.
        if (bannerContainer == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(params);
        }
        // New layout params are built on every call, so the same container can move between top
        // and bottom from one call to the next.
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isTop) {
            adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        // The left, right and bottom margins come from AppUtils.dip2px(activity, 10.0F), while the
        // top margin is the literal 10.
        int margin = AppUtils.dip2px(activity, 10.0F);
        adParams.setMargins(margin, 10, margin, margin);
        activity.runOnUiThread(() -> {
            // A view can have only one parent, so the container is detached from any earlier
            // parent before addContentView. Without this, a second showBanner call would throw.
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
            activity.addContentView(bannerContainer, adParams);
            // The SDK banner is loaded only after the container is attached. The ready callback
            // then fills this container.
            showBanner(activity, bannerContainer);
        });
    }

    public void hideBanner() {
        // Posted to the main looper, so the view and SDK cleanup run on the UI thread whatever
        // thread calls hideBanner. The container stays attached but empty.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            // Setting the field to null after destroy means the next banner load does not destroy
            // the same object a second time.
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        });

    }

    /**
     * 加载native广告
     */
    public void loadNativeAd(Activity activity, ViewGroup mNativeContainer, double widthR, double heightR) {
        // The container is stored before the id check, so it is kept even when the load is
        // rejected.
        this.mNativeContainer = mNativeContainer;
        if (TextUtils.isEmpty(mNativeId)) {
            log("native id 不能为空");
            return;
        }
        // The width and height ratios are passed to the NativeAdHelper singleton as floats before
        // the NativeAd is built.
        NativeAdHelper.instance().setWidthRatio((float) widthR);
        NativeAdHelper.instance().setHeightRatio((float) heightR);
        // Only one native ad is kept. The previous one is destroyed before it is replaced, and its
        // listener is the one that was attached to it.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = new NativeAd(activity, mNativeId, new NativeAdListener() {
            @Override
            public void onAdFailed(String msg) {
                // On failure the flag and the view are both cleared, so hasNative returns false
                // and showNativeAd does nothing until a later load succeeds.
                nativeLoaded = false;
                log("native广告加载失败 msg = " + msg);
                mNativeAdView = null;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_FAILED", msg);
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_FAILED");
            }

            @Override
            public void onAdReady(AdInfo adInfo) {
                log("native加载成功");
                nativeLoaded = true;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_LOADED", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_LOADED");
                try {
                    // The SDK view may already have a parent. It is detached here so that
                    // showNativeAd can later pass it to addView without an exception.
                    if (adInfo.getAdView().getParent() != null) {
                        ((ViewGroup) adInfo.getAdView().getParent()).removeView(adInfo.getAdView());
                    }
                    // This assignment sits inside the try block. If detaching throws,
                    // mNativeAdView keeps its earlier value, but nativeLoaded has already been set
                    // to true.
                    mNativeAdView = adInfo.getAdView();
                } catch (Exception e) {
                    log("native" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onNativeAdShowed() {
                log("native 广告展示");
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_OPEN", "");
                }
                sendUnityAdImpressionData("Native");
                ThinkingTaskEvent("Native");
                AdsCallbackCenter.sendMessageToEngine("NATIVE_OPEN");
                // With an empty token the event is only logged as a reminder.
                // Analytics.instance().logAdjustEvent runs only when a token is set.
                if (TextUtils.isEmpty(nativeAdjustToken)) {
                    log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
                } else {
                    Analytics.instance().logAdjustEvent(nativeAdjustToken);
                }
            }

            @Override
            public void onNativeAdClosed() {
                log("native 广告关闭");
                // Close clears the same state as failure, so the closed view cannot be shown
                // again.
                nativeLoaded = false;
                mNativeAdView = null;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLOSE", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_CLOSE");
            }

            @Override
            public void onAdClicked() {
                log("native 广告点击");
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLICK", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_CLICK");
            }
        });
        // Loading starts only after the listener is attached, so every result reaches the
        // callbacks above.
        mNativeAd.loadAd();
    }

    public void loadNativeAd(Activity activity, double widthR, double heightR) {
        // The container is created only when none exists yet. It starts invisible with a white
        // background, and showNativeAd makes it visible.
        if (mNativeContainer == null) {
            mNativeContainer = new FrameLayout(activity);
            mNativeContainer.setVisibility(View.INVISIBLE);
            mNativeContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        FrameLayout.LayoutParams nativeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.runOnUiThread(() -> {
            // The container is detached from any earlier parent before it is added again, for the
            // same single-parent reason as the banner container.
            if (mNativeContainer.getParent() != null) {
                ((ViewGroup) mNativeContainer.getParent()).removeView(mNativeContainer);
            }
            activity.addContentView(mNativeContainer, nativeParams);
            // This calls the four-argument overload on the UI thread after the container is
            // attached. That overload stores the same container and starts the load.
            loadNativeAd(activity, mNativeContainer, widthR, heightR);
        });

    }

    /**
     * 显示原生广告
     */
    public void showNativeAd(Activity activity, double scaleWidth, double scaleHeight) {
        // Nothing happens until a native view has loaded. mNativeAdView is checked here, not
        // nativeLoaded.
        if (mNativeAdView != null) {
            activity.runOnUiThread(() -> {
                if (mNativeContainer != null) {
                    mNativeContainer.setVisibility(View.VISIBLE);
                    //清空原来的view
                    mNativeContainer.removeAllViews();
                    //添加新的view
                    mNativeContainer.addView(mNativeAdView);
                    // The position is a fraction of the screen size. For example, with a real size
                    // of 1080 by 2400 and scales 0.1 and 0.2, width becomes 108 and height becomes
                    // 480, and these are used as the container's X and Y.
                    int width;
                    int height;
                    Point outPoint = new Point();
                    // Below API 17 the screen size comes only from DensityUtil. From API 17 the
                    // real display size is tried first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The catch takes Throwable rather than Exception, so an Error raised by
                        // activity.getDisplay() also falls back to the DensityUtil sizes.
                        try {
                            activity.getDisplay().getRealSize(outPoint);
                            width = (int) (outPoint.x * scaleWidth);
                            height = (int) (outPoint.y * scaleHeight);
                        } catch (Throwable e) {
                            width = (int) (DensityUtil.getPhoneWidth(activity) * scaleWidth);
                            height = (int) (DensityUtil.getPhoneHeight(activity) * scaleHeight);
                        }
                    } else {
                        width = (int) (DensityUtil.getPhoneWidth(activity) * scaleWidth);
                        height = (int) (DensityUtil.getPhoneHeight(activity) * scaleHeight);
                    }
                    // width and height are passed to setX and setY, so the results act as the
                    // container's left and top offsets, not as its size.
                    mNativeContainer.setX(width);
                    mNativeContainer.setY(height);
                }
            });
        }
    }

    /**
     * 隐藏原生广告
     */
    public void hideNative() {
        log("销毁native广告");
        // The flag is cleared at once on the calling thread, so hasNative returns false before the
        // posted cleanup has run.
        nativeLoaded = false;
        // Hiding, removing children and destroying the ad are done on the main looper. Afterwards
        // the container stays attached but invisible and empty.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (mNativeContainer != null) {
                    mNativeContainer.setVisibility(View.INVISIBLE);
                    mNativeContainer.removeAllViews();
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
            } catch (Exception e) {
                // If cleanup throws, the container reference is dropped so that the next
                // three-argument load builds a new container, and the ad is still destroyed.
                log("native广告销毁异常.....");
                mNativeContainer = null;
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
            }
        });
    }

    /**
     * 判断原生广告是否可用
     */
    public boolean hasNative() {
        log("原生广告是否加载成功" + nativeLoaded);
        // Both the container and a successful load are required. For example, after hideNative
        // sets nativeLoaded to false, this returns false even though the container still exists.
        if (mNativeContainer != null && nativeLoaded) {
            return true;
        }
        return false;
    }

    /**
     * 同意相关协议
     */
    public void agreeGDPR(boolean agree) {
        // The consent value goes to the SDK first and is then recorded as a user property in
        // analytics.
        OmManager.getInstance().setGDPRConsent(agree);
        JSONObject properties = new JSONObject();
        try {
            // put with a literal key and a boolean value does not throw here. The catch is only
            // there because JSONException is a checked exception.
            properties.put("kk_gdpr_status", agree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserProperty(properties);
    }

    /**
     * 获取协议相关情况
     */
    public boolean getGDPRStatus() {
        // The SDK's consent is asked for only when AppUtils.checkGDPRCountry() returns true. If
        // that lookup throws, the result is false.
        if (AppUtils.checkGDPRCountry()) {
            try {
                return OmManager.getInstance().getGDPRConsent();
            } catch (Exception e) {
                return false;
            }
        } else {
            // When the country check is false, consent is treated as given.
            return true;
        }
    }

    //设置Adjust事件回调
    public void setTrackingEvent(String token) {
        Analytics.instance().setTrackingEvent(token);
    }

    //设置真实国家
    public void setRealCountry(String name) {
        // In this class the stored value is read back only by getRealCountry.
        mRealCountry = name;
    }

    //获取真实国家
    public String getRealCountry() {
        return mRealCountry;
    }

    //记录Re-Yun注册事件
    public void logReYunRegister(String name) {
        Analytics.instance().logReYunRegister(name);
    }

    //记录Re-Yun收入事件
    public void logReYunRevenue(String orderNo, String payType, String category, float price) {
        Analytics.instance().logReYunRevenue(orderNo, payType, category, price);
    }

    /**
     * 请求开屏
     */
    private void requestSplash(ViewGroup forSplash) {
        // The SPLASH_REQUEST event is logged only when AppUtils.checkEventId() is true. The task
        // event on the next lines is logged every time.
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_REQUEST", null);
        }
        JSONObject params = thinkingTaskArgs("splash", "", "1");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "request", true, params);
        try {
            // The start time is taken before the cast and the SDK calls, so onSplashAdLoad
            // measures from this point.
            startRequestSplashTime = System.currentTimeMillis();
            // The cast requires the passed ViewGroup to be a FrameLayout. If it is not, the
            // ClassCastException is reported below as a splash failure and no splash request is
            // made. The container is stored before loading starts, so showSplash and the dismiss
            // and fail cleanup can find it.
            splashContainer = (FrameLayout) forSplash;
            // The local splash setup runs only when the container was built from an Activity
            // context and KKSplashUtil.isLocalSplash is true for it.
            if (forSplash.getContext() instanceof Activity) {
                Activity acty = (Activity) forSplash.getContext();
                if (KKSplashUtil.isLocalSplash(acty)) {
                    SplashAdManager.getInstance().initSplashAd(mSplashId);
                }
            }
            // The listener is set before loadAd so that load, show and failure callbacks for this
            // id reach this object.
            SplashAd.setSplashAdListener(mSplashId, this);
            // The 3000 ms load timeout is set for this splash id before the load starts.
            SplashAd.setLoadTimeout(mSplashId, 3000L);
            SplashAd.loadAd(mSplashId);

        } catch (Exception e) {
            // Any exception from the cast or from the SDK calls goes through the same failure path
            // as an SDK failure. That clears the splash views and reports SPLASH_FAILED.
            onSplashAdFailed(mSplashId, e.getMessage());
        }

    }

    @Override
    public void onSplashAdLoad(String s) {
        log("开屏 === onSplashAdLoad");
        JSONObject params = thinkingTaskArgs("splash", "", "1");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, params);
        // The result task event above is logged for every load callback. SPLASH_LOADED is reported
        // only when the SDK says the ad is ready.
        if (SplashAd.isReady(mSplashId)) {
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("SPLASH_LOADED", "");
            }
            AdsCallbackCenter.sendMessageToEngine("SPLASH_LOADED");
            if (AppUtils.checkEventId()) {
                // Elapsed milliseconds are divided by 1000 to give seconds. For example, a start
                // of 1000 and an end of 2500 give 1500 ms, so loadTime is 1.5.
                double loadSplashEndTime = System.currentTimeMillis();
                double time = loadSplashEndTime - startRequestSplashTime;
                JSONObject properties = new JSONObject();
                double loadTime = time / 1000;
                try {
                    properties.put("loadTime", loadTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                log("开屏广告加载成功,用时：" + loadTime + "秒");
                Analytics.instance().logThinkingDataEvent("SPLASH_LOADED", properties);
            }
        }

    }

    @Override
    public void onSplashAdShowFailed(String s, String s1) {

    }

    @Override
    public void onSplashAdTick(String s, long l) {

    }

    @Override
    public void onSplashAdShowed(String s) {
        log("onSplashAdShowed 开屏广告展示...");
        // On show, the code counts the show and logs task and impression events. The
        // SPLASH_IMPRESSION code is sent later, on dismissal.
        ThinkingManager.instance().sdkAdShowCountAds("kkad_splash_show");
        ThinkingTaskEvent("Splash");
        JSONObject params = thinkingTaskArgs("splash", "", "");
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", params);
    }

    @Override
    public void onSplashAdClicked(String s) {
        log("点击开屏广告");
        AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
        JSONObject params = thinkingTaskArgs("splash", "", "");
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", params);
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_CLICK", null);
        }
    }

    @Override
    public void onSplashAdDismissed(String s) {
        // Hiding the logo and clearing the container are posted to the main looper because this
        // callback's thread is not fixed by this code. The reporting below runs on the calling
        // thread without waiting for that.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
        });
        // SPLASH_IMPRESSION is sent to the listener and the engine when the splash is dismissed,
        // together with the impression data and splashAdjustToken.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_IMPRESSION", "");
        }
        sendUnityAdImpressionData("Splash");
        //adjust广告展示方法
        Analytics.instance().logAdjustEvent(splashAdjustToken);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_IMPRESSION", null);
        }
        JSONObject properties = new JSONObject();
        try {
            // Each dismissal passes 1 under splash_im_times to setThinkingDataUserAdd.
            properties.put("splash_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(properties);

    }

    @Override
    public void onSplashAdFailed(String s, String s1) {
        log("开屏加载失败" + s1);
        // Failure clears the same views as dismissal, so the game is uncovered whether the splash
        // failed in the SDK or in requestSplash.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }

        });
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_FAILED", s1);
        }
        // The failure message s1 is passed into the task event arguments, and the task result is
        // logged as false.
        JSONObject params = thinkingTaskArgs("splash", s1, "1");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false, params);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("errorCode", s1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("SPLASH_FAILED", properties);
        }
    }

    /**
     * 激励广告加载成功
     */
    @Override
    public void onRewardVideoLoaded() {
        // Each reward, interstitial and inters-page override calls super first, then sends its
        // code to the engine, and logs a ThinkingData event only when AppUtils.checkEventId() is
        // true.
        super.onRewardVideoLoaded();
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_LOADED", null);
        }
    }

    /**
     * 激励广告加载失败
     */
    @Override
    public void onRewardVideoLoadedFailed(String errorMessages) {
        // For this failure and the other load or play failures, the error text is stored under
        // errorCode in the event properties.
        super.onRewardVideoLoadedFailed(errorMessages);
        log("激励加载失败" + errorMessages);
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("errorCode", errorMessages);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("REWARD_FAILED", properties);
        }
    }


    /**
     * 激励广告展示
     */
    @Override
    public void onRewardVideoTrigger() {
        super.onRewardVideoTrigger();
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_SHOW", null);
        }
    }

    /**
     * 激励广告打开
     */
    @Override
    public void onRewardVideoOpen() {
        super.onRewardVideoOpen();
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_OPEN", null);
        }
    }

    /**
     * 激励广告播放失败
     */
    @Override
    public void onRewardVideoPlayFailed(String errorMessages) {
        super.onRewardVideoPlayFailed(errorMessages);
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
        if (AppUtils.checkEventId()) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("errorCode", errorMessages);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("REWARD_PLAY_ERROR", properties);
        }
    }

    /**
     * 激励广告关闭
     */
    @Override
    public void onRewardVideoClose() {
        super.onRewardVideoClose();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_CLOSE", null);
        }
    }

    /**
     * 激励广告点击
     */
    @Override
    public void onRewardVideoClick() {
        super.onRewardVideoClick();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_CLICK", null);
        }
    }

    /**
     * 激励广告播放完成
     */
    @Override
    public void onRewardVideoComplete() {
        super.onRewardVideoComplete();
        // For rewarded ads, impression data is sent on completion. For interstitial and
        // inters-page ads it is sent on close.
        sendUnityAdImpressionData("Rewarded");
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_COMPLETE", null);
        }
        // Each completed reward passes 1 under reward_im_times to setThinkingDataUserAdd.
        JSONObject properties = new JSONObject();
        try {
            properties.put("reward_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(properties);
    }

    /**
     * 插屏广告加载成功
     */
    @Override
    public void onInterstitialLoaded() {
        super.onInterstitialLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_LOADED", null);
        }
    }

    /**
     * 插屏加载失败
     */
    @Override
    public void onInterstitialLoadedFailed(String errorMessages) {
        super.onInterstitialLoadedFailed(errorMessages);
        log("插屏加载失败 " + errorMessages);
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("errorCode", errorMessages);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_FAILED", properties);
        }
    }

    /**
     * 插屏展示
     */
    @Override
    public void onInterstitialTrigger() {
        super.onInterstitialTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_SHOW", null);
        }
    }

    /**
     * 插屏打开
     */
    @Override
    public void onInterstitialOpen() {
        super.onInterstitialOpen();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_OPEN", null);
        }
    }

    /**
     * 插屏关闭
     */
    @Override
    public void onInterstitialClose() {
        super.onInterstitialClose();
        // The interstitial's impression data is sent when it closes, not when it opens.
        sendUnityAdImpressionData("Interstitial");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLOSE", null);
        }
    }

    /**
     * 插屏广告点击
     */
    @Override
    public void onInterstitialClick() {
        super.onInterstitialClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLICK", null);
        }
    }

    /******************插页部分************************/
    @Override
    public void onIntersPageLoaded() {
        super.onIntersPageLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_LOADED", null);
        }
    }

    /**
     * 插页加载失败
     */
    @Override
    public void onIntersPageLoadedFailed(String errorMessages) {
        super.onIntersPageLoadedFailed(errorMessages);
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("errorCode", errorMessages);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_FAILED", properties);
        }
    }

    /**
     * 插页展示
     */
    @Override
    public void onIntersPageTrigger() {
        super.onIntersPageTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_SHOW", null);
        }
    }

    /**
     * 插页打开
     */
    @Override
    public void onIntersPageOpen() {
        super.onIntersPageOpen();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_OPEN", null);
        }
    }

    /**
     * 插页关闭
     */
    @Override
    public void onIntersPageClose() {
        super.onIntersPageClose();
        // The inters-page impression data is sent when the page closes.
        sendUnityAdImpressionData("IntersPage");
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_CLOSE", null);
        }
    }

    /**
     * 插页广告点击
     */
    @Override
    public void onIntersPageClick() {
        super.onIntersPageClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSPAGE_CLICK", null);
        }
    }

    /**
     * The error argument is not read. Only the impression data is parsed.
     */
    @Override
    public void onImpression(com.mitavio.sdk.utils.error.Error error, ImpressionData data) {
        String instanceId;
        String instanceName;
        try {
            log("Ads-----impressionData:" + data);
            // The data is parsed from its toString() text, so that text must be a JSON object. A
            // parse failure lands in the catch at the end.
            JSONObject jsonObject = new JSONObject(data.toString());
            // optString returns an empty string for missing keys, so missing fields are stored as
            // empty strings, and an empty placement type matches no branch.
            String placementAdType = jsonObject.optString("placement_ad_type");
            String adNetworkName = jsonObject.optString("ad_network_name");
            instanceId = jsonObject.optString("ad_network_unit_id");
            String placementId = jsonObject.optString("placement_id");
            String revenue = jsonObject.optString("revenue");
            String lifetimeValue = jsonObject.optString("lifetime_value");
            instanceName = jsonObject.optString("instance_name");
            // The placement type is matched by substring, in order, and the first match wins.
            // Types that match none of the branches are ignored. IntersPage does not contain
            // Interstitial, so it reaches its own branch.
            if (placementAdType.contains("Interstitial")) {
                mAdImpressionData.getInterstitialData().setAdNetworkName(adNetworkName);
                mAdImpressionData.getInterstitialData().setInstanceId(instanceId);
                mAdImpressionData.getInterstitialData().setPlacementAdType("inter");
                mAdImpressionData.getInterstitialData().setPlacementId(placementId);
                mAdImpressionData.getInterstitialData().setRevenue(revenue);
                // In every branch the ecpm string is built from the same revenue text with
                // AppUtils.getDecimalFormat. The raw revenue is stored as well.
                String ecpm = AppUtils.getDecimalFormat(revenue);
                mAdImpressionData.getInterstitialData().setEcpm(ecpm);
                mAdImpressionData.getInterstitialData().setLifeTimeValue(lifetimeValue);
                mAdImpressionData.getInterstitialData().setInstanceName(instanceName);
            } else if (placementAdType.contains("Rewarded")) {
                mAdImpressionData.getRewardData().setAdNetworkName(adNetworkName);
                mAdImpressionData.getRewardData().setInstanceId(instanceId);
                mAdImpressionData.getRewardData().setPlacementAdType("reward");
                mAdImpressionData.getRewardData().setPlacementId(placementId);
                mAdImpressionData.getRewardData().setRevenue(revenue);
                String ecpm = AppUtils.getDecimalFormat(revenue);
                mAdImpressionData.getRewardData().setEcpm(ecpm);
                mAdImpressionData.getRewardData().setLifeTimeValue(lifetimeValue);
                mAdImpressionData.getRewardData().setInstanceName(instanceName);
            } else if (placementAdType.contains("Banner")) {
                mAdImpressionData.getBannerData().setAdNetworkName(adNetworkName);
                mAdImpressionData.getBannerData().setInstanceId(instanceId);
                mAdImpressionData.getBannerData().setPlacementAdType("banner");
                mAdImpressionData.getBannerData().setPlacementId(placementId);
                mAdImpressionData.getBannerData().setRevenue(revenue);
                String ecpm = AppUtils.getDecimalFormat(revenue);
                mAdImpressionData.getBannerData().setEcpm(ecpm);
                mAdImpressionData.getBannerData().setLifeTimeValue(lifetimeValue);
                mAdImpressionData.getBannerData().setInstanceName(instanceName);
            } else if (placementAdType.contains("Splash")) {
                mAdImpressionData.getSplashData().setAdNetworkName(adNetworkName);
                mAdImpressionData.getSplashData().setInstanceId(instanceId);
                mAdImpressionData.getSplashData().setPlacementAdType("splash");
                mAdImpressionData.getSplashData().setPlacementId(placementId);
                mAdImpressionData.getSplashData().setRevenue(revenue);
                String ecpm = AppUtils.getDecimalFormat(revenue);
                mAdImpressionData.getSplashData().setEcpm(ecpm);
                mAdImpressionData.getSplashData().setLifeTimeValue(lifetimeValue);
                mAdImpressionData.getSplashData().setInstanceName(instanceName);
            } else if (placementAdType.contains("Native")) {
                mAdImpressionData.getNativeData().setAdNetworkName(adNetworkName);
                mAdImpressionData.getNativeData().setInstanceId(instanceId);
                mAdImpressionData.getNativeData().setPlacementAdType("native");
                mAdImpressionData.getNativeData().setPlacementId(placementId);
                mAdImpressionData.getNativeData().setRevenue(revenue);
                String ecpm = AppUtils.getDecimalFormat(revenue);
                mAdImpressionData.getNativeData().setEcpm(ecpm);
                mAdImpressionData.getNativeData().setLifeTimeValue(lifetimeValue);
                mAdImpressionData.getNativeData().setInstanceName(instanceName);
            } else if (placementAdType.contains("IntersPage")) {
                mAdImpressionData.getIntersPageData().setAdNetworkName(adNetworkName);
                mAdImpressionData.getIntersPageData().setInstanceId(instanceId);
                mAdImpressionData.getIntersPageData().setPlacementAdType("interspage");
                mAdImpressionData.getIntersPageData().setPlacementId(placementId);
                mAdImpressionData.getIntersPageData().setRevenue(revenue);
                String ecpm = AppUtils.getDecimalFormat(revenue);
                mAdImpressionData.getIntersPageData().setEcpm(ecpm);
                mAdImpressionData.getIntersPageData().setLifeTimeValue(lifetimeValue);
                mAdImpressionData.getIntersPageData().setInstanceName(instanceName);
            }
        } catch (Exception e) {
            // This also catches the NullPointerException thrown when initAds has not created
            // mAdImpressionData, so such impressions are only logged.
            log("Ads-----impressionData 解析异常 msg = " + e.getMessage());
        }
    }

    /**
     * banner 加载
     */
    public void showBanner(Activity activity, ViewGroup container) {
        // An empty banner id ends the call before any earlier banner is destroyed.
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        // The previous banner is destroyed before a new one is built, so only one is kept in
        // bannerAd.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new BannerAd(activity, mBannerId, new BannerAdListener() {
            @Override
            public void onAdReady(View adView) {
                // The load is reported before the view is attached. If attaching throws, a load
                // failure is reported as well.
                onBannerLoaded();
                try {
                    // The SDK view is detached from any parent before it is added, because a view
                    // can have only one parent.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // With a null container the view is not placed, but the load has already been
                    // reported.
                    if (container != null) {
                        container.removeAllViews();
                        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        frameLayout.gravity = Gravity.CENTER_HORIZONTAL;
                        adView.setLayoutParams(frameLayout);
                        container.addView(adView);
                    }
                } catch (Exception e) {
                    // An attach error is sent through onBannerLoadedFailed, the same path as an
                    // SDK load failure.
                    log("banner" + e.getLocalizedMessage());
                    onBannerLoadedFailed(e.getMessage());
                }
            }

            @Override
            public void onAdShowed() {
                // Show and click callbacks go straight to the superclass's banner event methods.
                onBannerImpression();
            }

            @Override
            public void onAdClicked() {
                onBannerClick();
            }

            @Override
            public void onAdFailed(String msg) {
                onBannerLoadedFailed(msg);
            }
        });
        // Loading starts after the listener is attached and after bannerAd is assigned, so
        // hideBanner can destroy a banner that is still loading.
        bannerAd.loadAd();

    }
}
