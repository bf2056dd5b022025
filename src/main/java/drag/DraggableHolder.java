/*
 * Two hooks bracketing the time a holder is being dragged.
 */
package drag;

/**
 * A view holder that changes its look while it is lifted by a drag.
 */
public interface DraggableHolder {
    void onDragStart();

    void onDragEnd();
}
