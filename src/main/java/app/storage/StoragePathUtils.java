/*
 * Resolves storage roots and turns absolute paths into the folder paths that MediaStore expects.
 * The list of volume roots from FileUtils is cached in a static field and rebuilt while it is
 * empty. The SD card root is the first root that does not start with the primary external storage
 * path. getRelativeDirectory strips the root the path lies under and returns the parent folder of
 * what remains.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.gallery.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class StoragePathUtils {
    private static List volumeRoots;

    public static String getPrimaryStoragePath() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        return externalStorageDirectory != null ? externalStorageDirectory.getAbsolutePath() : "/storage/emulated/0";
    }

    public static List getStorageRoots(Context context) {
        List list = volumeRoots;
        // An empty cache is refilled on every call, so a device that reports no volumes queries
        // FileUtils each time.
        if (list == null || list.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            volumeRoots = arrayList;
            arrayList.addAll(FileUtils.getStorageVolumes(context));
        }
        return volumeRoots;
    }

    public static String getSdCardPath(Context context) {
        List<String> storageRoots = getStorageRoots(context);
        // With fewer than two roots there is no separate card, and "" stands for no SD card.
        if (storageRoots.isEmpty() || storageRoots.size() < 2) {
            return "";
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String absolutePath = externalStorageDirectory != null ? externalStorageDirectory.getAbsolutePath() : "";
        for (String root : storageRoots) {
            // With roots "/storage/emulated/0" and "/storage/1A2B-3C4D", the second root is
            // returned.
            if (!root.startsWith(absolutePath)) {
                return root;
            }
        }
        return "";
    }

    public static boolean isInSdCard(Context context, String path) {
        String sdCardPath = getSdCardPath(context);
        return !TextUtils.isEmpty(sdCardPath) && path.startsWith(sdCardPath);
    }

    public static boolean isInPrimaryStorage(String path) {
        String primaryStoragePath = getPrimaryStoragePath();
        return !TextUtils.isEmpty(primaryStoragePath) && path.startsWith(primaryStoragePath);
    }

    public static String getRelativeDirectory(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path falls back to the standard Download directory name.
            return Environment.DIRECTORY_DOWNLOADS;
        }
        // For example, "/storage/emulated/0/Music/a.mp3" becomes "Music/a.mp3", whose parent is
        // "Music". A file placed directly under a root has no parent, so null is returned.
        String replace = path.replace(isInPrimaryStorage(path) ? getPrimaryStoragePath() + File.separator : getSdCardPath(context) + File.separator, "");
        return new File(replace).getParent();
    }
}
