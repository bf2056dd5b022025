/*
 * Concrete reorder callback that hands each drag step to a single OnItemMoveListener and passes
 * drag start and end to holders implementing ItemDragStateListener; the base class handles the
 * ItemTouchHelper wiring and the adapter notification.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag to reorder a list, with swiping off. The listener moves the item in the data;
 * the adapter is then told of the move so the list follows the finger. A holder that is an
 * ItemDragStateListener hears when its drag starts and ends.
 */
public class DragOnlyItemTouchCallback extends ReorderItemTouchCallback {

    /** Moves the item at from to to in the adapter's data. */
    public interface OnItemMoveListener {
        void onItemMove(int from, int to);
    }

    /**
     * May be null, in which case moveItem changes no data.
     */
    private final OnItemMoveListener listener;

    public DragOnlyItemTouchCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean moveItem(RecyclerView recyclerView, int from, int to) {
        if (listener != null) {
            listener.onItemMove(from, to);
        }
        // Always true, so the base class calls notifyItemMoved after every step, listener or not.
        return true;
    }

    @Override
    protected void onDragState(RecyclerView.ViewHolder viewHolder, boolean started) {
        if (viewHolder instanceof ItemDragStateListener) {
            if (started) {
                ((ItemDragStateListener) viewHolder).onDragStart();
            } else {
                ((ItemDragStateListener) viewHolder).onDragEnd();
            }
        }
    }
}
