/*
 * Flips the selected sticker on release by passing the index given at construction to flipSticker.
 * Down and move events are ignored.
 */
package app.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import stickercore.StickerTouchListener;

public class StickerFlipListener implements StickerTouchListener {

    /**
     * Passed unchanged to flipSticker on every release, so one instance always performs the same
     * flip.
     */
    private int index;

    public StickerFlipListener(int index) {
        this.index = index;
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.flipSticker(stickerView.getCurrentSticker(), index);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

    }
}
