/*
 * Holds a group's icon and sticker list. The list is created and kept on first read when the
 * source left it out, so callers can add to it or walk it without a null check.
 */
package com.prisario.photoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A built-in sticker group, read from the sticker group list in the assets: its tab icon (empty
 * to use the first sticker) and its stickers.
 */
public class LocalStickerGroup {
    private String groupIcon;
    private List<LocalSticker> stickerList;

    public String getGroupIcon() {
        return groupIcon;
    }

    public List<LocalSticker> getStickerList() {
        if (stickerList == null) {
            stickerList = new ArrayList<>();
        }
        return stickerList;
    }
}
