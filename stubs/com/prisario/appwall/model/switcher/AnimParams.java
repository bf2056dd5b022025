// Stands in for the gift wall library's AnimParams: how an animated gift entry is laid out.
package com.prisario.appwall.model.switcher;

import android.graphics.drawable.Drawable;

/**
 * Layout of an animated gift entry and what it shows while no gift is bound.
 */
public class AnimParams {

    private final int layoutId;
    private final Drawable placeholderIcon;
    private final CharSequence defaultTitle;
    private final CharSequence defaultDescription;

    public AnimParams(int layoutId, Drawable placeholderIcon, CharSequence defaultTitle, CharSequence defaultDescription) {
        this.layoutId = layoutId;
        this.placeholderIcon = placeholderIcon;
        this.defaultTitle = defaultTitle;
        this.defaultDescription = defaultDescription;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Drawable getPlaceholderIcon() {
        return placeholderIcon;
    }

    public CharSequence getDefaultTitle() {
        return defaultTitle;
    }

    public CharSequence getDefaultDescription() {
        return defaultDescription;
    }
}
