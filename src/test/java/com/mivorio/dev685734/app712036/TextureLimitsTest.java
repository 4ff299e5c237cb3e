/*
 * Checks that the pager screen's root layout records the canvas's bitmap limits only when the
 * canvas is hardware accelerated. It also checks that a fresh thumbnail loader then decodes a
 * photo within those limits. The limits and the loader singleton are static, so they are reset
 * after each test.
 */
package com.mivorio.dev685734.app712036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TextureLimitsTest {
    @After
    public void tearDown() {
        // Restores the static limits, so later tests do not decode under 100x80.
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
        // Drops the singleton loader, so later tests do not reuse this test's cache.
        ReflectionHelpers.setStaticField(ThumbnailLoader.class, "instance", null);
    }

    @Test
    public void hardwareDrawRecordsLimitsThatCapDecodedPhotos() throws Exception {
        Gallery116415_Content screen = Robolectric.buildActivity(Gallery116415_Content.class).setup().get();
        // The content view's first child must be MaxTextureSizeLinearLayout, or the cast fails.
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        // A plain Canvas is not hardware accelerated, so the limits stay as they were.
        root.onDraw(new Canvas());
        assertEquals(2048, TextureLimits.maxBitmapWidth);
        root.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 100;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 80;
            }
        });
        assertEquals(100, TextureLimits.maxBitmapWidth);
        assertEquals(80, TextureLimits.maxBitmapHeight);

        // A loader with nothing in memory decodes the 400x300 photo within those limits.
        ReflectionHelpers.setStaticField(ThumbnailLoader.class, "instance", null);
        final ImageView view = new ImageView(screen);
        String path = GalleryTest.FOLDER + "photo1.jpg";
        view.setTag(path);
        ThumbnailLoader.getInstance(screen).loadImage(path, new ThumbnailCallback(view, path));
        assertTrue(Screens.idleUntil(() -> view.getDrawable() != null));
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Fitting 400x300 into 100x80 means shrinking by at least 4 in width (400/100) and 3.75 in
        // height (300/80), giving 100x75 or smaller. Only the bounds are asserted, not the exact
        // size.
        assertTrue(bitmap.getWidth() <= 100 && bitmap.getHeight() <= 80);
    }
}
