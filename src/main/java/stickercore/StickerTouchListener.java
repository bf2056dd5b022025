/*
 * Callbacks for a handle on a selected sticker, called in the order down, any number of moves,
 * then up for one touch. Each call gets the sticker view and the raw event, so the handle reads
 * coordinates from the event itself.
 */
package stickercore;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

/**
 * What a handle on the selected sticker does while the finger that went down on it moves and lifts.
 */
public interface StickerTouchListener {
    /**
     * Called once when the finger lands on this handle, before any move for the same touch.
     */
    void onActionDown(StickerView stickerView, MotionEvent motionEvent);

    void onActionMove(StickerView stickerView, MotionEvent motionEvent);

    /**
     * Called when the finger lifts, ending the gesture that onActionDown began.
     */
    void onActionUp(StickerView stickerView, MotionEvent motionEvent);
}
