/*
 * Adapts the Sigmob splash SDK to the mediation layer's splash event contract. loadAd starts the
 * SDK from the "AppKey" extra, then builds a WindSplashAD for mInstancesKey and loads it without
 * showing it; show later puts it into a container the caller supplies. The SDK reports back
 * through the listener callbacks on this object, which become the base class's onIns* events.
 * After destroy, isDestroyed silences every callback and isReady returns false.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomSplashEvent;
import com.mitavio.sdk.utils.AdLog;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class SigmobSplash extends CustomSplashEvent implements WindSplashADListener {

    /**
     * Per-instance guard so initSDK does its setup once; it is cleared on failure so a later load
     * can retry.
     */
    public boolean mDidInitSdk = false;
    public WindSplashAD mWindSplashAD;

    /**
     * Synchronized so two concurrent loads cannot both pass the flag check. If the key is null or
     * has no "#" (e.g. "123" fails at keys[1]), the exception is caught and logged, and the flag
     * is reset.
     */
    private synchronized void initSDK(Activity a, String key) {
        if (!mDidInitSdk) {
            mDidInitSdk = true;
        } else {
            return;
        }

        WindAds ads = WindAds.sharedAds();
        try {
            // key format: "appId#appKey"
            String[] keys = key.split("#");
            String appId;
            String appKey;
            appId = keys[0];
            appKey = keys[1];
            AdLog.getSingleton().LogE(getClass().getName()
                    + "appId = " + appId);
            WindAdOptions options = new WindAdOptions(appId, appKey, false);
            ads.startWithOptions(a, options);
        } catch (Exception e) {
            mDidInitSdk = false;
            AdLog.getSingleton().LogE(getClass().getName() + e.getMessage());
        }
    }

    /**
     * Replaces any earlier ad object, so isReady and show only see the latest load; the result
     * arrives at onSplashAdSuccessLoad or onSplashAdFailToLoad.
     */
    private void loadSplashAd(Activity a, String plId) {
        WindSplashAdRequest request = new WindSplashAdRequest(plId, null, null);
        request.setDisableAutoHideAd(true);
        request.setFetchDelay(5);
        mWindSplashAD = new WindSplashAD(a, request, this);
        mWindSplashAD.loadAdOnly();
    }

    /**
     * Both failures go to onInsShowFailed and return; success is reported later by
     * onSplashAdSuccessPresent.
     */
    private void showSplashAd(ViewGroup container) {
        if (container == null) {
            onInsShowFailed(AdapterErrorBuilder.buildShowError(
                    "Splash",
                    mAdapterName,
                    "Splash container is null, please use \"SplashAd.showAd(Activity, ViewGroup)\""));
            return;
        }

        if (!isReady()) {
            onInsShowFailed(AdapterErrorBuilder.buildShowError(
                    "Splash",
                    mAdapterName, "SplashAd not ready"));
            return;
        }
        if (mWindSplashAD != null) {
            mWindSplashAD.showAd(container);
        }

    }

    @Override
    public void destroy(Activity activity) {
        // Set before the ad is dropped so that callbacks arriving afterwards return early.
        isDestroyed = true;
        mWindSplashAD = null;
    }

    @Override
    public int getMediation() {
        return 35;
    }

    @Override
    public boolean isReady() {
        // All four must hold: not destroyed, a non-empty placement key, a loaded object, and the
        // SDK reporting it ready.
        return !isDestroyed && !TextUtils.isEmpty(mInstancesKey) && mWindSplashAD != null && mWindSplashAD.isReady();
    }


    @Override
    public void loadAd(Activity activity, Map<String, String> localExtras) throws Throwable {
        super.loadAd(activity, localExtras);
        if (!check(activity, localExtras)) {
            return;
        }

        if (!check(activity)) {
            onInsError(AdapterErrorBuilder.buildLoadError(
                    "Splash",
                    mAdapterName,
                    "Activity is null"));
            return;
        }
        // A failed init is only logged, and the ad request below still goes ahead.
        initSDK(activity, localExtras.get("AppKey"));
        loadSplashAd(activity, mInstancesKey);

    }

    @Override
    public void onSplashAdClicked() {
        // Each listener callback starts with this guard so that a destroyed adapter sends no
        // events.
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogE(SigmobSplash.class.getName() + "Splash ad onSplashAdClicked");
        onInsClicked();
    }

    @Override
    public void onSplashAdFailToLoad(WindAdError error, String placementId) {
        if (isDestroyed) {
            return;
        }
        onInsError(AdapterErrorBuilder.buildLoadError(
                "Splash",
                mAdapterName,
                error.getErrorCode(),
                error.getMessage()));
        AdLog.getSingleton().LogE(SigmobSplash.class.getName() + "Splash ad onSplashAdFailToLoad" + error.getMessage() + placementId);
    }

    @Override
    public void onSplashAdSuccessLoad() {
        if (isDestroyed) {
            return;
        }
        onInsReady(null);
        AdLog.getSingleton().LogE(SigmobSplash.class.getName() + "Splash ad onSplashAdSuccessLoad");
    }

    @Override
    public void onSplashAdSuccessPresent() {
        if (isDestroyed) {
            return;
        }
        onInsShowSuccess();
        AdLog.getSingleton().LogE(SigmobSplash.class.getName() + "Splash ad onSplashAdSuccessPresent");
    }

    @Override
    public void onSplashClosed() {
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogE(SigmobSplash.class.getName() + "Splash ad onSplashClosed");
        onInsDismissed();
    }



    @Override
    public void show(Activity activity, ViewGroup container) {
        super.show(activity, container);
        showSplashAd(container);
    }


}
