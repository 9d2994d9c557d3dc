/*
 * A static façade over the AdController singleton: each method forwards to AdController.instance()
 * with the calling activity and keeps no state of its own. Readiness checks pair with shows for
 * interstitials and reward videos, while the banner is loaded into a container the caller supplies
 * and destroyed without an activity.
 */
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.priletec.ads.AdController;

/**
 * The screens' entry to interstitials, reward videos and the banner. A show reports to its
 * VideoAdListener: onOpen, then omComplete when the ad counts as watched, then onClose.
 */
public final class InterstitialAdManager {

    /**
     * Only static entry points; no instances.
     */
    private InterstitialAdManager() {
    }

    /** Starts the ad network and loads an interstitial and a reward video; listener may be null. */
    public static void preload(Activity activity, AdEventListener listener) {
        AdController.instance().preload(activity, listener);
    }

    public static boolean isAdReady(Activity activity) {
        return AdController.instance().isInterstitialReady(activity);
    }

    /** The interstitial after a finished picture uses the same ad slot. */
    public static boolean isDoneAdReady(Activity activity) {
        // Gives the same answer as isAdReady for the same activity.
        return isAdReady(activity);
    }

    public static void showAd(Activity activity, AdController.VideoAdListener listener) {
        AdController.instance().showInterstitial(activity, listener);
    }

    public static boolean isRewardReady(Activity activity) {
        return AdController.instance().isRewardReady(activity);
    }

    public static void showReward(Activity activity, AdController.VideoAdListener listener) {
        AdController.instance().showReward(activity, listener);
    }

    public static void loadBanner(Activity activity, FrameLayout container) {
        AdController.instance().loadBanner(activity, container);
    }

    public static void destroyBanner() {
        AdController.instance().destroyBanner();
    }
}
