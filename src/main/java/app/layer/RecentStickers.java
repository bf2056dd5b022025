/*
 * Forwards a used sticker path to StickerUtils, which keeps the recent list.
 */
package app.layer;

/**
 * The recently used stickers list shown first in the sticker panel.
 */
public class RecentStickers {

    /** Puts the sticker at the front of the recent list (kept to the newest 8). */
    public static void add(String path) {
        StickerUtils.addRecentSticker(path);
    }
}
