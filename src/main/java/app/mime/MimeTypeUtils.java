/*
 * A static lookup of a path's file type, passed straight through to FileType.getType.
 */
package app.mime;

import u4.FileType;

/**
 * MIME and media kind of a file path, from its extension.
 */
public abstract class MimeTypeUtils {

    /**
     * type is 1 for audio, 2 for video, 4 for images, 0 for anything else.
     */
    public static FileType getFileType(String path) {
        return FileType.getType(path);
    }
}
