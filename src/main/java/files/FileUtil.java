/*
 * String-level path helpers and a file lister, used to name resources and to decide which media
 * paths the gallery skips. The name and extension helpers split on the last '/' and the last '.',
 * and listFiles walks folders depth-first into one flat list.
 */
package files;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File name and folder helpers for downloaded resources and the media scan.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The last path segment, with its extension or without it ("a.zip" or "a"); "" for null.
     */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return "";
        }
        // Example: "/a/b.zip" gives "b.zip"; a path without '/' is returned whole, since
        // lastIndexOf gives -1.
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps names that start with a dot whole, so ".nomedia" stays ".nomedia"
            // instead of becoming "".
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /** The extension after the last dot of the name, without the dot; "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path, true);
        int dot = name.lastIndexOf('.');
        // Unlike getFileName, a leading dot counts here: ".nomedia" gives "nomedia", and
        // "a.tar.gz" gives "gz". A null path gives "" through getFileName.
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** Name of the folder holding the path; "" when there is none. */
    public static String getParentFolderName(String path) {
        if (path == null) {
            return "";
        }
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    /** The files in the folder, and with recursive set those in its subfolders too; never null. */
    public static List<File> listFiles(File dir, boolean recursive) {
        List<File> result = new ArrayList<>();
        // Null when dir is null, is not a folder, or cannot be read; each of these gives an empty
        // list.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (recursive) {
                        // A subfolder's files take the subfolder's place in the order; folders
                        // themselves are never added.
                        result.addAll(listFiles(file, true));
                    }
                } else {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * True for paths the gallery never lists: empty paths and anything inside a hidden folder
     * (a folder whose name starts with a dot, such as ".thumbnails").
     */
    public static boolean isExcluded(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String parent = new File(path).getParent();
        // Example: "/sd/.thumbnails/x.jpg" has the parent "/sd/.thumbnails", which contains "/.",
        // so it is excluded; startsWith covers relative parents such as ".cache". A hidden file in
        // a visible folder, such as "/sd/.x.jpg", passes, because only the parent is tested.
        return parent != null && (parent.contains("/.") || parent.startsWith("."));
    }

    /** True for formats the viewer cannot show (TIFF). */
    public static boolean isUnsupported(String path) {
        // Case-insensitive, so "A.TIF" matches; Locale.ROOT keeps the lowercasing independent of
        // the device language.
        String ext = getExtension(path).toLowerCase(Locale.ROOT);
        return ext.equals("tif") || ext.equals("tiff");
    }
}
