/*
 * Overrides three hooks of ReorderItemTouchCallback and forwards them to the ItemMoveListener:
 * whether a row may start a drag, whether a move is applied, and drag start and end. Only rows
 * that implement DragViewHolder receive the start and end calls.
 */
package app.drag;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.ReorderItemTouchCallback;

/**
 * Reordering a list by long-press drag (no swipe): moves are passed to the listener, and rows
 * implementing DragViewHolder are told when picked up and dropped.
 */
public class ItemDragCallback extends ReorderItemTouchCallback {
    private final ItemMoveListener listener;

    public ItemDragCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        // Uses the adapter position, which can be RecyclerView.NO_POSITION (-1) while the adapter
        // is updating; the listener receives it unchanged.
        return listener.isItemDraggable(viewHolder.getAdapterPosition());
    }

    @Override
    protected boolean moveItem(RecyclerView recyclerView, int from, int to) {
        // The target position must be draggable too, so a fixed item is never displaced;
        // onItemMove runs only when it is.
        return listener.isItemDraggable(to) && listener.onItemMove(from, to);
    }

    @Override
    protected void onDragState(RecyclerView.ViewHolder viewHolder, boolean started) {
        if (viewHolder instanceof DragViewHolder) {
            if (started) {
                ((DragViewHolder) viewHolder).onItemSelected();
            } else {
                ((DragViewHolder) viewHolder).onItemClear();
            }
        }
    }
}
