package app.config2;

import android.util.SparseArray;

/**
 * Remembers the last requested URL.
 */
public class PathCache {
    private static volatile PathCache instance;

    private final SparseArray<String> values;

    private PathCache() {
        values = new SparseArray<>();
    }

    public static PathCache getInstance() {
        if (instance == null) {
            synchronized (PathCache.class) {
                if (instance == null) {
                    instance = new PathCache();
                }
            }
        }
        return instance;
    }

    public boolean matchesLast(String path) {
        // Only key 0 is ever written, so this compares against the single remembered URL; a null
        // stored path would throw here.
        return values.size() > 0 && values.get(0).equals(path);
    }

    public void remember(String path) {
        // Overwrites the previous entry, so at most one URL is kept.
        values.put(0, path);
    }
}
