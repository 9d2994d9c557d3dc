// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): fills every request with a plain placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A full-screen video placeholder shown over the activity (see Placeholder.showVideo). */
public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Placeholder.showVideo(activity, 0xFF6D4C41, new Placeholder.VideoCallbacks() {
            public void shown() {
                listener.onAdShow();
            }

            public void clicked() {
                listener.onAdVideoBarClick();
            }

            public void completed() {
                listener.onVideoComplete();
            }

            public void skipped() {
                listener.onSkippedVideo();
            }

            public void closed() {
                listener.onAdClose();
            }
        });
    }
}
