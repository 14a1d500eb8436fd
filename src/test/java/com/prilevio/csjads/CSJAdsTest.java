/*
 * Checks CSJAds against the ad SDK classes under Robolectric, with one test per placement type
 * plus reload, field parsing and failure cases. setUp gives each test a fresh activity and an
 * empty rewards list, and placements come from GMAdManager.placement. The main looper is driven by
 * hand: idle delivers posted load answers and show callbacks, and playOut moves the clock past an
 * ad's timed end. An empty placecode is how each load failure is provoked.
 */
package com.prilevio.csjads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilevio.core.GMAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CSJAdsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TTAdSdk.getAdManager returns null until init has stored a config, so this runs before
        // any CSJAds is created.
        CSJAds.initAdSDK(activity, "5000001");
        // rewards is static, so a reward granted in one test would otherwise show up in the next.
        GMAdManager.rewards.clear();
    }

    private CSJAds init(String type, String placecode) {
        CSJAds ads = new CSJAds();
        ads.initAds(activity, GMAdManager.placement(type, placecode));
        return ads;
    }

    private CSJAds load(String type, String placecode) {
        CSJAds ads = init(type, placecode);
        ads.loadAds();
        // Without this the posted load answer has not run, and adStatus would still read Loading.
        idle();
        return ads;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets a shown ad play out, with all that it starts. */
    private static void playOut() {
        // Unlike idle, this moves the clock forward, so tasks delayed by TTAdNative.SHOW_MILLIS
        // (5000 ms) run too.
        shadowOf(getMainLooper()).runToEndOfTasks();
    }

    @Test
    public void splashScreenShowsTheAdThenFinishes() {
        load("Splash", "900000004");
        // For Splash, loadAds starts SplashActivity rather than showing the ad itself. The intent
        // carries the placecode as the extra "placeCode".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("900000004", intent.getStringExtra("placeCode"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The one child is the splash view. Attaching it starts the SHOW_MILLIS timer, so the
        // activity keeps running until playOut.
        assertEquals(1, container.getChildCount());
        assertFalse(splash.isFinishing());
        playOut();
        assertTrue(splash.isFinishing());

        // With an empty placecode the splash activity is expected to finish after a plain idle,
        // without waiting for any timer.
        load("Splash", "");
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void rewardVideoGrantsOneRewardThenLoadsAnother() {
        CSJAds ads = load("RewardVideo", "900000001");
        assertEquals("LoadSuccess", ads.adStatus);
        ads.openVideoAd();
        idle();
        assertEquals("Opened", ads.adStatus);
        playOut();
        // Exactly one granted reward, and LoadSuccess again means a fresh ad was loaded during
        // playOut after the close.
        assertEquals(List.of("1"), GMAdManager.rewards);
        assertEquals("LoadSuccess", ads.adStatus);
    }

    private void assertOpensThenReloads(String type) {
        CSJAds ads = load(type, "900000002");
        assertEquals("LoadSuccess", ads.adStatus);
        // Both interstitial types are opened through the same method.
        ads.openInterstitialAd();
        idle();
        assertEquals("Opened", ads.adStatus);
        playOut();
        assertEquals("LoadSuccess", ads.adStatus);
    }

    @Test
    public void fullScreenVideoOpensThenReloadsOnceItHasPlayed() {
        assertOpensThenReloads("Interstitial_video");
    }

    @Test
    public void interstitialOpensThenReloadsOnceDismissed() {
        assertOpensThenReloads("Interstitial_normal");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerShowsInItsContainerUntilClosed() {
        FrameLayout container = new FrameLayout(activity);
        // The container starts INVISIBLE, so the VISIBLE check shows that opening the banner made
        // it visible.
        container.setVisibility(View.INVISIBLE);
        activity.setContentView(container);
        CSJAds ads = init("Banner", "900000003");
        ads.openBannerAd(container);
        idle();
        assertEquals(1, container.getChildCount());
        // Under xhdpi the density is 2, so the ad's dp width turns into pixels and must equal the
        // full screen width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                container.getChildAt(0).getLayoutParams().width);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Opened", ads.adStatus);
        ads.gamaCloseBanner(container);
        // Closing takes effect at once, with no looper step needed.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void reloadAdRequestsOnlyWhenNoAdIsWaiting() {
        CSJAds ads = load("RewardVideo", "");
        assertEquals("LoadFailed", ads.adStatus);
        // Changes the placecode after the failure so the reload can succeed.
        ads.placecode = "900000001";
        ads.reloadAd();
        // reloadAd sets Loading before its answer arrives on the looper.
        assertEquals("Loading", ads.adStatus);
        idle();
        assertEquals("LoadSuccess", ads.adStatus);
        ads.reloadAd();
        assertEquals("LoadSuccess", ads.adStatus);
        // An idle looper shows that the second reload, made while an ad was waiting, queued no
        // request.
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }

    @Test
    public void initAdsReadsEachFieldFromItsOwnKey() {
        Map<String, String> arg = GMAdManager.placement("Banner", "900000003");
        // Each key gets a distinct value, so a field read from the wrong key fails its assertion.
        arg.put("priority", "2");
        arg.put("percentage", "30");
        arg.put("refreshDuration", "60");
        CSJAds ads = new CSJAds();
        ads.initAds(activity, arg);
        assertEquals(2, ads.priority);
        assertEquals(30, ads.percentage);
        assertEquals(60, ads.refreshDuration);
    }

    @Test
    public void errorPaths() {
        assertEquals("LoadFailed", load("Interstitial_normal", "").adStatus);

        CSJAds notLoaded = init("RewardVideo", "900000001");
        notLoaded.openVideoAd();
        // Opening before any load posts nothing and grants no reward.
        assertTrue(shadowOf(getMainLooper()).isIdle());
        assertTrue(GMAdManager.rewards.isEmpty());

        CSJAds unknown = load("Native", "900000001");
        // Native is not a type CSJAds handles: adStatus stays empty and no activity is started.
        assertEquals("", unknown.adStatus);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
