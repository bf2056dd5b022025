/*
 * Removes the currently selected sticker from the StickerView when the touch is released; down and
 * move events do nothing.
 */
package app.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import stickercore.StickerTouchListener;

public class StickerDeleteListener implements StickerTouchListener {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.removeSticker(stickerView.getCurrentSticker());
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

    }
}
