/*
 * Lets StickerMenu switch the collage's photo sticker in and out of erase mode.
 */
package app.collage;

/**
 * Switches the collage's photo sticker in and out of its erase edit mode; StickerMenu calls it
 * with false when an erase session is committed or cleared.
 */
public interface StickerEditController {
    void setEditMode(boolean editMode);
}
