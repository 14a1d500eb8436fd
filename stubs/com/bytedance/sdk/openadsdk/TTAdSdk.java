// Stand-in for the CSJ ad SDK, which no registry here serves: keeps the config that init gets.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    /** The manager, or null before init has run. */
    public static TTAdManager getAdManager() {
        return config == null ? null : new TTAdManager();
    }
}
