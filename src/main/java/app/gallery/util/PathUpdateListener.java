/*
 * Restores items to their original location as the write operation of a WriteTask. Prepare picks
 * the restore target from the current and original paths. On success, commit switches the entity
 * to the new path, upserts it into MediaDatabase, drops the old ImageDataManager row and adds the
 * new file to MediaStoreSync.
 */
package app.gallery.util;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.data.CursorMapper;
import app.gallery.data.MediaDatabase;
import app.belnefen.ImageDataManager;
import app.mediastore.MediaStoreSync;
import app.storage.StorageUtils;
import app.store.WriteOperation;
import app.store.task.WriteItem;

class PathUpdateListener implements WriteOperation {
  @Override
  public void commit(Context ctx, WriteItem task, boolean ok) {
    if (ok) {
      ImageEntity ie = (ImageEntity) task.getData();
      String oldPath = ie.getPath();
      String newPath = ie.getTargetPath();
      ie.setPath(newPath);
      MediaDatabase.getInstance().upsertImage(ie);
      ImageDataManager.getInstance().deleteByPath(oldPath);
      MediaStoreSync.getInstance().insert(newPath, CursorMapper.toContentValues(ie));
    }
  }

  @Override
  public void prepare(Context ctx, WriteItem task) {
    ImageEntity ie = (ImageEntity) task.getData();
    ie.setTargetPath(StorageUtils.getRestorePath(ie.getPath(), ie.getOriginalPath()));
  }
}
