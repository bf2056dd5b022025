/*
 * Describes a file to be copied or written by giving where its bytes come from and where they go.
 * Callers read the source through getPath or getUri, write to getTargetPath, and use getLabel in
 * messages.
 */
package source;

import android.net.Uri;

/**
 * Where a file to be written comes from and where it goes: the source file's path, the target
 * path, a content Uri for the source (null when it has none) and a label for messages.
 */
public interface FileSource {
    String getTargetPath();

    /**
     * w is the wanted thumbnail width, or 0 for the file itself.
     */
    Uri getUri(int w);

    String getLabel();

    /**
     * Path of the source file, as opposed to getTargetPath, which names where the file is written.
     */
    String getPath();
}
