/*
 * Extends ViewPager with two switches. One blocks user swiping by refusing both touch handling and
 * interception; the other decides whether the one-argument setCurrentItem animates. The alias
 * setters write the same fields as their counterparts.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off (pages then change only through setCurrentItem,
 * e.g. from tabs) and whose page changes can be made to jump instead of scroll.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scrollEnabled = true;
    /**
     * Read only by setCurrentItem(int); the two-argument overload still uses its own argument.
     */
    private boolean smoothScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** Same as {@link #setScrollEnabled(boolean)}. */
    public void setScrollable(boolean scrollable) {
        scrollEnabled = scrollable;
    }

    /** Whether {@link #setCurrentItem(int)} scrolls to the page or jumps to it. */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /** Same as {@link #setSmoothScroll(boolean)}. */
    public void setSmoothScrollEnabled(boolean enabled) {
        smoothScroll = enabled;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, returns false without letting the pager see the event, so no swipe can start.
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }
}
