/*
 * Base of the write task's file operations: each item holds one data object fixed at construction,
 * and each subclass casts it back, usually to ImageEntity, inside write.
 */
package app.store.task;

import android.content.Context;

/**
 * One file operation of a WriteTask (move, copy, rename, delete...) on the object it carries,
 * usually an ImageEntity. The task calls write between the operation's prepare and commit.
 */
public abstract class WriteItem {

    protected final Object data;

    protected WriteItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Does the file work; true when it succeeded.
     */
    public abstract boolean write(Context context);
}
