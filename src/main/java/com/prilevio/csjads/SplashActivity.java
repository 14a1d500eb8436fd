/*
 * Full-screen activity that loads one splash ad for the slot id passed in the "placeCode" extra
 * and puts the ad's view into a layout container. It closes itself when loading fails or times
 * out, and when the ad is clicked, skipped or runs out its time.
 */
package com.prilevio.csjads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

//开屏广告页
public class SplashActivity extends Activity {

    private FrameLayout mSplashContainer;

    /**
     * Failure and timeout finish the activity at once. A successful load adds the ad's view and
     * attaches showListenner for the later events.
     */
    private TTAdNative.SplashAdListener listener = new TTAdNative.SplashAdListener() {
        @Override
        public void onError(int code, String message) {
            finish();
        }

        @Override
        public void onTimeout() {
            finish();
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            // A null ad returns without finishing, leaving the activity open with an empty
            // container.
            if (ttSplashAd == null) return;
            View view = ttSplashAd.getSplashView();
            mSplashContainer.addView(view);
            ttSplashAd.setSplashInteractionListener(showListenner);
        }
    };

    /**
     * Every callback except onAdShow ends the activity.
     */
    private TTSplashAd.AdInteractionListener showListenner = new TTSplashAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            finish();
        }

        @Override
        public void onAdShow(View view, int type) {

        }

        @Override
        public void onAdSkip() {
           finish();
        }

        @Override
        public void onAdTimeOver() {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gama_splash);
        mSplashContainer = findViewById(R.id.splash_container);

        Intent intent = getIntent();
        // Null when the extra is absent. The key must match the "placeCode" spelling used by
        // CSJAds.loadAds.
        String placecode = intent.getStringExtra("placeCode");

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placecode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative ttAdNative = ttAdManager.createAdNative(SplashActivity.this);
        ttAdNative.loadSplashAd(adSlot, listener, 5);
    }

}
