/*
 * Chooses the route when the ATTACH_DATA chooser cannot be used: preferChooser always answers no,
 * and hasAlternative asks the package manager for a SET_WALLPAPER activity.
 */
package com.mivorio.dev685734.app712036;

import android.app.Activity;
import android.content.Intent;

/**
 * What the screens do when no app takes the ATTACH_DATA chooser: the system's wallpaper picker,
 * where the device has one.
 */
public class WallpaperFallbackHelper {
    // Devices without the chooser path (before API 9) set the wallpaper directly.
    public static boolean preferChooser() {
        return false;
    }

    public static boolean hasAlternative() {
        return MivorioApplication.getInstance().getPackageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void openAlternative(Activity activity) {
        // Starts the picker without checking, so call hasAlternative first; a start that nothing
        // resolves throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
