package app.brush;

/**
 * Told when an editing view's brush changes (for example after undo brings back an older size).
 */
public interface BrushChangeListener {
    /**
     * Receives the view's current brush after it changes.
     */
    void onBrushChanged(BrushState brushState);
}
