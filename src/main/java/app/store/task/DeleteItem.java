/*
 * Deletes one image file in two stages: a direct File.delete, then a delete through the media
 * store's external files table, matching the row on its DATA column against the entity's path.
 */
package app.store.task;

import android.content.Context;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Deletes an image's file for good. When the file cannot be deleted directly (scoped storage),
 * its media store row is deleted, which removes the file too. A file that is already gone counts
 * as deleted.
 */
public class DeleteItem extends WriteItem {

    public DeleteItem(ImageEntity entity) {
        super(entity);
    }

    @Override
    public boolean write(Context context) {
        ImageEntity entity = (ImageEntity) getData();
        File file = new File(entity.getPath());
        // A missing file short-circuits to true, so deleting the same item twice still counts as a
        // success.
        if (!file.exists() || file.delete()) {
            return true;
        }
        try {
            int rows = context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{entity.getPath()});
            // Success when the resolver removed at least one row, or when the file is gone anyway
            // although no row matched; a RuntimeException from the resolver counts as failure.
            return rows > 0 || !file.exists();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
