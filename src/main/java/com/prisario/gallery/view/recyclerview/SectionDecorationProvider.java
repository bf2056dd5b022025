package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose items can be dragged to a new place; {@link SelectableItemTouchCallback} tells
 * it each step of a drag.
 */
public interface SectionDecorationProvider {

    /** Moves the item at adapter position from to position to. */
    void onItemMove(int from, int to);
}
