/*
 * Duplicates the currently selected sticker when its touch ends. The copy keeps the original's
 * matrix and flip state, so it lands exactly on top of the original. Down and move events are
 * ignored.
 */
package app.sticker;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.layer.DrawableLayer;
import app.layer.StickerItem;
import app.theme.EditorUiUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.sticker.Sticker;
import stickercore.StickerTouchListener;

public class StickerCopyListener implements StickerTouchListener {

    private BaseActivity activity;

    public StickerCopyListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        // With 25 or more stickers already present, shows the limit dialog instead of copying; at
        // 24 stickers one more copy is allowed, bringing the total to 25.
        if (stickerView.getStickerCount() >= 25) {
            EditorUiUtils.showLimitDialog(activity);
            return;
        }
        Sticker sticker = stickerView.getCurrentSticker();
        Sticker copySticker = null;
        // A DrawableLayer copy reuses the source's Drawable and name. A StickerItem copy is a new
        // item built with 0 and given the source's data. Any other sticker type leaves copySticker
        // null, and the method returns below.
        if (sticker instanceof DrawableLayer) {
            copySticker = new DrawableLayer((Drawable) sticker.getContent(), ((DrawableLayer) sticker).getName());
        } else if (sticker instanceof StickerItem) {
            copySticker = new StickerItem(activity, 0);
            StickerItem item = (StickerItem) sticker;
            ((StickerItem) copySticker).setData(item.getData());
        }
        if (copySticker == null) {
            return;
        }
        // Copying the matrix and both flip flags places the duplicate over the original with the
        // same orientation.
        copySticker.setMatrix(sticker.getMatrix());
        copySticker.setFlippedHorizontally(sticker.isFlippedHorizontally());
        copySticker.setFlippedVertically(sticker.isFlippedVertically());
        stickerView.addSticker(copySticker);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

    }
}
