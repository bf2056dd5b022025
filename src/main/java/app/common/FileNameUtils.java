/*
 * Helpers that read file name parts from a path string.
 */
package app.common;

/**
 * File name parts of a path.
 */
public abstract class FileNameUtils {

    /**
     * The extension of the path's last name, with its dot when withDot is true ("/a/b.jpg" gives
     * ".jpg" or "jpg"); "" when the name has none.
     */
    public static String getExtension(String path, boolean withDot) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // No dot in the last name, or only a leading one (".nomedia").
        if (dot <= slash + 1) {
            return "";
        }
        return withDot ? path.substring(dot) : path.substring(dot + 1);
    }
}
