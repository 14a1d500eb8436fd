// Stand-in for the CSJ ad SDK, which no registry here serves: a reward video that plays for
// TTAdNative.SHOW_MILLIS and always grants the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener shown = listener;
        TTAdNative.MAIN.post(shown::onAdShow);
        TTAdNative.MAIN.postDelayed(() -> {
            shown.onVideoComplete();
            shown.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            shown.onAdClose();
        }, TTAdNative.SHOW_MILLIS);
    }
}
