/*
 * Mirrors the app's file operations into the media store through one shared instance. Each
 * operation tries the content resolver first and swallows any exception, so a failing index never
 * fails the file operation. When no row was inserted or updated, the path falls back to add, which
 * hands it to MediaScannerConnection. insert first removes any stale row for the path, then writes
 * the source item's values; move and rename share update.
 */
package app.mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import common.AppContext;

/**
 * Keeps the system media store in step with files the app moved, copied, renamed or deleted:
 * rows are found by their _data path in the external files collection.
 */
public class MediaStoreSync {

    /**
     * Created eagerly; the Context is fetched from AppContext on each call, so the singleton holds
     * no Context reference.
     */
    private static final MediaStoreSync INSTANCE = new MediaStoreSync();

    public static MediaStoreSync getInstance() {
        return INSTANCE;
    }

    private MediaStoreSync() {
    }

    private Context context() {
        return AppContext.getInstance().getContext();
    }

    private static Uri filesUri() {
        return MediaStore.Files.getContentUri("external");
    }

    /**
     * Has the media scanner add a new file.
     */
    public void add(String path) {
        if (path == null) {
            return;
        }
        try {
            // Null MIME types and a null callback: the scanner works out the type itself and
            // nothing waits for the result.
            MediaScannerConnection.scanFile(context(), new String[]{path}, null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the row of a file that is gone.
     */
    public void remove(String path) {
        if (path == null) {
            return;
        }
        try {
            context().getContentResolver().delete(filesUri(), "_data=?", new String[]{path});
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds a row for the file with the given values (those of the item it came from); if that
     * fails the file is handed to the media scanner instead.
     */
    public void insert(String path, ContentValues values) {
        if (path == null) {
            return;
        }
        // Copied so that putting _data and _display_name does not change the caller's values.
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        row.put("_data", path);
        row.put("_display_name", new File(path).getName());
        Uri uri = null;
        try {
            ContentResolver resolver = context().getContentResolver();
            // Any row already at this path is removed first, so the inserted row is the only one
            // matching it.
            resolver.delete(filesUri(), "_data=?", new String[]{path});
            uri = resolver.insert(filesUri(), row);
        } catch (Exception ignored) {
        }
        // uri stays null both when insert returns null and when either resolver call threw, and in
        // either case the scanner gets the path.
        if (uri == null) {
            add(path);
        }
    }

    /**
     * Points the row of a moved file at its new path; without a row the new file is scanned.
     */
    public void move(String srcPath, String newPath) {
        update(srcPath, newPath);
    }

    public void rename(String oldPath, String newPath) {
        update(oldPath, newPath);
    }

    private void update(String oldPath, String newPath) {
        if (oldPath == null || newPath == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_data", newPath);
        values.put("_display_name", new File(newPath).getName());
        int count = 0;
        try {
            // count is the number of rows whose _data matched oldPath; no matching row or an
            // exception leaves it at 0, and then the new path is scanned instead.
            count = context().getContentResolver().update(filesUri(), values, "_data=?", new String[]{oldPath});
        } catch (Exception ignored) {
        }
        if (count <= 0) {
            add(newPath);
        }
    }
}
