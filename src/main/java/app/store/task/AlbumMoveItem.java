/*
 * Adds no code of its own: write is inherited from FileMoveItem, so the rename-first,
 * copy-fallback move applies unchanged.
 */
package app.store.task;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Moves an image's file into another album's folder (its target path).
 */
public class AlbumMoveItem extends FileMoveItem {

    public AlbumMoveItem(ImageEntity entity) {
        super(entity);
    }
}
