package app.store;

import android.content.ContentValues;
import android.content.Context;

import app.media.MediaItem;
import app.mediastore.MediaValuesStore;
import app.operation.IconHelper;

public class ContentWriter implements WriteOperation {
    /**
     * Filled in prepare; commit uses it, so it must run after prepare.
     */
    private ContentValues values;

    @Override
    public void commit(Context context, IconHelper iconEntity, boolean isMainContent) {
        // Values are written only for the main content; otherwise what prepare read is dropped.
        if (isMainContent) {
            MediaItem item = (MediaItem) iconEntity.getData();
            MediaValuesStore.getInstance().applyValues(item.getKey(), values);
        }
    }

    @Override
    public void prepare(Context context, IconHelper iconEntity) {
        MediaItem item = (MediaItem) iconEntity.getData();
        values = new ContentValues();
        MediaValuesStore.getInstance().readValues(item.getPath(), item.getKey(), values);
    }
}
