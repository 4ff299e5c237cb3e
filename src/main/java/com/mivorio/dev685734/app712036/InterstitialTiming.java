/*
 * Int codes that getAdState returns to pick the moment the pending action runs.
 */
package com.mivorio.dev685734.app712036;

/**
 * When InterstitialHelperBase runs its pending action, relative to the ad.
 */
public class InterstitialTiming {
    public static final int IMMEDIATE = 0;
    public static final int ON_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_DISMISS_OR_FAIL = 3;
}
