/*
 * Helpers shared by the screen tests. idleUntil alternates draining the main looper with short
 * sleeps until a condition holds. thumbnailsShown counts grid cells whose thumbnail is set.
 * pickContextItem builds a view's context menu and delivers a chosen item the way a long press
 * would.
 */
package com.mivorio.dev685734.app712036;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.function.BooleanSupplier;

/** Waits for Glide's deliveries and works a view's context menu, as the tests need. */
final class Screens {
    // Glide decodes on its own threads and posts to the main looper.
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds with 50 ms sleeps, so about five seconds plus idling time before
        // giving up with false.
        for (int tries = 0; tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    // How many of the grid's cells show their thumbnail.
    static int thumbnailsShown(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each child must contain an ImageView with id thumbnail, or this throws.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }

    // Long-presses the view and picks the menu item with the given title.
    static void pickContextItem(Activity activity, View view, int titleResId) {
        // Built directly, with no touch event; createContextMenu lets the view and its listener
        // fill it.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        String title = activity.getString(titleResId);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals also matches titles that are CharSequences other than String, where
            // equals would fail.
            if (title.contentEquals(item.getTitle())) {
                // Delivered as a context-menu feature, so the Activity routes it to
                // onContextItemSelected.
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        // Fails the test when no item has that title.
        throw new AssertionError("no context menu item " + title);
    }
}
