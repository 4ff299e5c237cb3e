/*
 * Pairs an ImageView with the path it asked for.
 */
package com.mivorio.dev685734.app712036;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded drawable on its view, unless the view has since been bound to another path.
 */
public class ThumbnailCallback {
    private final ImageView imageView;
    private final String path;

    public ThumbnailCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onThumbnailLoaded(BitmapDrawable drawable) {
        // The view's tag holds its pending path; a different or cleared tag means the view has
        // moved on, and clearing it after a match marks the view filled.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
