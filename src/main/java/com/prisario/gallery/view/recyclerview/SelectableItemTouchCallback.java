package com.prisario.gallery.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for lists whose adapter is a {@link SectionDecorationProvider}. Only positions
 * that the filter accepts can be dragged or dropped onto; holders that are
 * {@link SelectableDragStateListener}s are told when their drag starts and ends. Swiping is off.
 */
public class SelectableItemTouchCallback extends ItemTouchHelper.Callback {

    /** Decides which adapter positions take part in dragging. */
    public interface PositionFilter {
        boolean accept(int position);
    }

    private final PositionFilter filter;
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

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    private boolean accepts(int position) {
        return position != RecyclerView.NO_POSITION && (filter == null || filter.accept(position));
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!accepts(viewHolder.getAdapterPosition())) {
            return 0;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int dragFlags;
        if (lm instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!accepts(from) || !accepts(to) || !(adapter instanceof SectionDecorationProvider)) {
            return false;
        }
        ((SectionDecorationProvider) adapter).onItemMove(from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof SelectableDragStateListener) {
            ((SelectableDragStateListener) viewHolder).onDragStart();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SelectableDragStateListener) {
            ((SelectableDragStateListener) viewHolder).onDragEnd();
        }
    }
}
