/*
 * Gives the ea package a name-based video check by forwarding to FileUtils.isVideoPath.
 */
package ea;

import app.gallery.util.FileUtils;

/**
 * File type by name.
 */
public final class FileTypeUtil {

    private FileTypeUtil() {
    }

    /** A video by its extension. */
    public static boolean isVideoPath(String path) {
        return FileUtils.isVideoPath(path);
    }
}
