/*
 * Static, mutable limits that ThumbnailLoader reads each time a load starts, so a change affects
 * only later loads.
 */
package com.mivorio.dev685734.app712036;

/**
 * The largest bitmap the display's canvas can draw, recorded by MaxTextureSizeLinearLayout.
 * 2048 is the smallest limit hardware-accelerated devices have, so it is safe until then.
 */
public class TextureLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;
}
