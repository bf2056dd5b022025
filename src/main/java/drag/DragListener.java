/*
 * The two questions a drag-to-reorder list asks its owner.
 */
package drag;

/**
 * Decides a drag-to-reorder list's moves: which positions may be dragged, and whether a move from
 * one adapter position to another is done (the listener reorders its data and returns true).
 */
public interface DragListener {
    boolean onItemMove(int from, int to);

    /**
     * Asked before a drag starts, always with a valid adapter position.
     */
    boolean canDrag(int position);
}
