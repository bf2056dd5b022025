/*
 * Copies media values from a source file to its target in two steps: prepare reads them for the
 * source and target paths into fresh ContentValues, and commit writes those values to the target
 * only for main content, so commit relies on an earlier prepare.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;

import app.mediastore.MediaValuesStore;
import app.store.task.WriteItem;
import source.FileSource;

public class ContentWriter implements WriteOperation {
    private ContentValues values;

    @Override
    public void commit(Context context, WriteItem iconEntity, boolean isMainContent) {
        if (isMainContent) {
            FileSource item = (FileSource) iconEntity.getData();
            MediaValuesStore.getInstance().applyValues(item.getTargetPath(), values);
        }
    }

    @Override
    public void prepare(Context context, WriteItem iconEntity) {
        FileSource item = (FileSource) iconEntity.getData();
        values = new ContentValues();
        MediaValuesStore.getInstance().readValues(item.getPath(), item.getTargetPath(), values);
    }
}
