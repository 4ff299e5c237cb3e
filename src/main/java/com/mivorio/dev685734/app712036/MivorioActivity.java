/*
 * Sets up each screen in a fixed order: the detail style goes onto the theme first, then the
 * platform's onCreate runs, then the subclass's setContentView, and only then is the action bar
 * read. Subclasses answer the abstract questions that steer these steps. getParentClassNamesArray
 * feeds Up navigation through ParentHelper, which resolves the parent class by name. Up returns to
 * the existing parent instance and finishes the current screen.
 */
package com.mivorio.dev685734.app712036;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail style, sets the content view and shows Up in the
 * action bar when the parent screen named by getParentClassNamesArray can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an activity's parent screen can be reached.
     */
    public static class ParentHelper {
        // The first class of getParentClassNamesArray is the parent; it is reachable when it
        // exists and is not the activity itself.
        public boolean isReachable(MivorioActivity activity, String style) {
            Class<?> parentClass = getParentClass(activity);
            // A screen that names itself as its own parent gets no Up, so Up never reopens the
            // screen already in view.
            return parentClass != null && parentClass != activity.getClass();
        }

        static Class<?> getParentClass(MivorioActivity activity) {
            String[] names = activity.getParentClassNamesArray();
            try {
                // Only the first name counts; a null or empty array, or a name that cannot be
                // loaded, gives null.
                return names != null && names.length > 0 ? Class.forName(names[0]) : null;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * The same helper under the name the gallery screen uses.
     */
    public static class AppHelper extends ParentHelper {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    // This app has no background image, so the unpinned style without one is the base.
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style has to reach the theme before super.onCreate and the content view read it;
            // force true lets the overrides replace attributes the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // The action bar is read only after setContentView, and a null one leaves Up unset rather
        // than failing.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Up returns to the parent screen already in the stack rather than opening a new one.
            Intent parentIntent = new Intent(this, ParentHelper.getParentClass(this));
            // CLEAR_TOP removes the screens above the parent, and SINGLE_TOP hands this intent to
            // that parent instance instead of creating another.
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(parentIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
