// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): fills every request with a plain placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A reward video placeholder shown over the activity (see Placeholder.showVideo). Played to the end, it
 * reports onVideoComplete and onRewardVerify with the slot's reward; closed before, onSkippedVideo.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Placeholder.showVideo(activity, 0xFFC62828, new Placeholder.VideoCallbacks() {
            public void shown() {
                listener.onAdShow();
            }

            public void clicked() {
                listener.onAdVideoBarClick();
            }

            public void completed() {
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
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
