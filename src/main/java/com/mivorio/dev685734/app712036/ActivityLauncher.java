/*
 * Routes screen starts through AdLoader's interstitial: startActivity sits in the Runnable given
 * to showAd, so the start happens whenever the interstitial runs it.
 */
package com.mivorio.dev685734.app712036;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial ad, which runs the start at the moment its timing says.
 */
public class ActivityLauncher {
    public static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitial(activity).showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
