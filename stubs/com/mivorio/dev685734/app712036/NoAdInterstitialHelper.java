package com.mivorio.dev685734.app712036;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial, which is not rebuilt here: no ad is ever ready, so
 * showAd runs its action at once.
 */
public class NoAdInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean canShowAd(Activity activity) {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected int getAdState() {
        return InterstitialTiming.ON_DISMISS;
    }
}
