/*
 * Preconfigures a TabLayout as a scrollable strip whose indicator spans only the tab content. The
 * two attribute constructors apply the same two settings after super, so they override values set
 * in XML.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip for the sticker groups: tabs keep their own width and the strip scrolls when they do
 * not fit, with the indicator as wide as the tab content.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
        setTabIndicatorFullWidth(false);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTabMode(MODE_SCROLLABLE);
        setTabIndicatorFullWidth(false);
    }
}
