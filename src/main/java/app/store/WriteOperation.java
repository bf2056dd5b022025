/*
 * Two-phase hook on a WriteItem; ContentWriter needs prepare called before commit.
 */
package app.store;

import android.content.Context;

import app.store.task.WriteItem;

public interface WriteOperation {
    void prepare(Context context, WriteItem iconEntity);
    void commit(Context context, WriteItem iconEntity, boolean isMainContent);
}
