/*
 * Gives the grid's column fitting its on/off switch and its reference width, both worked out from
 * the context on every call.
 */
package com.mivorio.dev685734.app712036;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes the grid's columns against the display.
 */
public class DisplayHelper {
    // Column counts are always fitted to the view's width.
    public static boolean shouldFitColumns(Context context) {
        return true;
    }

    // The width the requested column count was meant for: the display's shorter side, its width
    // when held upright (1080 on a 1080x1920 display).
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the smaller side keeps the value fixed across rotation: a 1920x1080 landscape
        // display also gives 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
