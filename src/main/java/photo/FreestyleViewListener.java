package photo;

import app.item.FreestyleItem;

/**
 * Events of the freestyle canvas for its screen.
 */
public interface FreestyleViewListener {

    /** An item was tapped and is now selected. */
    void onPhotoSelected(FreestyleItem freestyleItem);

    /** The selected item was deselected by a tap on the empty canvas or clearSelection. */
    void onPhotoDeselected(FreestyleItem freestyleItem);

    /** A drag or pinch on the canvas ended. */
    void onCanvasReleased();

    /** An item was moved, scaled or turned by a gesture. */
    void onCanvasMoved();

    /** A finger went down on the canvas. */
    void onCanvasTouched();
}
