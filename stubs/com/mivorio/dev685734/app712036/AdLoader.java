package com.mivorio.dev685734.app712036;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it loads no ads, leaves the ad layouts
 * empty and hands out an interstitial that never has an ad ready.
 */
public class AdLoader {
    public static void load(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdPlacement.Type placement) {
    }

    public static InterstitialHelperBase getInterstitial(Activity activity) {
        return new NoAdInterstitialHelper();
    }

    public static void onInterstitialFinished() {
    }
}
