/*
 * One process-wide loader, built on the application context, serves every caller of getInstance.
 * loadImage first tries an in-memory LRU cache keyed by asset path. On a miss it starts a Glide
 * load of the asset URL, caches the result and hands it to ThumbnailCallback, which decides
 * whether the view still wants it.
 */
package com.mivorio.dev685734.app712036;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images through Glide and keeps the decoded drawables in memory by asset path.
 */
public class ThumbnailLoader {
    private static ThumbnailLoader instance;

    private final Context context;
    // Sized in bytes: an eighth of the memory the VM may use.
    private final LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    private ThumbnailLoader(Context context) {
        this.context = context;
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            // Holding the application context rather than the caller's lets the singleton outlive
            // any activity without keeping that activity alive.
            instance = new ThumbnailLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable at once when it is in memory. Otherwise returns null and hands the
     * drawable to the callback on the main thread once it is decoded, no larger than the texture
     * limits.
     */
    public BitmapDrawable loadImage(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable cached = memoryCache.get(assetPath);
        if (cached != null) {
            return cached;
        }

        // atMost downsamples so that neither side exceeds the target's size, which is taken from
        // TextureLimits when the load starts.
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().atMost()
                .into(new SimpleTarget<Bitmap>(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        memoryCache.put(assetPath, drawable);
                        callback.onThumbnailLoaded(drawable);
                    }
                });
        // Null tells the caller to wait for the callback; until then the view keeps whatever it
        // already shows.
        return null;
    }
}
