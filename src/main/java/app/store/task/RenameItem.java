/*
 * Renames one image file with a single renameTo, without the copy fallback or folder creation that
 * FileMoveItem.moveFile adds.
 */
package app.store.task;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Renames an image's file to its target path in the same folder; fails when that name is taken.
 */
public class RenameItem extends FileMoveItem {

    public RenameItem(ImageEntity entity) {
        super(entity);
    }

    @Override
    public boolean write(Context context) {
        ImageEntity entity = (ImageEntity) getData();
        String targetPath = entity.getTargetPath();
        if (targetPath == null) {
            return false;
        }
        File source = new File(entity.getPath());
        File target = new File(targetPath);
        // Any of the three checks failing returns false; no parent folder is made, so the target
        // must lie in a folder that already exists.
        return source.exists() && !target.exists() && source.renameTo(target);
    }
}
