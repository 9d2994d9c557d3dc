/*
 * Callbacks a screen implements to follow ads through loading, failure, display, click and close,
 * each tagged with the ad format and the serving network. onAdFailed also carries that network's
 * error code and message, and the last two methods hand over views for the screen to place.
 */
package ads;

import android.view.View;
import android.widget.FrameLayout;

import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;

/** Ad events by format and network, for a screen that follows them (InterstitialAdManager.preload). */
public interface AdEventListener {

    void onAdLoaded(AdType adType, AdPlatform adPlatform);

    void onAdFailed(AdType adType, AdPlatform adPlatform, int code, String message);

    void onAdShown(AdType adType, AdPlatform adPlatform);

    void onAdClicked(AdType adType, AdPlatform adPlatform);

    void onAdClosed(AdType adType, AdPlatform adPlatform);

    /** A native ad's view is ready to be placed. */
    void onNativeAdViewCreated(AdPlatform adPlatform, View view);

    /** The network's banner container has been placed in the screen's banner container. */
    void onBannerContainerReady(AdPlatform adPlatform, FrameLayout frameLayout);
}
