/*
 * Adds nothing to TitleDecoration; it reports the first visible item's section name through the
 * same listener.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * Like {@link TitleDecoration}: tells the page the section name of the first visible item, for
 * the header it keeps pinned above the list.
 */
public class StickyHeaderDecoration extends TitleDecoration {

    public StickyHeaderDecoration(SectionNameProvider provider, OnTitleChangedListener listener) {
        super(provider, listener);
    }
}
