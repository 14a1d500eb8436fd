/*
 * Runs one ad placement of a chosen type end to end under Robolectric and prints what happens, as
 * a JUnit test started with system properties. run builds a placement map with placement, sets up
 * the SDK and one CSJAds instance, then takes one of three paths: a banner opened and closed in a
 * FrameLayout, a splash through the activity that loadAds starts, or a full-screen ad opened only
 * once adStatus is LoadSuccess. step drains the main looper after each call so posted callbacks
 * land before adStatus is printed.
 */
package com.prilevio.core;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilevio.csjads.CSJAds;
import com.prilevio.csjads.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Example of the app core's part: it creates one CSJAds placement, drives it, reads its adStatus and
 * receives its rewards. Robolectric is the Android host. Start it with
 * mvn -B test -Dtest=GMAdManager -Dtype=RewardVideo -Dplacecode=900000001
 */
@RunWith(RobolectricTestRunner.class)
public class GMAdManager {
    /** Every reward received, in order: "1" granted, "0" refused. */
    public static final List<String> rewards = new ArrayList<>();

    /** CSJAds calls this by reflection. */
    public static void videoGiveReward(String reward) {
        System.out.println("GMAdManager received reward " + reward);
        // The list is static and never cleared here, so rewards pile up across runs in one JVM
        // unless a caller clears it, as CSJAdsTest.setUp does.
        rewards.add(reward);
    }

    /** One placement as the core sends it, every value a string. */
    public static Map<String, String> placement(String type, String placecode) {
        Map<String, String> arg = new HashMap<>();
        arg.put("type", type);
        arg.put("placecode", placecode);
        arg.put("position", "bottom");
        arg.put("appid", "5000001");
        arg.put("appSecrect", "secret");
        // Numbers and flags travel as strings too; CSJAdsTest expects initAds to turn priority "2"
        // into the int 2.
        arg.put("priority", "1");
        arg.put("isAvailable", "true");
        arg.put("percentage", "100");
        arg.put("canRefresh", "true");
        arg.put("refreshDuration", "30");
        // CSJAdsTest expects this to stay empty when the type is one CSJAds does not handle, such
        // as Native.
        arg.put("adStatus", "");
        return arg;
    }

    @Test
    public void run() {
        // Sends Robolectric's Log output to stdout, so log lines appear between the printed steps.
        ShadowLog.stream = System.out;
        // Any type other than Banner or Splash takes the full-screen path, where anything but
        // RewardVideo opens an interstitial.
        String type = System.getProperty("type", "RewardVideo");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSJAds.initChannel();
        CSJAds.initAdSDK(activity, "5000001");
        CSJAds ads = new CSJAds();
        ads.initAds(activity, placement(type, System.getProperty("placecode", "900000001")));
        if (type.equals("Banner")) {
            // Banner skips loadAds. The container becomes the content view so an ad view added to
            // it is attached to a window, which is when the express ad calls onAdShow.
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            ads.openBannerAd(container);
            step("openBannerAd", ads);
            printBanner(container);
            ads.gamaCloseBanner(container);
            step("gamaCloseBanner", ads);
            printBanner(container);
            return;
        }
        // The load answer is posted to the main looper, so adStatus only changes during step's
        // idle.
        ads.loadAds();
        step("loadAds", ads);
        if (type.equals("Splash")) {
            // Launching the started activity is the system's part.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            step("SplashActivity started", ads);
            ViewGroup container = splash.findViewById(com.prilevio.csjads.R.id.splash_container);
            System.out.println("splash container: " + container.getChildCount() + " child view(s); screen finished: " + splash.isFinishing());
            // Advances the clock past TTAdNative.SHOW_MILLIS (5000 ms) so the splash's
            // onAdTimeOver runs.
            shadowOf(getMainLooper()).runToEndOfTasks();
            System.out.println("after the splash ad's time: splash screen finished: " + splash.isFinishing());
            return;
        }
        // With an empty placecode CSJAdsTest expects LoadFailed, so nothing is opened and nothing
        // more is printed.
        if (!"LoadSuccess".equals(ads.adStatus)) return;
        if (type.equals("RewardVideo")) ads.openVideoAd();
        else ads.openInterstitialAd();
        step("open", ads);
        // Runs the delayed end of the ad. For a reward video that is onVideoComplete,
        // onRewardVerify and onAdClose, after which one "1" reward and adStatus LoadSuccess are
        // expected.
        shadowOf(getMainLooper()).runToEndOfTasks();
        System.out.println("after the ad's time: adStatus = " + ads.adStatus + ", rewards received: " + rewards);
    }

    private static void step(String name, CSJAds ads) {
        // idle runs only tasks due at the current clock time, so load answers and onAdShow run,
        // but the SHOW_MILLIS-delayed end of an ad does not.
        shadowOf(getMainLooper()).idle();
        System.out.println("after " + name + ": adStatus = " + ads.adStatus);
    }

    private static void printBanner(FrameLayout container) {
        System.out.println("banner container: " + container.getChildCount() + " child view(s), "
                + (container.getVisibility() == View.VISIBLE ? "VISIBLE" : "not visible"));
    }
}
