/*
 * Keeps ViewPager's paging unchanged and adds only a public field shared with the screen.
 */
package com.mivorio.dev685734.app712036;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo screen's pager. activeView is the view the current page is working with; the screen
 * clears it when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    public View activeView;

    /**
     * Layouts inflate the pager through this (Context, AttributeSet) constructor.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
