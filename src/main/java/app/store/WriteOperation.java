package app.store;

import android.content.Context;

import app.operation.IconHelper;

/**
 * prepare is called before commit with the same entity.
 */
public interface WriteOperation {
    void prepare(Context context, IconHelper iconEntity);
    void commit(Context context, IconHelper iconEntity, boolean isMainContent);
}
