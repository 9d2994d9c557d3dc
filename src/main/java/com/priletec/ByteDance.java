/*
 * Adapter over the ad SDK's native loader that requests and shows splash, banner, interstitial
 * (full-screen video) and rewarded video ads, forwarding each load, show, click and close event to
 * adsListener. initAds must run first. It reads the slot ids from manifest values, initializes
 * TTAdManagerHolder and creates ttAdNative, which every load call uses. Interstitial and reward
 * loads are guarded by isRequesting flags and store the loaded ad in a field. Each close callback
 * starts the next load, and the has methods report whether an ad object is held, starting a load
 * when none is. Banner and splash views go into containers that are attached on the main thread.
 */
package com.priletec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mitavio.sdk.mobileads.TTAdManagerHolder;
import com.priletec.ads.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ByteDance extends BaseAdapter {

    /**
     * Created in initAds and dereferenced by every load method, so no request can be made before
     * initAds has run.
     */
    private TTAdNative ttAdNative;
    /**
     * Set when a reward ad loads and reset to null at the start of each new reward request.
     * hasRewardVideo and showRewardVideo read it.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Package-private so FullScreenVideoRunnable can read it when it shows the interstitial. It is
     * handled like rewardVideoAd: nulled on each request and set on load.
     */
    TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Shared holder for the rendered banner. showBanner(Activity, ViewGroup) replaces it with the
     * caller's group, the boolean overload creates a FrameLayout when it is still null, and
     * hideBanner only detaches it.
     */
    private ViewGroup bannerContainer;
    /**
     * The first ad of the latest banner load. It is replaced on every load.
     */
    private TTNativeExpressAd mTTAd;

    @Override
    public void initAds(final Activity activity, boolean debug) {
        // Activity.checkSelfPermission and requestPermissions exist only from API 23, so older
        // devices skip the permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(activity);
        }
        adsListener.initAds("ByteDance");
        // If reading or trimming one id throws, the ids after it in this block stay unread and the
        // exception is only logged. Each request method reads its own id again when it is still
        // empty.
        try {
            // substring(2) drops the first two characters of the manifest value. A value of length
            // 2 gives an empty id, and a shorter value throws.
            interstitialID = readValueFromManifestToString(activity, "tt_interstitial_id").substring(2);
            rewardVideoID = readValueFromManifestToString(activity, "tt_rewardVideo_id").substring(2);
            bannerID = readValueFromManifestToString(activity, "tt_banner_id").substring(2);
            splashID = readValueFromManifestToString(activity, "tt_splash_id").substring(2);
        } catch (Exception e) {
            log(e.getLocalizedMessage());
        }
        // The app id is read outside the try block, so an exception here leaves initAds before
        // ttAdNative is created and before onInitSucceed fires.
        TTAdManagerHolder.init(activity, readValueFromManifestToString(activity, "tt_app_id").substring(2));
        ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // Success is reported once the loader exists, before any ad has loaded.
        adsListener.onInitSucceed();
        // Preloading starts only when both ids are non-empty. Otherwise the fixed message is sent
        // through the splash failure callback, and no interstitial or reward load starts here.
        if(!TextUtils.isEmpty(interstitialID) && !TextUtils.isEmpty(rewardVideoID)){
            requestRewardVideo(activity);
            requestInterstitial(activity);
        }else {
            adsListener.onSplashLoadedFailed("激励广告或插屏广告ID不能为空！");
        }
    }

    /**
     * Collects the three runtime permissions that are not yet granted and asks for all of them in
     * one request.
     */
    private void checkAndRequestPermission(Activity activity) {
        List<String> lackedPermission = new ArrayList<String>();
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 申请权限
        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // requestPermissions returns at once and the answer arrives in the activity's
            // onRequestPermissionsResult with request code 0x400, so initAds goes on loading ads
            // without waiting for the user.
            activity.requestPermissions(requestPermissions, 0x400);
        }
    }

    @Override
    public void requestSplash(final Activity activity, final int adHeight) {
        // The full-screen container and its layout params are built here, but they are attached to
        // the activity only inside the posted runnable.
        final FrameLayout splashContainer = new FrameLayout(activity);
        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Posting to the main looper lets callers use this method from any thread, since
        // addContentView must run on the UI thread. The load starts after the container is
        // attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.addContentView(splashContainer, frameLayoutParams);
                requestSplash(activity, splashContainer, adHeight);
            }
        });
    }

    @Override
    public void requestSplash(final Activity mActivity, final ViewGroup splashContainer, int adHeight) {
        // Reads the splash id lazily, in case initAds did not set it.
        if(TextUtils.isEmpty(splashID)){
            splashID = readValueFromManifestToString(mActivity, "tt_splash_id").substring(2);
        }
        // The screen size sets the requested image size, and an adHeight of 0 means the full
        // screen height. For example, on a 1080x2340 display adHeight 0 requests 1080x2340, while
        // adHeight 1800 requests 1080x1800.
        WindowManager wm = mActivity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(outMetrics.widthPixels,  adHeight==0? outMetrics.heightPixels:adHeight)
                .build();

        adsListener.onSplashRequest();
        if(ttAdNative==null){
            log("ttAdNative ==null");
        }
        // The 3000 passed last is the load timeout in milliseconds. When it runs out the SDK calls
        // onTimeout, which is reported as a load failure.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                adsListener.onSplashLoadedFailed(message);
            }

            @Override
            public void onTimeout() {
                adsListener.onSplashLoadedFailed("Timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                log("开屏加载成功");
                // Loaded is reported as soon as the ad arrives, before its view is added to the
                // container.
                adsListener.onSplashLoadedSuccess();

                final View adSplashView = ad.getSplashView();
                splashContainer.addView(adSplashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adsListener.onSplashClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip and the end of the countdown are both reported as a finished show
                        // and remove the ad view. The container itself stays attached to the
                        // activity.
                        adsListener.onSplashShowSuccess();
                        splashContainer.removeView(adSplashView);
                    }

                    @Override
                    public void onAdTimeOver() {
                        adsListener.onSplashShowSuccess();
                        splashContainer.removeView(adSplashView);
                    }
                });
            }
        }, 3000);
    }


    @Override
    protected void log(Object value) {
        // Output appears only when debug is set, and it goes to the error log level.
        if (debug) {
            Log.e("Ads ===bytedance:", value.toString());
        }
    }

    @Override
    public void showBanner(Activity activity, ViewGroup viewGroup) {
        if(TextUtils.isEmpty(bannerID)){
            bannerID = readValueFromManifestToString(activity, "tt_banner_id").substring(2);
        }
        //创建广告请求参数AdSlot,具体参数含义参考文档
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The banner width in dp is widthPixels / density, with a fixed height of 50 dp. For
        // example, 1080 px at density 3.0 gives 360 x 50 dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerID)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(outMetrics.widthPixels / outMetrics.density,50) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640,320)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        bannerContainer = viewGroup;
        // bannerContainer now points to the caller's group, so the render callback places the
        // banner there.
        adsListener.onBannerRequest();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("Ads","头条banner广告加载失败:"+message);
                adsListener.onBannerLoadedFailed(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                //展现广告，设置广告行为回调
                adsListener.onBannerLoadedSuccess();
                // Loaded success is reported before this check, so an empty or null list returns
                // after success without rendering anything.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, which matches setAdCount(1).
                mTTAd = ads.get(0);
                //设置轮播的时间间隔
                mTTAd.setSlideIntervalTime(30*1000);
                // The listener is bound before render() so the render success and failure
                // callbacks are caught.
                bindAdListener(mTTAd);
                //调用render方法开始渲染广告
                mTTAd.render();
            }

        });

    }

    @Override
    public void showBanner(final Activity activity,boolean top) {
        // Reuses the container from earlier calls, so the same view moves between positions
        // instead of piling up new ones.
        if(bannerContainer==null){
            bannerContainer = new FrameLayout(activity);
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if(top){
            params.gravity = Gravity.TOP;
        }else {
            params.gravity = Gravity.BOTTOM;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // addContentView throws IllegalStateException for a view that already has a
                // parent, so the container is detached first.
                if(bannerContainer.getParent()!=null){
                    ((ViewGroup)bannerContainer.getParent()).removeView(bannerContainer);
                }
                activity.addContentView(bannerContainer, params);
                // The container is attached before the load, so the rendered banner appears at the
                // chosen edge.
                showBanner(activity,bannerContainer);
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                adsListener.onBannerClick();
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure goes through the same banner failure callback as a load error.
                adsListener.onBannerLoadedFailed(msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                adsListener.onBannerShowSuccess();
                // removeAllViews makes a carousel or reload replace the previous banner view
                // instead of stacking beside it.
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(view);
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        // Only detaches the container on the UI thread. The container and its ad stay in memory,
        // so a later showBanner(activity, top) attaches the same view again.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    if(bannerContainer.getParent()!=null){
                        ((ViewGroup)bannerContainer.getParent()).removeView(bannerContainer);
                    }
                }
            }
        });
    }

    @Override
    public void requestInterstitial(final Activity activity) {
        // The flag blocks overlapping loads. It is set before the load and cleared only in onError
        // or onFullScreenVideoCached.
        if(isRequestingInterstitial){
            return;
        }
        if(TextUtils.isEmpty(interstitialID)){
            interstitialID = readValueFromManifestToString(activity,"tt_interstitial_id").substring(2);
        }
        isRequestingInterstitial = true;
        AdSlot adSlot = new AdSlot.Builder()
                //广告代码位id
                .setCodeId(interstitialID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)  //width 1080px height 1920px 单位像素
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        // Cleared so hasInterstitial reports false while the new load is running.
        fullScreenVideoAd = null;
        adsListener.onInterstitialRequest();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            //加载广告失败回调
            @SuppressLint("WrongConstant")
            @Override
            public void onError(int i, String s) {
                isRequestingInterstitial = false;
                adsListener.onInterstitialLoadedFailed(s);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Stored on load, before the media finishes caching. onInterstitialLoaded fires
                // later, from onFullScreenVideoCached.
                fullScreenVideoAd = ttFullScreenVideoAd;
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adsListener.onInterstitialOpen();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adsListener.onInterstitialClick();
                    }

                    @Override
                    public void onAdClose() {
                        adsListener.onInterstitialClose();
                        // Starts loading the next interstitial as soon as this one closes.
                        requestInterstitial(activity);
                    }

                    @Override
                    public void onVideoComplete() {
                        adsListener.onInterstitialComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }



            //广告视频/图片加载完成的回调，接入方可以在这个接口回调后展示广告
            @Override
            public void onFullScreenVideoCached() {
                isRequestingInterstitial = false;
                adsListener.onInterstitialLoaded();
            }

        });
    }

    @Override
    protected boolean hasInterstitial(final Activity activity) {
        // Returns true as soon as an ad object is held. Otherwise it starts a request, which is
        // ignored if one is already running, and returns false, so polling this method also drives
        // loading.
        if(fullScreenVideoAd!=null){
            return true;
        }else {
            requestInterstitial(activity);
            return false;
        }
    }
    @Override
    public void showInterstitial(Activity activity) {
        // The runnable reads fullScreenVideoAd only when it runs on the UI thread, not when it is
        // created here.
        activity.runOnUiThread(new FullScreenVideoRunnable(this, activity));
    }

    @Override
    public void requestRewardVideo(final Activity activity) {
        // Same guard as for interstitials: the flag is cleared only in onError or
        // onRewardVideoCached.
        if(isRequestingRewardVideo){
            return;
        }
        if(TextUtils.isEmpty(rewardVideoID)){
            rewardVideoID = readValueFromManifestToString(activity,"tt_rewardVideo_id").substring(2);
        }
        AdSlot adSlot = new AdSlot.Builder()
                //广告代码位id
                .setCodeId(rewardVideoID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)

                .setRewardName("金币")
                //奖励的数量
                .setRewardAmount(3)
                //透传给服务器的自定义用户编号
                .setUserID("user123")

                //横向或者竖向显示
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        isRequestingRewardVideo = true;
        // Cleared so hasRewardVideo reports false until the new ad arrives.
        rewardVideoAd = null;
        adsListener.onRewardVideoRequest();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            //加载广告失败回调
            @Override
            public void onError(int i, String s) {
                isRequestingRewardVideo = false;
                adsListener.onRewardVideoLoadedFailed(s);
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adsListener.onRewardVideoOpen();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adsListener.onRewardVideoClick();
                    }

                    @Override
                    public void onAdClose() {
                        // isCompleteRewardVideo is set only by onVideoComplete, so closing before
                        // the video ends reports an interruption. The flag is then reset so the
                        // next ad starts as incomplete, and the next ad is preloaded.
                        if(isCompleteRewardVideo){
                            adsListener.onRewardVideoComplete();
                        }else {
                            adsListener.onRewardVideoInterrupt();
                        }
                        isCompleteRewardVideo = false;
                        requestRewardVideo(activity);
                    }

                    @Override
                    public void onVideoComplete() {
                        isCompleteRewardVideo = true;
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error is reported but does not change the completion flag or
                        // start a new load.
                        adsListener.onRewardVideoPlayFailed("头条激励播放失败");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }

            //广告视频/图片加载完成的回调，接入方可以在这个接口回调后展示广告
            @Override
            public void onRewardVideoCached() {
                isRequestingRewardVideo = false;
                adsListener.onRewardVideoLoaded();
            }
        });
    }

    @Override
    public boolean hasRewardVideo(Activity activity) {
        // Works like hasInterstitial: true while an ad object is held, otherwise it starts a load
        // and returns false.
        if(rewardVideoAd!=null){
            return true;
        }else {
            requestRewardVideo(activity);
            return false;
        }
    }

    @Override
    public void showRewardVideo(final Activity activity) {
        // The trigger event fires on the calling thread before the show is posted to the UI
        // thread.
        adsListener.onRewardVideoTrigger();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardVideoAd.showRewardVideoAd(activity);
            }
        });
    }

}
