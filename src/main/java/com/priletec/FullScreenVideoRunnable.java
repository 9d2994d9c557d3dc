/*
 * When run, shows the interstitial held in the adapter's fullScreenVideoAd field, which is read at
 * run time rather than when the runnable is constructed.
 */
package com.priletec;

import android.app.Activity;

class FullScreenVideoRunnable implements Runnable{

    final ByteDance byteDance;
    final Activity activity;

    FullScreenVideoRunnable(ByteDance byteDance, Activity activity) {
        this.byteDance = byteDance;
        this.activity = activity;
    }

    @Override
    public void run() {
        byteDance.fullScreenVideoAd.showFullScreenVideoAd(activity);
    }
}
