/*
 * Callers call recordBefore before changing the layer and recordAfter once done, then hand the
 * snapshot to the history, which calls undo and redo.
 */
package app.history;

import app.layer.StickerItem;

/**
 * One history record of a text layer: its look before and after one edit, so the edit can be
 * undone and redone by giving the layer the one or the other back.
 */
public class StickerSnapshot {
    private final StickerItem sticker;
    private StickerItem.Data before;
    /**
     * Both stay null until recorded; an unrecorded side makes that undo or redo do nothing.
     */
    private StickerItem.Data after;

    public StickerSnapshot(StickerItem sticker) {
        this.sticker = sticker;
    }

    public void recordBefore() {
        if (sticker != null) {
            before = sticker.getData();
        }
    }

    public void recordAfter() {
        if (sticker != null) {
            after = sticker.getData();
        }
    }

    /** Same as {@link #recordBefore()}. */
    public void saveBeforeState() {
        recordBefore();
    }

    /** Same as {@link #recordAfter()}. */
    public void saveAfterState() {
        recordAfter();
    }

    public StickerItem getSticker() {
        return sticker;
    }

    /** Gives the layer its look from before the edit. */
    public void undo() {
        // Undo needs only before and redo only after; a null layer makes both do nothing.
        if (sticker != null && before != null) {
            sticker.setData(before);
        }
    }

    /** Gives the layer its look from after the edit. */
    public void redo() {
        if (sticker != null && after != null) {
            sticker.setData(after);
        }
    }
}
