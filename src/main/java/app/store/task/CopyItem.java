/*
 * Copies one image file by handing its path and target path to FileMoveItem.copyFile, and returns
 * that helper's result as the item's outcome.
 */
package app.store.task;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Copies an image's file to its target path, leaving the source in place; fails when the target
 * already exists.
 */
public class CopyItem extends WriteItem {

    public CopyItem(ImageEntity entity) {
        super(entity);
    }

    @Override
    public boolean write(Context context) {
        ImageEntity entity = (ImageEntity) getData();
        if (entity.getTargetPath() == null) {
            return false;
        }
        File target = new File(entity.getTargetPath());
        // The exists check runs first, so an existing file is never overwritten; copyFile also
        // makes the target folder and removes a partial copy when a read or write fails.
        return !target.exists() && FileMoveItem.copyFile(new File(entity.getPath()), target);
    }
}
