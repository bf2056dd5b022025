/*
 * Resolves named folders under the app's cache and creates them on demand.
 */
package storage;

import android.content.Context;

import java.io.File;

import common.AppContext;

/**
 * App storage folders.
 */
public abstract class Files {
    /**
     * The folder name below the app's cache (external when mounted, else internal), created when
     * missing, as a path ending in the separator; for example ".../cache/Trim/".
     */
    public static String getCacheDir(String name) {
        Context context = AppContext.getInstance().getContext();
        // getExternalCacheDir returns null when shared storage is not available, so this line
        // alone is not enough.
        File base = context.getExternalCacheDir();
        if (base == null) {
            // Falls back to the internal cache, which is always present, so base is never null
            // below.
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders; its result is not checked here.
            dir.mkdirs();
        }
        // The trailing separator lets callers add a file name directly, for example
        // getCacheDir("Trim") + "a.mp4".
        return dir.getAbsolutePath() + File.separator;
    }
}
