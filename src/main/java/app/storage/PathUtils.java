/*
 * Path helpers built from strings and File; nothing here creates, moves or deletes files. The name
 * and folder helpers return an empty string for null instead of throwing. Target paths probe the
 * file system until a free name turns up, and the external-volume tests defer to StorageUtils.
 */
package app.storage;

import android.text.TextUtils;

import java.io.File;

/**
 * File path arithmetic: names, parent folders, media bucket ids and target paths for moves,
 * copies and renames.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** The last path segment ("a.jpg" for "/x/a.jpg"); "" for null. */
    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** Name of the folder holding the path ("x" for "/x/a.jpg"); "" when there is none. */
    public static String getParentName(String path) {
        if (path == null) {
            return "";
        }
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    /** The media store's bucket id of a folder: the hash of its lower-cased path. */
    public static int getBucketId(String folderPath) {
        // Lower-casing first makes paths that differ only in case share an id; a null folder gives
        // 0.
        return folderPath == null ? 0 : folderPath.toLowerCase().hashCode();
    }

    /**
     * The path the file gets in the target folder; while that is taken, "name(1).ext",
     * "name(2).ext" and so on.
     */
    public static String buildTargetPath(String path, String targetFolder) {
        String name = getFileName(path);
        File target = new File(targetFolder, name);
        if (!target.exists()) {
            return target.getAbsolutePath();
        }
        // A dot at index 0 counts as no extension, so the number goes after the whole name:
        // ".nomedia" becomes ".nomedia(1)".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Counts up with no upper bound. Example: with a.jpg and a(1).jpg present, this returns
        // folder/a(2).jpg.
        for (int i = 1; ; i++) {
            File candidate = new File(targetFolder, base + "(" + i + ")" + ext);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
    }

    /** The path in the same folder under the new name, keeping the old extension. */
    public static String buildRenamedPath(String path, String newName) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 ? name.substring(dot) : "";
        // Example: "/x/a.jpg" renamed to "b" gives "/x/b.jpg"; a newName that already carries an
        // extension gets the old one appended after it.
        return new File(path).getParent() + File.separator + newName + ext;
    }

    /** True for a path on a volume other than primary storage (an SD card or USB drive). */
    public static boolean isExternalPath(String path) {
        // A null or empty path is false before StorageUtils is asked.
        return !TextUtils.isEmpty(path) && StorageUtils.isOnSdCard(path);
    }

    /** Same test as isExternalPath: the badge of folders on another volume. */
    public static boolean isLockedPath(String path) {
        return isExternalPath(path);
    }
}
