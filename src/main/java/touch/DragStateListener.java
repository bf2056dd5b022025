/*
 * Implemented by rows so they can react to being picked up and dropped.
 */
package touch;

/**
 * A list row told when a drag of it starts and when it ends.
 */
public interface DragStateListener {
    void onDragStarted();

    void onDragFinished();
}
