/*
 * When the touch is released, calls fitCurrentSticker on the view for the selected sticker; down
 * and move events are ignored.
 */
package app.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import stickercore.StickerTouchListener;

public class StickerFitListener implements StickerTouchListener {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.fitCurrentSticker();
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

    }
}
