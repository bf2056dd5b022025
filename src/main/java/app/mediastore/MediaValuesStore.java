/*
 * Copies a fixed set of media store columns from one file's row into a ContentValues and later
 * writes them onto another file's row, both found by _data path in the external files collection.
 * The caller carries the same ContentValues from readValues to applyValues. Failures either empty
 * the values or skip the write, and never throw.
 */
package app.mediastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import common.AppContext;

/**
 * Carries media store columns from a source file's row over to the row of a file written from it
 * (a trimmed video keeps the source's date taken, orientation and description).
 */
public class MediaValuesStore {

    /**
     * Only these columns are read; a column the returned row lacks is skipped rather than failing
     * the copy.
     */
    private static final String[] COPIED_COLUMNS = {
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.ORIENTATION,
            "description",
    };

    private static final MediaValuesStore INSTANCE = new MediaValuesStore();

    public static MediaValuesStore getInstance() {
        return INSTANCE;
    }

    private MediaValuesStore() {
    }

    /**
     * Puts the copied columns of the row at sourcePath into values; columns that are null or
     * absent are left out, and a missing row leaves values empty. The key is the written file's
     * path, which the values will go to.
     */
    public void readValues(String sourcePath, String key, ContentValues values) {
        // A key equal to the source path would copy a row's values onto itself, so values are left
        // untouched.
        if (sourcePath == null || sourcePath.equals(key)) {
            return;
        }
        // A null projection asks for all columns, so getColumnIndex finds whichever copied columns
        // the provider has.
        try (Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{sourcePath}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            for (String column : COPIED_COLUMNS) {
                int index = cursor.getColumnIndex(column);
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // Integer columns keep their type as a long; any other type goes in as a string.
                if (cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
                    values.put(column, cursor.getLong(index));
                } else {
                    values.put(column, cursor.getString(index));
                }
            }
        } catch (RuntimeException e) {
            // clear drops everything in values, including entries the caller put before this call,
            // so a partial set is never applied.
            values.clear();
        }
    }

    /**
     * Writes the values to the row of the file at key; empty values change nothing.
     */
    public void applyValues(String key, ContentValues values) {
        // With no values the update would set nothing, so it is skipped.
        if (key == null || values == null || values.size() == 0) {
            return;
        }
        try {
            AppContext.getInstance().getContext().getContentResolver().update(
                    MediaStore.Files.getContentUri("external"), values,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{key});
        } catch (RuntimeException ignored) {
            // The row is not there (yet); the written file keeps the scanner's values.
        }
    }
}
