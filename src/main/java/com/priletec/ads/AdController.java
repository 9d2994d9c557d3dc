/*
 * One AdController, made on the first call to instance, owns one adapter and is its listener, so
 * every adapter event comes back here to be passed on. The adapter is initialised by the first
 * call that passes an activity; destroyBanner reaches it without doing so. Each listener has a
 * single slot that the latest setter or show call overwrites, so the most recently shown
 * interstitial or reward video gets the video events. loadSplash must run before showSplash, which
 * adds the holder that loadSplash created.
 */
package com.priletec.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.ByteDance;

import ads.AdEventListener;
import app.util.AppUtils;

/**
 * Drives the ad adapter (ByteDance, AdPlatform.TT), starting it on first use, and passes its events
 * on: the splash to the SplashListener, a shown interstitial or reward video to its VideoAdListener,
 * and every load, show, click, close and failure to the AdEventListener given to preload; interstitial
 * and reward video requests and their outcome go to EventUtils.
 */
public class AdController implements BaseAdapter.AdsListener {

    public interface SplashListener {
        void onAdLoad();

        void onFailed(String err);

        /** The splash has been seen (ran its time or was skipped). */
        void onSplashImpression();
    }

    public interface VideoAdListener {
        void onOpen();

        void onClose();

        /** The ad counts as watched; comes before onClose. */
        void omComplete();
    }

    /**
     * Created lazily by instance() and kept from then on.
     */
    private static AdController instance;

    private final BaseAdapter adapter = new ByteDance();
    /**
     * Ensures initAds runs once, with the first activity that reaches adapter(Activity).
     */
    private boolean started;
    /**
     * Set when an interstitial plays to its end; read and cleared on its close, so each show
     * starts unwatched.
     */
    private boolean interstitialComplete;
    private SplashListener splashListener;
    private VideoAdListener videoListener;
    private AdEventListener eventListener;
    /**
     * Kept between loadSplash and showSplash: the holder is loaded off screen and added only
     * later.
     */
    private ViewGroup splashContainer;
    private FrameLayout splashHolder;
    private FrameLayout bannerHolder;

    public static AdController instance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    private AdController() {
        // Routes every adapter event to this controller.
        adapter.adsListener = this;
    }

    private BaseAdapter adapter(Activity activity) {
        if (!started) {
            started = true;
            adapter.initAds(activity, false);
        }
        return adapter;
    }

    public void setSplashListener(SplashListener listener) {
        splashListener = listener;
    }

    /** Loads a splash for container; it goes on screen in showSplash. */
    public void loadSplash(ViewGroup container) {
        Context context = container.getContext();
        // Unwraps context wrappers until the activity behind the container is found; a context
        // that is neither an activity nor a wrapper makes the cast throw.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        splashContainer = container;
        splashHolder = new FrameLayout(context);
        // A height of 0 asks for the screen height.
        adapter((Activity) context).requestSplash((Activity) context, splashHolder, 0);
    }

    public void showSplash(Activity activity) {
        // Copied before posting, so a later loadSplash cannot change which holder this call adds;
        // addView then runs on the UI thread.
        final ViewGroup container = splashContainer;
        final FrameLayout holder = splashHolder;
        activity.runOnUiThread(() -> container.addView(holder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
    }

    public void preload(Activity activity, AdEventListener listener) {
        eventListener = listener;
        // A false answer starts a load, so this warms up both ad kinds; the answers are ignored,
        // and the load results reach the listener set just above.
        adapter(activity).hasInterstitial(activity);
        adapter.hasRewardVideo(activity);
    }

    public boolean isInterstitialReady(Activity activity) {
        return adapter(activity).hasInterstitial(activity);
    }

    public void showInterstitial(Activity activity, VideoAdListener listener) {
        // Set before the show, so the open and close events that follow reach this listener.
        videoListener = listener;
        adapter(activity).showInterstitial(activity);
    }

    public boolean isRewardReady(Activity activity) {
        return adapter(activity).hasRewardVideo(activity);
    }

    public void showReward(Activity activity, VideoAdListener listener) {
        videoListener = listener;
        adapter(activity).showRewardVideo(activity);
    }

    /** Puts the network's banner in a container of its own inside container. */
    public void loadBanner(Activity activity, FrameLayout container) {
        bannerHolder = new FrameLayout(activity);
        // The holder fills the container and is reported before showBanner, so the listener has it
        // before the banner is placed in it.
        container.addView(bannerHolder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (eventListener != null) eventListener.onBannerContainerReady(AdPlatform.TT, bannerHolder);
        adapter(activity).showBanner(activity, bannerHolder);
    }

    /** Takes the banner and its container out of the screen. */
    public void destroyBanner() {
        // Uses the field directly, so this call does not start the adapter.
        adapter.hideBanner();
    }

    @Override
    public void initAds(String platform) {
    }

    @Override
    public void onInitSucceed() {
    }

    @Override
    public void onSplashRequest() {
    }

    @Override
    public void onSplashLoadedSuccess() {
        if (splashListener != null) splashListener.onAdLoad();
    }

    @Override
    public void onSplashLoadedFailed(String message) {
        if (splashListener != null) splashListener.onFailed(message);
    }

    @Override
    public void onSplashClick() {
    }

    @Override
    public void onSplashShowSuccess() {
        if (splashListener != null) splashListener.onSplashImpression();
    }

    @Override
    public void onBannerRequest() {
    }

    @Override
    public void onBannerLoadedSuccess() {
        if (eventListener != null) eventListener.onAdLoaded(AdType.BANNER, AdPlatform.TT);
    }

    @Override
    public void onBannerLoadedFailed(String message) {
        // The adapter reports only a message, so the code argument is always -1 here.
        if (eventListener != null) eventListener.onAdFailed(AdType.BANNER, AdPlatform.TT, -1, message);
    }

    @Override
    public void onBannerShowSuccess() {
        if (eventListener != null) eventListener.onAdShown(AdType.BANNER, AdPlatform.TT);
    }

    @Override
    public void onBannerClick() {
        if (eventListener != null) eventListener.onAdClicked(AdType.BANNER, AdPlatform.TT);
    }

    @Override
    public void onInterstitialRequest() {
        // Request tracking uses the application, because the callback carries no activity.
        EventUtils.trackInterstitialRequest(AppUtils.getApplication());
    }

    @Override
    public void onInterstitialLoaded() {
        EventUtils.trackInterstitialRequestSuccess(AppUtils.getApplication());
        if (eventListener != null) eventListener.onAdLoaded(AdType.INTERSTITIAL, AdPlatform.TT);
    }

    @Override
    public void onInterstitialLoadedFailed(String message) {
        EventUtils.trackInterstitialRequestFailed(AppUtils.getApplication(), message);
        if (eventListener != null) eventListener.onAdFailed(AdType.INTERSTITIAL, AdPlatform.TT, -1, message);
    }

    @Override
    public void onInterstitialOpen() {
        if (eventListener != null) eventListener.onAdShown(AdType.INTERSTITIAL, AdPlatform.TT);
        // The event listener is told first, then the screen's own listener.
        if (videoListener != null) videoListener.onOpen();
    }

    @Override
    public void onInterstitialClick() {
        if (eventListener != null) eventListener.onAdClicked(AdType.INTERSTITIAL, AdPlatform.TT);
    }

    @Override
    public void onInterstitialComplete() {
        interstitialComplete = true;
    }

    /** Closed: counts as watched only when the video played to its end. */
    @Override
    public void onInterstitialClose() {
        if (eventListener != null) eventListener.onAdClosed(AdType.INTERSTITIAL, AdPlatform.TT);
        if (videoListener != null) {
            // Watched is reported before the close, in the order VideoAdListener documents.
            if (interstitialComplete) videoListener.omComplete();
            videoListener.onClose();
        }
        interstitialComplete = false;
    }

    @Override
    public void onRewardVideoRequest() {
        EventUtils.trackRewardRequest(AppUtils.getApplication());
    }

    @Override
    public void onRewardVideoLoaded() {
        EventUtils.trackRewardRequestSuccess(AppUtils.getApplication());
        if (eventListener != null) eventListener.onAdLoaded(AdType.REWARD_VIDEO, AdPlatform.TT);
    }

    @Override
    public void onRewardVideoLoadedFailed(String message) {
        EventUtils.trackRewardRequestFailed(AppUtils.getApplication(), message);
        if (eventListener != null) eventListener.onAdFailed(AdType.REWARD_VIDEO, AdPlatform.TT, -1, message);
    }

    @Override
    public void onRewardVideoTrigger() {
    }

    @Override
    public void onRewardVideoOpen() {
        if (eventListener != null) eventListener.onAdShown(AdType.REWARD_VIDEO, AdPlatform.TT);
        if (videoListener != null) videoListener.onOpen();
    }

    @Override
    public void onRewardVideoClick() {
        if (eventListener != null) eventListener.onAdClicked(AdType.REWARD_VIDEO, AdPlatform.TT);
    }

    /** Played to the end and closed. */
    @Override
    public void onRewardVideoComplete() {
        if (eventListener != null) eventListener.onAdClosed(AdType.REWARD_VIDEO, AdPlatform.TT);
        if (videoListener != null) {
            // A completed reward video counts as watched here and is also reported as closed.
            videoListener.omComplete();
            videoListener.onClose();
        }
    }

    /** Closed before the end: no reward. */
    @Override
    public void onRewardVideoInterrupt() {
        if (eventListener != null) eventListener.onAdClosed(AdType.REWARD_VIDEO, AdPlatform.TT);
        // Only the close is reported, so no reward follows.
        if (videoListener != null) videoListener.onClose();
    }

    @Override
    public void onRewardVideoPlayFailed(String message) {
        // Only the event listener hears a play failure; videoListener is not told.
        if (eventListener != null) eventListener.onAdFailed(AdType.REWARD_VIDEO, AdPlatform.TT, -1, message);
    }
}
