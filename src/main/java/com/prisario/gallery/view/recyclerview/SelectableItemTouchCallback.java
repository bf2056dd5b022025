/*
 * Reorder callback gated by a PositionFilter: canDrag and moveItem both check positions through
 * accepts, and accepted moves go to the adapter's onItemMove.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for lists whose adapter is a {@link SectionDecorationProvider}. Only positions
 * that the filter accepts can be dragged or dropped onto; holders that are
 * {@link SelectableDragStateListener}s are told when their drag starts and ends. Swiping is off.
 */
public class SelectableItemTouchCallback extends ReorderItemTouchCallback {

    /** Decides which adapter positions take part in dragging. */
    public interface PositionFilter {
        boolean accept(int position);
    }

    private final PositionFilter filter;
    /**
     * When false, a long press no longer starts a drag.
     */
    private boolean longPressDragEnabled = true;

    public SelectableItemTouchCallback(PositionFilter filter) {
        this.filter = filter;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    private boolean accepts(int position) {
        // A null filter accepts every real position; NO_POSITION is always refused.
        return position != RecyclerView.NO_POSITION && (filter == null || filter.accept(position));
    }

    @Override
    protected boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        // A refused holder gets movement flags of 0 and cannot be lifted.
        return accepts(viewHolder.getAdapterPosition());
    }

    @Override
    protected boolean moveItem(RecyclerView recyclerView, int from, int to) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Both ends must pass, so an item cannot be dropped onto a filtered position; false here
        // means the base class sends no notifyItemMoved and the item stays put.
        if (!accepts(from) || !accepts(to) || !(adapter instanceof SectionDecorationProvider)) {
            return false;
        }
        ((SectionDecorationProvider) adapter).onItemMove(from, to);
        return true;
    }

    @Override
    protected void onDragState(RecyclerView.ViewHolder viewHolder, boolean started) {
        if (viewHolder instanceof SelectableDragStateListener) {
            if (started) {
                ((SelectableDragStateListener) viewHolder).onDragStart();
            } else {
                ((SelectableDragStateListener) viewHolder).onDragEnd();
            }
        }
    }
}
