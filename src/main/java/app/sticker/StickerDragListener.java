/*
 * Drags the current sticker with the finger. Down calls startTransform, and each move passes the
 * event to dragCurrentSticker. Up tells the view's operation listener, if one is set, that the
 * operation on the current sticker has finished.
 */
package app.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import stickercore.StickerTouchListener;

public class StickerDragListener implements StickerTouchListener {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        // The listener is optional, so the up event is simply ignored when none is set.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerOperationFinished(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.dragCurrentSticker(motionEvent);
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.startTransform();
    }
}
