/*
 * Adapts DragListener and DraggableHolder to ReorderItemTouchCallback, turning its three hooks
 * into listener calls and holder notifications; it keeps no state besides the listener.
 */
package drag;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.ReorderItemTouchCallback;

/**
 * Long-press drag to reorder a list, swiping off. The listener says which positions may move and
 * performs each move; the adapter is then told of it. Holders that are {@link DraggableHolder}s
 * are told when they are lifted and dropped.
 */
public class DragCallback extends ReorderItemTouchCallback {
    private final DragListener listener;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        // A holder that is being removed, or whose adapter change is pending, has NO_POSITION;
        // such a holder is never dragged, rather than -1 being passed to the listener.
        int position = viewHolder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && listener.canDrag(position);
    }

    @Override
    protected boolean moveItem(RecyclerView recyclerView, int from, int to) {
        // Passes the listener's answer back unchanged; the recyclerView argument is not used.
        return listener.onItemMove(from, to);
    }

    @Override
    protected void onDragState(RecyclerView.ViewHolder viewHolder, boolean started) {
        if (viewHolder instanceof DraggableHolder) {
            if (started) {
                ((DraggableHolder) viewHolder).onDragStart();
            } else {
                ((DraggableHolder) viewHolder).onDragEnd();
            }
        }
    }
}
