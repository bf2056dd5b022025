/*
 * Thin wrapper over StorageUtils. It returns the volume list unchanged and turns per-path info
 * into a StorageInfo holding the path and its free bytes.
 */
package common;

import android.content.Context;

import java.util.List;

import app.storage.StorageUtils;

/**
 * Volume roots and free space, for screens that let the user pick where to save.
 */
public final class StorageUtil {

    /** One volume: its root and its free bytes. */
    public static class StorageInfo {
        public String path;
        /**
         * Free space in bytes, copied from StorageUtils' freeSpace, not the volume's total size.
         */
        public long size;
    }

    private StorageUtil() {
    }

    /** Volume roots, primary storage first. */
    public static List<String> getStoragePaths(Context context) {
        return StorageUtils.getStoragePaths(context);
    }

    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        info.path = path;
        info.size = StorageUtils.getStorageInfo(path).freeSpace;
        return info;
    }

    /** Free bytes on primary storage. */
    public static long getAvailableSize() {
        return StorageUtils.getAvailableSize();
    }
}
