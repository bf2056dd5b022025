/*
 * Finds storage volume roots through the app's external files folders and places the app's hidden
 * and recycle folders on them. getStoragePaths lists the roots with primary storage first; getRoot
 * picks the longest root matching a path, and volumeRoot falls back to primary storage when none
 * matches. newHiddenPath builds hidden and recycled names from the media type, the original
 * extension and the current time, stepping the time until the name is unused. Restores run the
 * other way, choosing the original path or a numbered name beside it.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.AppContext;

/**
 * Storage volumes and the gallery's own folders on them. Hidden (private) and recycled files are
 * kept on the volume of their original under the name "ijoy_hf_[v|i]_[extension]_[time]", which
 * has no dot so media scanners skip it.
 */
public final class StorageUtils {

    /** Free and total bytes of one volume. */
    public static class StorageInfo {
        public String path;
        public long freeSpace;
        public long totalSpace;
    }

    /**
     * Each folder gets the package name appended, giving root + "/GalleryIOS/Hide_File/" + package
     * name.
     */
    private static final String HIDE_FOLDER = "/GalleryIOS/Hide_File/";
    private static final String RECYCLE_FOLDER = "/GalleryIOS/Recycle_File/";
    private static final String HIDDEN_PREFIX = "ijoy_hf_";

    private StorageUtils() {
    }

    /**
     * Roots of the mounted volumes, primary storage first, without a trailing slash
     * ("/storage/emulated/0", "/storage/1234-5678").
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    String path = dir.getAbsolutePath();
                    // Each app files folder lies under root/Android/data/, so the part before that
                    // marker is taken as the volume root; index > 0 skips a path that starts with
                    // the marker.
                    int index = path.indexOf("/Android/data/");
                    if (index > 0) {
                        String root = path.substring(0, index);
                        // The primary volume appears in this array too, so the contains check
                        // keeps it from being listed twice.
                        if (!paths.contains(root)) {
                            paths.add(root);
                        }
                    }
                }
            }
        }
        return paths;
    }

    /** True when the path lies on a volume other than primary storage. */
    public static boolean isOnSdCard(String path) {
        // The path must lie under a known root and must not start with the primary root; every
        // call rebuilds the volume list through getRoot.
        return !TextUtils.isEmpty(path) && getRoot(AppContext.getInstance().getContext(), path) != null
                && !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Free and total bytes of the volume holding the path; zeros when it cannot be read. */
    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        info.path = path;
        // StatFs throws IllegalArgumentException for a path that does not exist; the catch leaves
        // both sizes at 0.
        try {
            StatFs statFs = new StatFs(path);
            info.freeSpace = statFs.getAvailableBytes();
            info.totalSpace = statFs.getTotalBytes();
        } catch (Exception ignored) {
        }
        return info;
    }

    /** Free bytes on primary storage. */
    public static long getAvailableSize() {
        return getStorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath()).freeSpace;
    }

    /** The app's own external files folder (its internal one without external storage), ending in "/". */
    public static String getAppStorageDir() {
        Context context = AppContext.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // files folder is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Folder of hidden files on primary storage. */
    public static String getPrimaryHiddenFolder(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + HIDE_FOLDER + context.getPackageName();
    }

    /** Folder of hidden files on the first other volume, or "" when there is none. */
    public static String getSecondaryHiddenFolder(Context context) {
        List<String> paths = getStoragePaths(context);
        // Index 1 is the first volume after primary; any later order comes from
        // getExternalFilesDirs.
        return paths.size() < 2 ? "" : paths.get(1) + HIDE_FOLDER + context.getPackageName();
    }

    /**
     * Where hidden files of a hidden folder go when nothing else is known of their origin: the
     * camera folder of the same volume.
     */
    public static String getOriginalFolder(Context context, String hiddenPath) {
        String root = getRoot(context, hiddenPath);
        if (root == null) {
            // A path outside every known volume falls back to primary storage. Example:
            // "/storage/1234-5678/GalleryIOS/Hide_File/x" gives "/storage/1234-5678/DCIM/Camera".
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return root + "/" + Environment.DIRECTORY_DCIM + "/Camera";
    }

    /** A new hidden-file path on the volume of the given file; type 3 is a video, else an image. */
    public static String getPrivacyPath(Context context, String path, int type) {
        // The new name depends only on the type, the extension and the time, not on the file's
        // folder, so newHiddenPath's time loop is what keeps two same-type files hidden together
        // from clashing.
        return newHiddenPath(volumeRoot(context, path) + HIDE_FOLDER + context.getPackageName(), path, type);
    }

    /** A new path in the recycle folder on the volume of the given file. */
    public static String getRecyclePath(Context context, String path, int type) {
        return newHiddenPath(volumeRoot(context, path) + RECYCLE_FOLDER + context.getPackageName(), path, type);
    }

    /** A new hidden path for a saved copy of a private file whose original path is given. */
    public static String getOutputPath(Context context, String originalPath, int type) {
        return getPrivacyPath(context, originalPath, type);
    }

    /**
     * The path a hidden or recycled file goes back to: its original path, or while that is taken
     * "name(1).ext", "name(2).ext" and so on beside it.
     */
    public static String getRestorePath(String path, String originalPath) {
        if (TextUtils.isEmpty(originalPath)) {
            // No recorded origin, so the file stays where it is.
            return path;
        }
        File file = new File(originalPath);
        if (!file.exists()) {
            // Example: a free /x/a.jpg is returned as is; with a.jpg and a(1).jpg both taken the
            // result is /x/a(2).jpg.
            return originalPath;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
    }

    private static String newHiddenPath(String folder, String path, int type) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Unlike PathUtils, a leading dot counts here: ".nomedia" gives the extension "nomedia",
        // and a name with no dot gives an empty one, so the name ends in "_i__" followed by the
        // time.
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        long time = System.currentTimeMillis();
        File file;
        do {
            // time is incremented after each use, so a clash moves on to the next millisecond
            // value; the number only needs to be unused, not the true time.
            file = new File(folder, HIDDEN_PREFIX + (type == 3 ? "v" : "i") + "_" + ext + "_" + time++);
        } while (file.exists());
        return file.getAbsolutePath();
    }

    private static String volumeRoot(Context context, String path) {
        String root = getRoot(context, path);
        return root != null ? root : Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The longest volume root that the path lies under, or null. */
    private static String getRoot(Context context, String path) {
        if (path == null) {
            return null;
        }
        String best = null;
        for (String root : getStoragePaths(context)) {
            // Matching root + "/" keeps "/storage/emulated/01" from matching the root
            // "/storage/emulated/0", and the longest match wins when roots nest.
            if ((path.equals(root) || path.startsWith(root + "/")) && (best == null || root.length() > best.length())) {
                best = root;
            }
        }
        return best;
    }
}
