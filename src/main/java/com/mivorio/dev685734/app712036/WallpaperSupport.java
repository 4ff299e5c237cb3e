/*
 * Reports through the application's WallpaperManager whether setting a wallpaper is off, so
 * MivorioApplication must already be created.
 */
package com.mivorio.dev685734.app712036;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Whether this device lets the app set a wallpaper.
 */
public class WallpaperSupport {
    public static boolean isDisabled() {
        // Before Nougat there is no way to ask, and every device supports it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Either check alone disables it: no wallpaper support at all, or a policy that forbids
        // setting one.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
