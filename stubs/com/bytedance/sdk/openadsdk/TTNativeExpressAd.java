// Stand-in for the CSJ ad SDK, which no registry here serves: an express ad (banner or interstitial)
// whose view is a plain View sized from the slot's express size, given in dp. It shows one ad and does not rotate.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private final View view;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.expressWidth * density), (int) (slot.expressHeight * density)));
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
        TTAdNative.onAttach(view, () -> listener.onAdShow(view, 0));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdDismiss();
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSlideIntervalTime(int millis) {
    }

    public void render() {
        TTAdNative.MAIN.post(() -> listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight));
    }

    /** Puts the view over the activity's content, then takes it away after TTAdNative.SHOW_MILLIS. */
    public void showInteractionExpressAd(Activity activity) {
        activity.addContentView(view, view.getLayoutParams());
        TTAdNative.MAIN.postDelayed(() -> {
            ((ViewGroup) view.getParent()).removeView(view);
            listener.onAdDismiss();
        }, TTAdNative.SHOW_MILLIS);
    }
}
