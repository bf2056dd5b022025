package app.drag;

/**
 * Told by ItemDragCallback while a list item is dragged.
 */
public interface ItemMoveListener {
    /**
     * The dragged item passes over another; return true when the data moved, so the list shows
     * the move.
     */
    boolean onItemMove(int oldPosition, int newPosition);

    /**
     * Whether the item at the position may be picked up.
     */
    boolean isItemDraggable(int position);
}
