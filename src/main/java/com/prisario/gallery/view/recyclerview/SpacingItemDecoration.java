/*
 * Same as SpaceItemDecoration with edge 0, so only the gaps between neighbouring items are added.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * Spacing between the items of a list or grid only, with none at the list's sides.
 */
public class SpacingItemDecoration extends SpaceItemDecoration {

    public SpacingItemDecoration(int space) {
        super(0, space);
    }
}
