/*
 * Abstract ad network adapter. Subclasses implement the init, splash, banner, interstitial, reward
 * video and log calls, and report each step through adsListener, which the owner sets before use.
 * The has methods double as loaders, starting a request when nothing is ready. The protected
 * fields hold state shared with subclasses, and readValueFromManifestToString is the helper for
 * reading slot ids.
 */
package com.priletec.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Base of the ad network adapters. An adapter loads and shows the network's ads and reports every
 * step to adsListener; the ad slot ids come from the manifest's meta-data.
 */
public abstract class BaseAdapter {

    /** What an adapter reports; AdController passes it on to the screens. */
    public interface AdsListener {
        /**
         * Receives the name of the platform being started; AdController ignores it.
         */
        void initAds(String platform);

        void onInitSucceed();

        void onSplashRequest();

        void onSplashLoadedSuccess();

        void onSplashLoadedFailed(String message);

        void onSplashClick();

        void onSplashShowSuccess();

        void onBannerRequest();

        void onBannerLoadedSuccess();

        void onBannerLoadedFailed(String message);

        void onBannerShowSuccess();

        void onBannerClick();

        void onInterstitialRequest();

        void onInterstitialLoaded();

        void onInterstitialLoadedFailed(String message);

        void onInterstitialOpen();

        void onInterstitialClick();

        /** The full-screen video played to its end. */
        void onInterstitialComplete();

        void onInterstitialClose();

        void onRewardVideoRequest();

        void onRewardVideoLoaded();

        void onRewardVideoLoadedFailed(String message);

        void onRewardVideoTrigger();

        void onRewardVideoOpen();

        void onRewardVideoClick();

        /**
         * Played to its end; AdController treats this as both watched and closed.
         */
        void onRewardVideoComplete();

        /**
         * Closed before the end; AdController grants no reward for it.
         */
        void onRewardVideoInterrupt();

        void onRewardVideoPlayFailed(String message);
    }

    /**
     * Must be set by the owner before any request, since every report goes through it.
     */
    protected AdsListener adsListener;
    /**
     * Slot ids of the four ad kinds, filled in by subclasses.
     */
    protected String splashID;
    protected String bannerID;
    protected String interstitialID;
    protected String rewardVideoID;
    protected boolean debug;
    protected boolean isRequestingInterstitial;
    protected boolean isRequestingRewardVideo;
    protected boolean isCompleteRewardVideo;

    /**
     * The debug flag is passed at initialisation; AdController always passes false.
     */
    public abstract void initAds(Activity activity, boolean debug);

    /** Shows a splash in a container of its own over the activity's content. */
    public abstract void requestSplash(Activity activity, int adHeight);

    /** Loads a splash into splashContainer; adHeight 0 means the screen height. */
    public abstract void requestSplash(Activity activity, ViewGroup splashContainer, int adHeight);

    public abstract void showBanner(Activity activity, ViewGroup viewGroup);

    /** Shows a banner in a container of its own at the top or the bottom of the activity. */
    public abstract void showBanner(Activity activity, boolean top);

    public abstract void hideBanner();

    public abstract void requestInterstitial(Activity activity);

    /** True when an interstitial is loaded; otherwise starts a load and returns false. */
    protected abstract boolean hasInterstitial(Activity activity);

    public abstract void showInterstitial(Activity activity);

    public abstract void requestRewardVideo(Activity activity);

    /** True when a reward video is loaded; otherwise starts a load and returns false. */
    public abstract boolean hasRewardVideo(Activity activity);

    public abstract void showRewardVideo(Activity activity);

    protected abstract void log(Object value);

    /** The application meta-data value named key, as text; null when there is none. */
    protected String readValueFromManifestToString(Context context, String key) {
        // Reads the application's meta-data bundle. A missing bundle or key gives null, and a
        // non-text value becomes text, e.g. an integer value 1234 gives "1234".
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package is also answered with null.
            return null;
        }
    }
}
