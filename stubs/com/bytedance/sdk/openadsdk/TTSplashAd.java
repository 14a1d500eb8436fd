// Stand-in for the CSJ ad SDK, which no registry here serves: a splash ad whose view is a plain View,
// on screen for TTAdNative.SHOW_MILLIS once attached.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = new View(context);
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
        TTAdNative.onAttach(view, () -> {
            listener.onAdShow(view, 0);
            TTAdNative.MAIN.postDelayed(listener::onAdTimeOver, TTAdNative.SHOW_MILLIS);
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
