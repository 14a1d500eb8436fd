// Stand-in for the CSJ ad SDK, which no registry here serves: a full-screen video that plays for TTAdNative.SHOW_MILLIS.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener shown = listener;
        TTAdNative.MAIN.post(shown::onAdShow);
        TTAdNative.MAIN.postDelayed(() -> {
            shown.onVideoComplete();
            shown.onAdClose();
        }, TTAdNative.SHOW_MILLIS);
    }
}
