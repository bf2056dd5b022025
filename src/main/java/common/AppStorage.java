/*
 * Caches one root path for app files. The path is set from a context by init, or lazily on first
 * read using the application held by AppContext.
 */
package common;

import android.content.Context;

import java.io.File;

/**
 * Root folder for files the app downloads and keeps (resource lists, their version files); the
 * path ends with a separator.
 */
public class AppStorage {

    private static String rootPath;

    /**
     * Uses the app's external files directory, or its internal files directory when no external
     * storage is mounted.
     */
    public static synchronized void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The trailing separator lets callers append a file name directly: a files directory of
        // /x/files gives /x/files/.
        rootPath = dir.getAbsolutePath() + File.separator;
    }

    public static synchronized String getRootPath() {
        if (rootPath == null) {
            // The lazy fill uses AppContext's application, so it relies on AppContext.init having
            // run first.
            init(AppContext.getInstance().getContext());
        }
        return rootPath;
    }
}
