/*
 * Checks that ColumnGridLayoutManager refits its span count to the RecyclerView's width, both when
 * it is attached to a view already laid out and, when it is attached early, on the next global
 * layout.
 */
package com.mivorio.dev685734.app712036;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * At mdpi one dp is one pixel, so the display is 1080x1920 px and its reference width is 1080.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class ColumnGridLayoutManagerTest {
    @Test
    public void attachFitsColumnsToReferenceWidthOnceLaidOut() {
        // The comment's example: reference 1080 (the display's width), 3 columns, 1600 wide: 4.
        RecyclerView laidOut = new RecyclerView(RuntimeEnvironment.getApplication());
        laidOut.layout(0, 0, 1600, 800);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(laidOut.getContext(), 3);
        manager.onAttachedToWindow(laidOut);
        assertEquals(4, manager.getSpanCount());
        // Attached again (rotation, coming back): still computed from the 3 asked for.
        manager.onAttachedToWindow(laidOut);
        assertEquals(4, manager.getSpanCount());

        // Not laid out yet: the count stays until the next layout pass.
        RecyclerView fresh = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager later = new ColumnGridLayoutManager(fresh.getContext(), 3);
        fresh.setLayoutManager(later);
        later.onAttachedToWindow(fresh);
        assertEquals(3, later.getSpanCount());
        fresh.layout(0, 0, 1600, 800);
        // Robolectric runs no layout pass for a view outside a window, so the test fires the
        // global-layout listeners itself.
        fresh.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(4, later.getSpanCount());
    }
}
