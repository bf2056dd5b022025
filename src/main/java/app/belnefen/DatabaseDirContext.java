/*
 * Wraps a Context so that SQLite databases opened through it are stored in the hide directory from
 * GalleryPaths rather than the app's default database folder. getDatabasePath builds the file
 * there, and both openOrCreateDatabase overloads pass the given name through it.
 */
package app.belnefen;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.gallery.util.GalleryPaths;

public class DatabaseDirContext extends ContextWrapper {

    public DatabaseDirContext(Context context) {
        super(context);
    }

    @Override
    public File getDatabasePath(String str) {
        File file = new File(GalleryPaths.getHideDir(), str);
        // Missing folders are created first so that SQLite can create the file on its first open.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        return file;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String str, int i2, SQLiteDatabase.CursorFactory cursorFactory) {
        return super.openOrCreateDatabase(getDatabasePath(str).getAbsolutePath(), i2, cursorFactory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String str, int i2, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(str), cursorFactory);
    }
}
