/*
 * Implemented by holders that DragOnlyItemTouchCallback notifies from onSelectedChanged and
 * clearView.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * A view holder told when the user starts dragging it to reorder the list and when the drag ends
 * (dropped or cancelled), so it can lift and restore its look.
 */
public interface ItemDragStateListener {

    void onDragStart();

    void onDragEnd();
}
