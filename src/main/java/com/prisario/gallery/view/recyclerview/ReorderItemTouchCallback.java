/*
 * Shared ItemTouchHelper.Callback for drag-only reordering; subclasses supply the data move, the
 * holder notification and, optionally, which holders may be dragged. On each step onMove resolves
 * both adapter positions and asks moveItem to change the data. Only after that does it call
 * notifyItemMoved, so the views shift to match the data. Drag start comes from onSelectedChanged
 * and drag end from clearView.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag to reorder a list, with swiping off: a grid drags every way, a horizontal list
 * sideways, others up and down. moveItem moves the item in the data; the adapter is then told of
 * the move so the list follows the finger. The holder is told when its drag starts and ends.
 */
public abstract class ReorderItemTouchCallback extends ItemTouchHelper.Callback {

    /** Whether the holder may be dragged. */
    protected boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        // The default lets every holder drag; returning false makes getMovementFlags return 0.
        return true;
    }

    /** Moves the item at from to to in the data; false when the move is refused. */
    protected abstract boolean moveItem(RecyclerView recyclerView, int from, int to);

    /** Tells the holder that its drag started (true) or ended (false). */
    protected abstract void onDragState(RecyclerView.ViewHolder viewHolder, boolean started);

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!canDrag(viewHolder)) {
            return 0;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int dragFlags;
        // Grid is tested first because GridLayoutManager extends LinearLayoutManager and would
        // otherwise fall into the orientation test.
        if (lm instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, so no direction can swipe, apart from isItemViewSwipeEnabled being
        // false.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A holder can report NO_POSITION while its item is being removed or before layout catches
        // up; that, or a refused move, leaves the item in place.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || !moveItem(recyclerView, from, to)) {
            return false;
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemMoved(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the drag state is reported here; when a drag ends this is called with a null holder
        // and the idle state, so the end is sent from clearView instead.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            onDragState(viewHolder, true);
        }
    }

    /** Called once the dragged holder is dropped or the drag is cancelled. */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after super so the holder reacts once ItemTouchHelper has reset its drag
        // translation and elevation.
        onDragState(viewHolder, false);
    }
}
