/*
 * Callbacks ItemDragCallback sends to a row when its drag starts and when it ends.
 */
package app.drag;

/**
 * A list row that shows when it is picked up for dragging and when it is dropped.
 */
public interface DragViewHolder {
    void onItemSelected();

    void onItemClear();
}
