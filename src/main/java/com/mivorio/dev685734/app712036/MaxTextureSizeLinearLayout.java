/*
 * LinearLayout that, on its first draw, copies the largest bitmap width and height a
 * hardware-accelerated canvas accepts into TextureLimits' static fields. The constructors turn
 * drawing on so that onDraw runs for this ViewGroup.
 */
package com.mivorio.dev685734.app712036;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setWillNotDraw(false);
    }

    // Records the canvas bitmap limits once, then stops drawing.
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On software canvases or before ICS, the limits keep whatever values they already had.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }

        // Later frames skip onDraw entirely.
        this.setWillNotDraw(true);
    }
}
