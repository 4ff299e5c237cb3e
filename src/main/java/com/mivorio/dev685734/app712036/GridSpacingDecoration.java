/*
 * Gives every grid cell the same inset on all four sides; the inset is read from resources once,
 * when the decoration is built.
 */
package com.mivorio.dev685734.app712036;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid cells by half the grid_spacing dimension on each side, so neighbours are a
 * whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context) {
        // Integer division rounds down: a 9 px spacing gives 4 px per side, so neighbours end up 8
        // px apart.
        halfSpacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
