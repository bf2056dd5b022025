/*
 * Start comes from onSelectedChanged and end from clearView in ReorderItemTouchCallback.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * A view holder told by {@link SelectableItemTouchCallback} when its drag starts and ends.
 */
public interface SelectableDragStateListener {

    void onDragStart();

    void onDragEnd();
}
