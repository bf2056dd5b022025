/*
 * Callbacks a sticker view makes when a sticker is added, removed, selected or double-clicked, and
 * when a touch lands on no sticker, which passes the raw MotionEvent.
 */
package app.layer;

import android.view.MotionEvent;

import app.sticker.Sticker;

/**
 * Told by a StickerView of changes to its stickers and of touches that miss every sticker.
 */
public interface StickerListener {
    void onStickerAdded(Sticker sticker);

    void onStickerRemoved(Sticker sticker);

    void onStickerDoubleClick(Sticker sticker);

    void onStickerSelected(Sticker sticker);

    void onTouchBlank(MotionEvent event);
}
